/*
 * Shows the organization's member directory, sorted and grouped by letter, with a search box and a
 * side letter bar. initData calls loadMembers, which fetches the list for the session's channel. A
 * valid response is stored in memberBean, and setupMemberList rebuilds the lists. setupAdapter
 * then creates the adapter on first use or refreshes it. allMembers holds the full sorted list,
 * while items is the shown subset shared with the base class; filtering rewrites items in place
 * from allMembers. Tapping a member that is not a device asks for CALL_PHONE permission and opens
 * the dialer with that number.
 */
package android.upedu.pmeeting.user.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.pmeeting.commonbase.net.ApiParams;
import android.pmeeting.commonbase.net.GsonParser;
import android.pmeeting.commonbase.net.NetManager;
import android.pmeeting.commonbase.net.RequestConfig;
import android.pmeeting.commonbase.net.ResponseCallback;
import android.pmeeting.commonbase.util.DialogHelper;
import android.pmeeting.commonbase.util.UserSession;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.upedu.pmeeting.R;
import android.upedu.pmeeting.base.BaseActivity;
import android.upedu.pmeeting.bean.ChannelMemberBean;
import android.upedu.pmeeting.bean.ParticipantItem;
import android.upedu.pmeeting.callback.TaskCallback;
import android.upedu.pmeeting.user.adapter.MemberListAdapter;
import android.upedu.pmeeting.utils.MiscUtils;
import android.upedu.pmeeting.view.IndexRecycleView.SideBar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import cc.evrotra.live.file.base.AbsRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class AdressBookActivity extends BaseAdressBookActivity<ParticipantItem>
		implements View.OnClickListener {
	private EditText searchInput; // 搜索输入框
	private ImageView clearButton; // 清除按钮
	private ImageView searchIcon; // 搜索图标
	private MemberListAdapter memberAdapter;// 通讯录条目适配
	/**
	 * The full sorted list; search always filters from here into items, the list the adapter
	 * shows.
	 */
	private List<ParticipantItem> allMembers; // 所有通讯录用户
	private ChannelMemberBean memberBean;
	/**
	 * Last trimmed search text, kept so a reload in setupMemberList can apply the same filter
	 * again.
	 */
	private String keyword2; // 搜索关键字

	@Override
	protected void initTitle() {
		setBottomLineVisibility(View.GONE);
		setTitleText(context.getString(R.string.text_addressbook));
	}

	/**
	 * Rounds to the nearest pixel: 10dp at density 1.5 gives 15.5, which truncates to 15, while
	 * 10.3dp gives 15.95, which becomes 15.
	 */
	private int dpToPx(float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	@Override
	protected View createTopView() {
		View barView = View.inflate(context, R.layout.common_search_edit_layout,
				null);
		searchInput = (EditText) barView.findViewById(R.id.search_text);
		searchInput.setHint(R.string.find_contact);
		searchIcon = (ImageView) barView.findViewById(R.id.iv_etsearch);
		clearButton = (ImageView) barView.findViewById(R.id.ib_delete);

		searchInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The clear button shows only while the trimmed text is non-blank.
				if (!MiscUtils.isBlank(s.toString().trim())) {
					clearButton.setVisibility(View.VISIBLE);
				} else {
					clearButton.setVisibility(View.GONE);
				}
				if (getRecyclerView() != null) {
					// Jumps back to the top so new results start from the first match.
					getRecyclerView().scrollToPosition(0);
				}
				keyword2 = s.toString().trim();
				filterMembers(keyword2);
				// Before the first load items is still null and filtering does nothing, so a
				// refresh is only sent once an adapter exists.
				if (!isAdapterEmpty()) {
					notifyData();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		clearButton.setOnClickListener(this);
		searchIcon.setOnClickListener(this);

		return barView;
	}

	@Override
	protected void initData() {
		super.initData();
		loadMembers();
	}

	private void loadMembers() {
		// The refresh indicator is turned off in onError and after a valid member list has been
		// shown.
		setRefreshing(true);
		RequestConfig requestConfig = new RequestConfig("http://conference.example/meeting/v1/inviteMemberList",
				context, ApiParams.channelUserParams(UserSession.getChannelId()), new GsonParser(
						ChannelMemberBean.class), sessionTag);
		NetManager.getInstance().request(requestConfig,
				new ResponseCallback<ChannelMemberBean>() {
					@Override
					public void onError() {
						super.onError();
						setRefreshing(false);
					}

					@Override
					public void onSuccess(ChannelMemberBean channelMemberBean) {
						// Only a success flag reading as true, with both an entity and a member
						// list, replaces memberBean; a failure flag only shows the server message.
						if (Boolean.valueOf(channelMemberBean.getSuccess())) {
							if (null != channelMemberBean.getEntity()
									&& null != channelMemberBean.getEntity()
											.getMemberList()) {
								memberBean = channelMemberBean;
								setupMemberList();
								setRefreshing(false);
								setLoadMoreCompleted();
							}
						} else {
							DialogHelper.showToast(context,
									channelMemberBean.getMessage());
						}
					}
				});
	}

	// 设置通讯录字符过滤
	private void filterMembers(String keyword2) {
		// A member matches when its name contains the keyword and its sort letter is not "@", or
		// when its mobile contains the keyword. For example, "138" keeps someone with mobile
		// 13800001111 whatever the name. contains is case-sensitive, and an empty keyword keeps
		// every entry with a usable name or a non-blank mobile.
		if (items != null) {
			items.clear();
			for (ParticipantItem item : allMembers) {
				if ((!"@".equals(item.sortLetters)
						&& !MiscUtils.isBlank(item.getParticipantName()) && item
						.getParticipantName().contains(keyword2))
						|| (!MiscUtils.isBlank(item.getParticipantmobile()) && item
								.getParticipantmobile().contains(keyword2))) {
					items.add(item);
				}
			}

		}
	}

	// 设置通讯录列表
	private void setupMemberList() {
		// The first load creates both lists. Later loads empty them unless the base reports a
		// load-more, in which case the new page is appended.
		if (items == null || allMembers == null) {
			items = new ArrayList<>();
			allMembers = new ArrayList<>();
		} else if (!isLoadMore()) {
			items.clear();
			allMembers.clear();
		}
		canLoadNextPage();
		getSideBar().setOnTouchingLetterChangedListener(
				new SideBar.OnTouchingLetterChangedListener() {
					@Override
					public void onTouchingLetterChanged(String s) {
						// The adapter gives the first row for the touched letter's first
						// character; -1 means no entry falls under it, so nothing scrolls.
						int position = memberAdapter.findPositionByLetter(s
								.charAt(0));
						if (position != -1) {// 有数据的时候
							LinearLayoutManager layoutManager = ((LinearLayoutManager) getRecyclerView()
									.getLayoutManager());
							// Offset 0 puts the letter's first row at the top of the list.
							layoutManager.scrollToPositionWithOffset(position,
									0);
						}
					}
				});

		if (null != memberBean.getEntity() && null != memberBean.getEntity().getMemberList()) {
			List<ParticipantItem> list = sortAndIndex(memberBean.getEntity()
					.getMemberList());
			items.addAll(list);
			allMembers.addAll(list);
		}
		// Applies the stored search again so that a reload keeps the user's filter.
		if (!MiscUtils.isBlank(keyword2)) {
			filterMembers(keyword2);
		}
		setupAdapter();
	}

	// 设置适配器
	private void setupAdapter() {
		// When isAdapterEmpty reports true, a new adapter over items is bound and given its click
		// handler; otherwise the existing adapter is only refreshed.
		if (isAdapterEmpty()) {
			memberAdapter = new MemberListAdapter(context, items);
			setAdapter(memberAdapter);
			setOnItemClick(new AbsRecyclerViewAdapter.OnItemClickLitener() {
				@Override
				public void onItemClick(View view, final int position) {
					// Position indexes items, the filtered list, so it matches the row the user
					// sees; device entries get no dial action.
					if (!items.get(position).isDevice()) {// 设备不能打电话
						// The permission helper lives on BaseActivity, so this screen's context
						// must be one.
						BaseActivity baseActivity = (BaseActivity) context;
						baseActivity.checkAndRequestPermissions(
								new String[] { Manifest.permission.CALL_PHONE },
								new TaskCallback() {

									@Override
									public void onExecute() {
										try {
											// ACTION_DIAL only opens the dialer with the number
											// filled in and places no call; a device without a
											// dialer raises ActivityNotFoundException, which is
											// turned into a toast.
											Uri telUri = Uri.parse("tel:"
													+ items.get(position)
															.getParticipantmobile());
											Intent intent = new Intent(
													Intent.ACTION_DIAL, telUri);
											context.startActivity(intent);

										} catch (ActivityNotFoundException e) {
											DialogHelper
													.showToast(
															context,
															context.getString(R.string.no_phone_remind));
										}

									}
								});
					}
				}

				@Override
				public void onItemLongClick(View view, int position) {

				}
			});
		} else {
			notifyData();
		}
		// The side bar is linked to the recycler again after every setup so its index follows the
		// current list.
		getZSideBar().setupWithRecycler(getRecyclerView());
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		case R.id.ib_delete:
			// Setting empty text fires onTextChanged, which filters with an empty keyword. The
			// lines below then restore all of allMembers, including entries that empty-keyword
			// filter drops.
			searchInput.setText("");
			clearButton.setVisibility(View.GONE);
			if (null != items) {
				items.clear();
				items.addAll(allMembers);
				notifyData();
			}
			break;
		}
	}

	@Override
	protected void onViewsBound() {
		// This screen turns off the base class's login check.
		enableLoginCheck(false);
	}
}
