/*
 * Shows a pull-to-refresh list of live courses and opens the player for a course the user taps.
 * onCreateView hands the RecyclerView, refresh layout and empty view to a RecycleRefreshUtil, and
 * initData installs the adapter and page callback and loads the first page. A tap stores the
 * course id in courseId, which acts as a busy marker: tapping the stored course again only shows a
 * message. checkLiveStatus then decides from the server's liveStatus whether to play, and it
 * clears the marker on failures and non-playable states; startLivePlay clears it when launching
 * the player.
 */
package cc.evrotra.xiaozhibo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cc.evrotra.xiaozhibo.R;
import cc.evrotra.xiaozhibo.activity.XzbLivePlayerActivity;
import cc.evrotra.xiaozhibo.adapter.LiveListAdapter;
import cc.evrotra.xiaozhibo.bean.Course;
import cc.evrotra.xiaozhibo.bean.LiveListBean;
import cc.evrotra.xiaozhibo.bean.LiveStatusBean;
import cc.evrotra.xiaozhibo.utils.RecycleRefreshUtil;
import cc.evrotra.xiaozhibo.utils.SharedPreferencesUtil;
import cc.evrotra.xiaozhibo.utils.ShowUtils;
import cc.evrotra.xiaozhibo.utils.XzbConstants;
import cc.evrotra.xiaozhibo.xzbnet.StringUtil;
import cc.evrotra.xiaozhibo.xzbnet.XzbConstantsOnline;
import cc.evrotra.xiaozhibo.xzbnet.XzbDataCallBack;
import cc.evrotra.xiaozhibo.xzbnet.XzbMyBaseParser;
import cc.evrotra.xiaozhibo.xzbnet.XzbNetUtil;
import cc.evrotra.xiaozhibo.xzbnet.XzbParamsMapUtil;
import cc.evrotra.xiaozhibo.xzbnet.XzbRequestVO;

import com.android.volley.VolleyLog;

public class FragmentAllLive extends Fragment{
	
