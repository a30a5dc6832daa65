/*
 * Shows the user's own live courses in a paged, pull-to-refresh list and opens the player when one
 * is tapped. onCreateView hands the RecyclerView, SwipeRefreshLayout and empty view to a
 * RecycleRefreshUtil. initData attaches the adapter and loads the first page through getLiveData,
 * which the util also calls for later pages. A tap records the course id in courseId and asks the
 * server for the course's live status in checkLiveStatus. That either shows a message or passes
 * the returned entity to startLivePlay, and courseId is cleared when an attempt ends in a message,
 * an error or a player launch.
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

public class FragmentMyLive extends Fragment {
    private static final String TAG = "xiaozhibo";
    private LiveListAdapter adapter;
    private RecycleRefreshUtil recycleRefreshUtil;
    /**
     * Holds the id of the course whose status check or launch is in progress; empty means none. It
     * is reset on null results, server errors, request failures, each message branch and in
     * startLivePlay. A liveStatus other than 1 to 4 leaves it set, so later taps on that course
     * only show the join-live message.
     */
    private String courseId="";   //防止重复点击条目再次启动播放器

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_recyclerview_refresh, null);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.h_rc_meeting_list);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) view.findViewById(R.id.h_sw_refresh);
        LinearLayout ll_nodata = (LinearLayout) view.findViewById(R.id.ll_no_data_root);
        recyclerView.setLayoutManager(new LinearLayoutManager(container.getContext()));
        // The util owns the list, the refresh spinner and the empty-state view; this fragment only
        // feeds it course data and the total page count.
        recycleRefreshUtil = new RecycleRefreshUtil(recyclerView, swipe, ll_nodata);
        initData();
        return view;
    }

    private void initData() {
        recycleRefreshUtil.setColorSchemeResources(R.color.color_0188fb);
        adapter = new LiveListAdapter(getContext(), new LiveListAdapter.LiveOnClick() {
            @Override
            public void onClick(Course course) {
                // Comparing against courseId drops a second tap on the same course while its check
                // is pending, while a tap on a different course replaces courseId and starts a new
                // check.
                if (!courseId.equals(course.getCourseId())) {
                    courseId = course.getCourseId();
                    // getShareOut is passed through unchanged and ends up as the isCanShare extra
                    // of the player intent.
                    checkLiveStatus(course,course.getShareOut());
                } else {
                    ShowUtils.showMsg(getContext(), getString(R.string.join_live_now));
                }
            }
        });
        recycleRefreshUtil.setAdapter(adapter);
        // The paging callback ignores its currentPage argument, because getLiveData reads the page
        // from recycleRefreshUtil itself.
        recycleRefreshUtil.init(new RecycleRefreshUtil.DataCallBack() {
            @Override
            public void getData(int currentPage) {
                getLiveData();
            }
        });

        //初始化下拉刷新
        recycleRefreshUtil.showRefreshingView();
        // The first page is requested directly here, with the spinner already shown by the line
        // above.
        getLiveData();
    }

    private void getLiveData() {
        // When the isFreeLogin flag is set, no request is sent: the spinner is hidden and the
        // empty view shown. The flag defaults to false when absent.
        if (SharedPreferencesUtil.getInstance().spGetBoolean("isFreeLogin",false)) {
            recycleRefreshUtil.hideRefreshingView();
            recycleRefreshUtil.showNoDataView();
        } else {
            // The request carries the stored uid and the util's current page number as a string,
            // so page 2 is sent as "2".
            XzbRequestVO requestVO = new XzbRequestVO("http://live.service.example/eus/v1/showliveList", getContext(),
                    XzbParamsMapUtil.showliveList(SharedPreferencesUtil.getInstance().spGetString("uid"),String.valueOf(recycleRefreshUtil.getCurrentPage())),
                    new XzbMyBaseParser<LiveListBean>(LiveListBean.class), TAG);
            //正式网络请求
            XzbNetUtil.getInstance().requestData(requestVO, new XzbDataCallBack<LiveListBean>() {
                @Override
                public void onSuccess(LiveListBean result) {
                    String showMsg = "";
                    if (result == null) {
                        showMsg = getString(R.string.text_listinformation_checknetwork);
                    } else if (XzbConstants.REQUEST_SUCCESS.equals(result.getSuccess())) {
                        // A missing entity passes null for both the total page count and the
                        // course list, so the util and the adapter still receive a call, with
                        // null.
                        recycleRefreshUtil.setTotalPage(result.getEntity() == null ? null : result.getEntity().getTotalPage());
                        adapter.appendData(result.getEntity() == null ? null : result.getEntity().getCourseList());
                    } else {
                        showMsg = result.getMessage();
                    }
                    // The empty view, toast and spinner steps run after every success outcome,
                    // including null and error results. The toast is skipped only when showMsg
                    // stayed empty, which is the success case or an empty server message.
                    recycleRefreshUtil.showNoDataView();
                    if (!StringUtil.isEmpty(showMsg)) {
                        ShowUtils.showMsg(getContext(), showMsg);
                    }
                    recycleRefreshUtil.hideRefreshingView();
                }

                @Override
                public void onFail() {
                    // Base failure handling runs first; then the empty view, spinner and network
                    // toast repeat what the null-result path of onSuccess does.
                    super.onFail();
                    recycleRefreshUtil.showNoDataView();
                    recycleRefreshUtil.hideRefreshingView();
                    ShowUtils.showMsg(getContext(), getString(R.string.text_listinformation_checknetwork));
                }
            });
        }
    }

    /**
     * Branches on the server status. Record "2" with a status other than "1" means no replay and
     * ends with a message. Otherwise status "1" plays unless the pull address contains "flv", "3"
     * plays, and "2" and "4" show messages.
     */
    private void checkLiveStatus(final Course course,final String canShareOut) {
        XzbRequestVO checkLiveStatusVO = new XzbRequestVO(XzbConstantsOnline.CHECK_LIVESTATUS, getContext(), XzbParamsMapUtil.
                getLiveStatus(course.getCourseId()),
                new XzbMyBaseParser<LiveStatusBean>(LiveStatusBean.class), TAG);
        XzbNetUtil.getInstance()
                .requestData(checkLiveStatusVO, new XzbDataCallBack<LiveStatusBean>() {
                    @Override
                    public void onSuccess(LiveStatusBean result) {
                        if (result == null) {
                            courseId = "";
                            ShowUtils.showMsg(getContext(), getString(R.string.text_listinformation_checknetwork));
                            return;
                        }
                        if (result.getSuccess().equals(XzbConstants.REQUEST_SUCCESS)) {
                            if (result.getEntity().getRecord().equals("2") && !"1".equals(result.getEntity().getLiveStatus())) {    //非回看全是服务端返回的录制属性record
                                ShowUtils.showMsg(getContext(), getString(R.string.text_live_not_back_see));
                                courseId = "";
                            } else {
                                //1:直播中,2:未开始,3:已结束,4:暂离
                                if (result.getEntity().getLiveStatus().equals("1")) {
                                    // A live stream whose pull address contains flv is not played:
                                    // a single-button dialog with the transcoding message is
                                    // shown, and both of its callbacks do nothing, so the tap ends
                                    // here.
                                    if (result.getEntity().getPullAdress().contains("flv")) {
                                        ShowUtils.showLiveFinishDialog(getContext(), getString(R.string.live_transcoding_msg), false, getString(R.string.confirm), "", "",new ShowUtils.ConfirmCancleBackCall() {
                                            @Override
                                            public void confirmOperation() {
                                                //敬请期待转码
                                            }

                                            @Override
                                            public void cancleOperation() {

                                                //敬请期待转码
                                            }
                                        });
                                        courseId = "";
                                    } else {
                                        startLivePlay(result.getEntity(),canShareOut);
                                    }
                                } else if (result.getEntity().getLiveStatus().equals("2")) {
                                    ShowUtils.showMsg(getContext(), getContext().getString(R.string.live_willbegin));
                                    courseId = "";
                                } else if (result.getEntity().getLiveStatus().equals("3")) {
                                    // Ended courses go to the player too; the record check above
                                    // has already turned away those whose record is "2".
                                    startLivePlay(result.getEntity(),canShareOut);
                                } else if (result.getEntity().getLiveStatus().equals("4")) {
                                    ShowUtils.showMsg(getContext(), getContext().getString(R.string.hoster_leave));
                                    courseId = "";
                                }
                            }
                        } else {
                            courseId = "";
                            ShowUtils.showMsg(getContext(), result.getMessage());
                        }
                    }

                    @Override
                    public void onFail() {
                        courseId = "";
                        // courseId is cleared before the base failure handling, so the same course
                        // can be tapped again after a failed request.
                        super.onFail();
                    }
                });
    }

    /**
     * Builds the player intent from the status entity. heart_count and member_count both carry
     * getScanCount as a string, file_id repeats the group id, play_type is the live status string
     * and timestamp is fixed at "0". pusher_id is the locally stored zxbUserId, not a value from
     * the entity.
     */
    private void startLivePlay(LiveStatusBean.Entity entity,String canShareOut) {
        Intent intent = new Intent(getActivity(), XzbLivePlayerActivity.class);
        intent.putExtra("pusher_id", SharedPreferencesUtil.getInstance().spGetString("zxbUserId"));
        intent.putExtra("play_url", entity.getPullAdress());
        intent.putExtra("pusher_name", entity.getTeacherName());
        intent.putExtra("pusher_avatar", entity.getTeacherIcon());
        intent.putExtra("heart_count", "" + entity.getScanCount());
        intent.putExtra("member_count", "" + entity.getScanCount());
        intent.putExtra("group_id", entity.getGroupId());
        intent.putExtra("play_type", entity.getLiveStatus());
        intent.putExtra("file_id", entity.getGroupId());
        intent.putExtra("cover_pic", entity.getCourseImage());
        intent.putExtra("timestamp", "0");
        intent.putExtra("room_title", entity.getCourseName());
        intent.putExtra("courseNumber", entity.getCourseNumber());
        intent.putExtra("teacherName", entity.getTeacherName());
        intent.putExtra("teacherCompany", entity.getTeacherCompany());
        intent.putExtra("teacherIcon", entity.getTeacherIcon());
        intent.putExtra("courseId", entity.getCourseId());
        intent.putExtra("screentype", entity.getVideoType());
        intent.putExtra("teacherPhone",entity.getTeacherPhone());
        intent.putExtra("isCanShare", canShareOut);  //是否允许分享
        // Clearing courseId before launching lets the same course be opened again once the player
        // closes.
        courseId = "";
        // The parent fragment's activity starts the player with request code 1, so the result is
        // delivered to that activity; this call needs this fragment to be nested inside another
        // fragment.
        getParentFragment().getActivity().startActivityForResult(intent, 1);
    }
}
