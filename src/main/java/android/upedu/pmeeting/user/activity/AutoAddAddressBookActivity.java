/*
 * Lists the phone's contacts, sorted with a letter index and searchable by name or number; tapping
 * a contact sends it to the server for the session's channel. initData asks for READ_CONTACTS, and
 * its callback reads the contacts into phoneContacts. bindContacts then copies a sorted version
 * into allContacts and items, and setupAdapter binds or refreshes the list. Search works as in
 * AdressBookActivity: keyword3 filters items in place from allContacts.
 */
package android.upedu.pmeeting.user.activity;

import android.Manifest;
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
import android.upedu.pmeeting.bean.BaseBean;
import android.upedu.pmeeting.bean.ParticipantItem;
import android.upedu.pmeeting.callback.TaskCallback;
import android.upedu.pmeeting.user.adapter.MemberAutoAddAdapter;
import android.upedu.pmeeting.utils.ContactsReader;
import android.upedu.pmeeting.utils.MiscUtils;
import android.upedu.pmeeting.view.IndexRecycleView.SideBar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import cc.evrotra.live.file.base.AbsRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class AutoAddAddressBookActivity extends
		BaseAdressBookActivity<ParticipantItem> {
	private EditText searchInput;
	private ImageView clearButton, searchIcon;
	/**
	 * Last trimmed search text, applied again whenever bindContacts rebuilds the lists.
	 */
	private String keyword3;
	/**
	 * phoneContacts is the raw result of ContactsReader, allContacts the sorted full list, and
	 * items the shown subset.
	 */
	private List<ParticipantItem> phoneContacts, allContacts;
	private MemberAutoAddAdapter contactAdapter;

	@Override
	protected View createTopView() {
		View barView = View.inflate(context, R.layout.common_search_edit_layout,
				null);
		searchInput = (EditText) barView.findViewById(R.id.search_text);
		searchIcon = (ImageView) barView.findViewById(R.id.iv_etsearch);
		clearButton = (ImageView) barView.findViewById(R.id.ib_delete);

		searchInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (!MiscUtils.isBlank(s.toString().trim())) {
					clearButton.setVisibility(View.VISIBLE);
				} else {
					clearButton.setVisibility(View.GONE);
				}
				if (getRecyclerView() != null) {
					getRecyclerView().scrollToPosition(0);
				}
				keyword3 = s.toString().trim();
				filterContacts(keyword3);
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
	protected void initTitle() {
		setTitleText(context.getResources().getString(
				R.string.mobile_contacts));
	}

	/**
	 * Same rule as the member directory: keep an entry whose name contains the keyword and whose
	 * sort letter is not "@", or whose mobile contains it; matching is case-sensitive.
	 */
	private void filterContacts(String keyword3) {
		if (items != null) {
			items.clear();
			for (ParticipantItem item : allContacts) {
				if ((!"@".equals(item.sortLetters)
						&& !MiscUtils.isBlank(item.getParticipantName()) && item
						.getParticipantName().contains(keyword3))
						|| (!MiscUtils.isBlank(item.getParticipantmobile()) && item
								.getParticipantmobile().contains(keyword3))) {
					items.add(item);
				}
			}
		}
	}

	@Override
	protected void initData() {
		// onExecute reads the contacts and binds them, while shouldCancel and onFinish both show
		// the open-permissions toast, and shouldCancel answers true.
		checkAndRequestPermissions(
				new String[] { Manifest.permission.READ_CONTACTS },
				new TaskCallback() {

					@Override
					public void onExecute() {
						phoneContacts = new ContactsReader(context)
								.readContacts();
						bindContacts();
					}

					@Override
					public boolean shouldCancel() {
						DialogHelper.showToast(context,
								getString(R.string.open_permissions_msg));
						return true;
					}

					@Override
					public void onFinish() {
						DialogHelper.showToast(context,
								getString(R.string.open_permissions_msg));
					}
				});
	}

	private void bindContacts() {
		// The first call creates both lists; later calls empty them unless the base reports a
		// load-more.
		if (items == null || allContacts == null) {
			items = new ArrayList<>();
			allContacts = new ArrayList<>();
		} else if (!isLoadMore()) {
			items.clear();
			allContacts.clear();
		}
		canLoadNextPage();
		getSideBar().setOnTouchingLetterChangedListener(
				new SideBar.OnTouchingLetterChangedListener() {
					@Override
					public void onTouchingLetterChanged(String s) {
						// -1 means no contact falls under the touched letter, so the list stays
						// where it is.
						int position = contactAdapter.findPositionByLetter(s
								.charAt(0));
						if (position != -1) {
							LinearLayoutManager layoutManager = ((LinearLayoutManager) getRecyclerView()
									.getLayoutManager());
							layoutManager.scrollToPositionWithOffset(position,
									0);
						}
					}
				});
		// The contacts are sorted and indexed by the base class before they fill either list, so
		// items and allContacts share that order.
		List<ParticipantItem> list = sortAndIndex(phoneContacts);
		items.addAll(list);
		allContacts.addAll(list);
		if (!MiscUtils.isBlank(keyword3)) {
			filterContacts(keyword3);
		}
		setupAdapter();
	}

	private void setupAdapter() {
		if (isAdapterEmpty()) {
			contactAdapter = new MemberAutoAddAdapter(context, items);
			setAdapter(contactAdapter);
			// Pull-to-refresh is turned off; contacts are read in initData, not through a
			// refreshable request.
			recycleViewUtil.setPullRefreshEnable(false);
			setOnItemClick(new AbsRecyclerViewAdapter.OnItemClickLitener() {
				@Override
				public void onItemClick(View view, int position) {
					// Position indexes items, the filtered list, so the tapped row is the one
					// added.
					ParticipantItem auto = items.get(position);
					addContact(auto);
				}

				@Override
				public void onItemLongClick(View view, int position) {

				}
			});
		} else {
			notifyData();
		}
		getZSideBar().setupWithRecycler(getRecyclerView());
	}

	/**
	 * 添加手机联系人到通讯录
	 */
	private void addContact(ParticipantItem auto) {
		// Sends the contact's name and mobile, an empty third value and the session's channel id;
		// each tap sends one request.
		RequestConfig request = new RequestConfig(
				"https://conference.example/meeting/v1/addChannelById", context, ApiParams
						.nameMobileParams(auto.getParticipantName(),
								auto.getParticipantmobile(), "",
								UserSession.getChannelId()), new GsonParser(
						BaseBean.class), sessionTag);
		NetManager.getInstance().request(request,
				new ResponseCallback<BaseBean>() {
					@Override
					public void onError() {
						super.onError();
					}

					@Override
					public void onSuccess(BaseBean baesBean) {
						// Here success is the string "true"; anything else shows the server's
						// message.
						if ("true".equals(baesBean.getSuccess())) {
							DialogHelper.showToast(context, context
									.getResources().getString(
											R.string.add_address_book_success));
						} else {
							DialogHelper.showToast(context,
									baesBean.getMessage());
						}
					}
				});
	}

	@Override
	protected void onViewsBound() {
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Clearing the text fires onTextChanged with an empty keyword. The list then holds only
		// what that filter keeps: entries with a non-blank name and a sort letter other than "@",
		// or with a non-blank mobile.
		if (v.getId() == R.id.ib_delete) searchInput.setText("");
	}

}