	private LiveListAdapter adapter;
	private RecycleRefreshUtil recycleRefreshUtil;
	/**
	 * Empty while no join is in progress; holds the tapped course id until a branch of
	 * checkLiveStatus or startLivePlay resets it.
	 */
	private String courseId = ""; //点击加入直播后的对应直播课程信息
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_recyclerview_refresh, null);
		RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.h_rc_meeting_list);
		SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.h_sw_refresh);
		LinearLayout ll_no_data_root = (LinearLayout) view.findViewById(R.id.ll_no_data_root);
		recyclerView.setLayoutManager(new LinearLayoutManager(container.getContext()));
		recycleRefreshUtil = new RecycleRefreshUtil(recyclerView, refreshLayout, ll_no_data_root);
		initData();
		return view;
	}

	private void initData() {
		recycleRefreshUtil.setColorSchemeResources(R.color.color_0188fb);
		adapter = new LiveListAdapter(getContext(), new LiveListAdapter.LiveOnClick() {
			@Override
			public void onClick(Course course) {
				//用户加入直播，判断有没有正在回看，有的话，不让点击直播，点击直播的过程中其他直播不让点
				if (!courseId.equals(course.getCourseId())) {
					//  加入直播
					courseId = course.getCourseId();
					checkLiveStatus(course, course.getShareOut());
				}else {
					ShowUtils.showMsg(getContext(), getString(R.string.join_live_now));
				}
				
			}
		});
		recycleRefreshUtil.setAdapter(adapter);
		// The page argument is ignored; getLiveData reads the current page from recycleRefreshUtil
		// itself.
		recycleRefreshUtil.init(new RecycleRefreshUtil.DataCallBack() {
			@Override
			public void getData(int page) {
				getLiveData();
			}
		});
		// The spinner is shown before the first request so the initial load looks like a refresh.
		recycleRefreshUtil.showRefreshingView();
		getLiveData();
	}

	/*
	请求直播数据
	 */
	private void getLiveData() {
		// Users flagged "isFreeLogin" in preferences get no request, only the empty view with the
		// spinner stopped.
		boolean isFreeUser = SharedPreferencesUtil.getInstance().spGetBoolean("isFreeLogin", false);
		if (isFreeUser) {
			recycleRefreshUtil.hideRefreshingView();
			recycleRefreshUtil.showNoDataView();
			return;
		}
		
		// The page number is whatever recycleRefreshUtil reports as current, converted to a
		// string.
		XzbRequestVO vo = new XzbRequestVO("http://live.service.example/eus/v1/showliveList", getContext(),
				XzbParamsMapUtil.showliveList("", String.valueOf(recycleRefreshUtil.getCurrentPage())),
				new XzbMyBaseParser(LiveListBean.class), VolleyLog.TAG);
		XzbNetUtil.getInstance().requestData(vo, new XzbDataCallBack<LiveListBean>() {
			@Override
			public void onSuccess(LiveListBean listBean) {
				// message stays empty on success. A null bean sets the network hint, and a
				// non-success reply or missing entity sets the server message, which is toasted
				// after the list update. Courses from a successful reply are appended to the
				// adapter rather than replacing its data.
				String message = "";
				if (listBean == null) {
					message = getString(R.string.text_listinformation_checknetwork);
				} else {
					if (listBean.getEntity() != null && XzbConstants.REQUEST_SUCCESS.equals(listBean.getSuccess())) {
						recycleRefreshUtil.setTotalPage(listBean.getEntity() == null ? null : listBean.getEntity().getTotalPage());
						adapter.appendData(listBean.getEntity() == null ? null : listBean.getEntity().getCourseList());
					} else {
						message = listBean.getMessage();
					}
				}
				recycleRefreshUtil.showNoDataView();
				if (!(StringUtil.isEmpty(message))) {
					ShowUtils.showMsg(getContext(), message);
				}
				recycleRefreshUtil.hideRefreshingView();
			}

			@Override
			public void onFail() {
				// On failure the empty view and network hint are shown and the spinner is stopped.
				super.onFail();
				recycleRefreshUtil.showNoDataView();
				recycleRefreshUtil.hideRefreshingView();
				ShowUtils.showMsg(getContext(), getString(R.string.text_listinformation_checknetwork));

			}
		});
	}

	/*
	点击加入直播的时候要进行状态的请求
	 */
	private void checkLiveStatus(final Course course, final String isCanShareOut) {
		// Plays only for liveStatus "1" whose pull address lacks "flv", or "3" whose record is not
		// "2". "1" with an flv address shows a dialog with only a confirm button. "2" and "4" show
		// a message. Each of these non-playing branches and each failure clears courseId so the
		// course can be tapped again.
		XzbRequestVO vo = new XzbRequestVO(XzbConstantsOnline.CHECK_LIVESTATUS, getContext(), XzbParamsMapUtil.getLiveStatus(course.getCourseId()),
				new XzbMyBaseParser(LiveStatusBean.class), VolleyLog.TAG);
		XzbNetUtil.getInstance().requestData(vo, new XzbDataCallBack<LiveStatusBean>() {
			@Override
			public void onSuccess(LiveStatusBean live) {
				if (live == null) {
					courseId = "";
					ShowUtils.showMsg(getContext(), getString(R.string.text_listinformation_checknetwork));
					return;
				}
				if (live.getSuccess().equals(XzbConstants.REQUEST_SUCCESS) && live.getEntity() != null) { //正常情况下
					if ("1".equals(live.getEntity().getLiveStatus())) {
						if (live.getEntity().getPullAdress().contains("flv")) { //直播流为flv地址
							// Both callbacks do nothing; the dialog only informs, and courseId is
							// cleared right after it is shown.
							ShowUtils.showLiveFinishDialog(getContext(), getString(R.string.live_transcoding_msg), false, getString(R.string.confirm),
									"", "", new ShowUtils.ConfirmCancleBackCall() {
										@Override
										public void cancleOperation() {

										}

										@Override
										public void confirmOperation() {

										}
									});
							courseId = "";
						} else {
							startLivePlay(live.getEntity(), isCanShareOut);
						}
					} else if (live.getEntity().getLiveStatus().equals("2")) {
						ShowUtils.showMsg(getContext(), getContext().getString(R.string.live_willbegin));
						courseId = "";
					} else if (live.getEntity().getLiveStatus().equals("3")) {
						//直播回看
						if (live.getEntity().getRecord().equals("2")){//无法记录不支持回看
							courseId = "";
							ShowUtils.showMsg(getContext(), "该直播暂不支持回看");
						} else {
							startLivePlay(live.getEntity(), isCanShareOut);
						}
					} else if (live.getEntity().getLiveStatus().equals("4")) {
						ShowUtils.showMsg(getContext(), getContext().getString(R.string.hoster_leave));
						courseId = "";
					}
				} else {
					courseId = "";
					ShowUtils.showMsg(getContext(), live.getMessage());
				}
			}
			@Override
			public void onFail() {
				// A failed request clears courseId so the same course can be tried again.
				super.onFail();
				courseId = "";
			}
		});
	}

	/**
	 * Passes the status entity to XzbLivePlayerActivity as extras. The scan count fills both
	 * heart_count and member_count, and the group id is reused as file_id. play_type carries the
	 * live status, which from this class is only "1" or "3". courseId is cleared before launch.
	 * The activity is started from the parent fragment's activity with request code 1, so that
	 * activity receives the result.
	 */
	private void startLivePlay(LiveStatusBean.Entity entity, String isCanShare) {
		Intent intent = new Intent(getActivity(), XzbLivePlayerActivity.class);
		intent.putExtra("pusher_id", SharedPreferencesUtil.getInstance().spGetString("zxbUserId"));
		intent.putExtra("play_url", entity.getPullAdress());
		intent.putExtra("pusher_name", entity.getTeacherName());
		intent.putExtra("pusher_avatar", entity.getTeacherIcon());
		intent.putExtra("heart_count", entity.getScanCount() + "");
		intent.putExtra("member_count", entity.getScanCount() + "");
		intent.putExtra("group_id", entity.getGroupId());
		intent.putExtra("play_type", entity.getLiveStatus());
		intent.putExtra("file_id", entity.getGroupId());
		intent.putExtra("cover_pic", entity.getCourseImage());
		intent.putExtra("timestamp", "0");
		intent.putExtra("room_title", entity.getCourseName());
		intent.putExtra("teacherName", entity.getTeacherName());
		intent.putExtra("teacherCompany", entity.getTeacherCompany());
		intent.putExtra("teacherIcon", entity.getTeacherIcon());
		intent.putExtra("courseId", entity.getCourseId());
		intent.putExtra("courseNumber", entity.getCourseNumber());
		intent.putExtra("screentype", entity.getVideoType());
		intent.putExtra("teacherPhone", entity.getTeacherPhone());
		intent.putExtra("isCanShare", isCanShare);
		courseId = "";
		getParentFragment().getActivity().startActivityForResult(intent, 1);
	}
}
