/*
 * Loads a course's classmate list from the network into one shared list, which a horizontal avatar
 * adapter and an optional member dialog both display. The constructor stores the IDs, and initView
 * must then run before any load, since it wires the views and builds the adapter that each
 * successful response notifies. A tap on the root view or on the show button sets isRefresh, so
 * the next successful load also opens or refreshes the dialog. refreshData reloads without raising
 * that flag. The count text always shows the size of the list after a successful load.
 */
package cc.evrotra.xiaozhibo.activity;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.evrotra.xiaozhibo.R;
import cc.evrotra.xiaozhibo.bean.SchoolMateBean;
import cc.evrotra.xiaozhibo.common.widget.TCUserAvatarListAdapter;
import cc.evrotra.xiaozhibo.im.TCSimpleUserInfo;
import cc.evrotra.xiaozhibo.interfaces.ItemClickCallback;
import cc.evrotra.xiaozhibo.utils.ShowUtils;
import cc.evrotra.xiaozhibo.utils.XzbConstants;
import cc.evrotra.xiaozhibo.view.LiveMemberMenuDialog;
import cc.evrotra.xiaozhibo.xzbnet.XzbDataCallBack;
import cc.evrotra.xiaozhibo.xzbnet.XzbMyBaseParser;
import cc.evrotra.xiaozhibo.xzbnet.XzbNetUtil;
import cc.evrotra.xiaozhibo.xzbnet.XzbParamsMapUtil;
import cc.evrotra.xiaozhibo.xzbnet.XzbRequestVO;

import java.util.ArrayList;
import java.util.List;

/**
 * Module:  UtilLiveMemberList.java
 * @description 直播同学列表
 */

public class UtilLiveMemberList {
	private Activity											activity;
	private LinearLayout										rootView;
	private RecyclerView										recyclerView;
	private String												courseId, mPusherId;
	private TextView											mMemberCount;
	private TCUserAvatarListAdapter								adapter;
	/**
	 * Set only by the two click handlers. It is cleared once the dialog has been handled or the
	 * request has failed.
	 */
	private boolean												isRefresh = false;
	/**
	 * The same list instance is passed to the adapter and the dialog, so it is cleared and
	 * refilled in place rather than reassigned.
	 */
	private List<SchoolMateBean.Student>						studentList = new ArrayList<>();
	/**
	 * Created by the first load that shows members and reused afterwards, so later loads call
	 * refreshData on it instead of opening a new dialog.
	 */
	private LiveMemberMenuDialog								memberMenuDialog;
	private Button												btn_show;
	private boolean												isPrtart = true;	//是否是主播
	private String												TAG;

	public UtilLiveMemberList(Activity activity, String courseId, String pusherId, boolean isPrtart, String tag) {
		this.activity = activity;
		this.courseId = courseId;
		this.mPusherId = pusherId;
		this.isPrtart = isPrtart;
		this.TAG = tag;
	}

	/**
	 * Returns this so the call can be chained after the constructor.
	 */
	public UtilLiveMemberList initView(LinearLayout rootView, RecyclerView recyclerView, TextView mMemberCount) {
		this.rootView = rootView;
		this.recyclerView = recyclerView;
		this.mMemberCount = mMemberCount;
		init();
		return this;
	}

	private void init() {
		rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					isRefresh = true;
				getData();
			}
		});
		btn_show = (Button)rootView.findViewById(R.id.btn_show_schoolmate);
		btn_show.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isRefresh = true;
				getData();

			}
		});

		LinearLayoutManager lm = new LinearLayoutManager(activity);
		lm.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerView.setLayoutManager(lm);

		adapter = new TCUserAvatarListAdapter(activity, mPusherId, studentList, new ItemClickCallback() {

			@Override
			public void onClickCallback() {

			}
		});
		recyclerView.setAdapter(adapter);
	}

	/**
	 * 展示直播成员
	 */
	private void showSchoolMates() {
		// With an empty list no dialog opens and a no-watcher message shows instead. Either way
		// the flag is reset, so later background loads do not pop the dialog up.
		if (studentList != null && studentList.size() > 0) {
			if(memberMenuDialog==null){
				memberMenuDialog = new LiveMemberMenuDialog(activity, studentList,isPrtart);
				memberMenuDialog.show();
			}else {
				memberMenuDialog.refreshData(studentList);
			}
		} else {
			ShowUtils.showMsg(activity, activity.getString(R.string.no_watcher));
		}
		isRefresh = false;
	}

	public UtilLiveMemberList refreshData(TCSimpleUserInfo userInfo) {
		getData();
		return this;
	}

	/**
	 * Counts the last loaded list; it keeps its size while a request is pending.
	 */
	public long getMemberSize() {
		return studentList.size();
	}

	private void getData() {
		// Replaced when a response arrives, so the last loaded list stays if the request fails.
		XzbRequestVO request = new XzbRequestVO("http://api.example/eus/v1/getClassMateList", activity, XzbParamsMapUtil.getClassMateList(courseId), new XzbMyBaseParser(SchoolMateBean.class), TAG);
		XzbNetUtil.getInstance().requestData(request, new XzbDataCallBack<SchoolMateBean>() {
			@Override
			public void onSuccess(SchoolMateBean bean) {
				// Example: a successful bean with 3 avatars clears the list, adds those 3,
				// optionally shows the dialog, and then the posted block sets the count text to
				// "3".
				if (bean != null) {
					if (bean.getEntity() != null && XzbConstants.REQUEST_SUCCESS.equals(bean.getSuccess())) {
						if(bean.getEntity().getAvatarList()!=null){
							studentList.clear();
							studentList.addAll(bean.getEntity().getAvatarList());
							if (isRefresh) {
								showSchoolMates();
							}
							// Adapter notification and the text update go through runOnUiThread,
							// so the views are touched on the main thread.
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									adapter.notifyDataSetChanged();
									mMemberCount.setText(studentList.size() + "");
								}
							});
						}
					} else {
						// A missing entity or a non-success flag shows the server's own message
						// and drops any pending dialog request.
						isRefresh = false;
						ShowUtils.showMsg(activity, bean.getMessage());
					}
				} else {
					isRefresh = false;
					ShowUtils.showMsg(activity, activity.getString(R.string.get_memberlist_fail));
				}
			}

			@Override
			public void onFail() {
				super.onFail();
				// A transport failure likewise drops the dialog request and leaves the last loaded
				// list and count as they were.
				isRefresh = false;
				ShowUtils.showMsg(activity, activity.getString(R.string.get_memberlist_fail));
			}
		});
	}
}
