/*
 * Shows the user's meeting records in a paged pull-to-refresh list and lets a tap join one of
 * them. A tap queries the room's user count over signaling and records pendingRoomId. The base
 * class delivers the count to clearUserNumCallback. That method stops if the room is empty or the
 * query failed; otherwise it checks login and requests permissions. onPermissionsGranted then
 * joins the pending room. While this chain runs, canJoinMeeting blocks further taps. It is set
 * back to true wherever the chain stops early, and on resume and destroy.
 */
package android.upedu.pmeeting.meeting.activity;

import android.pmeeting.commonbase.net.ApiParams;
import android.pmeeting.commonbase.net.GsonParser;
import android.pmeeting.commonbase.net.NetManager;
import android.pmeeting.commonbase.net.RequestConfig;
import android.pmeeting.commonbase.net.ResponseCallback;
import android.pmeeting.commonbase.util.DialogHelper;
import android.pmeeting.commonbase.util.UserSession;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.upedu.pmeeting.MeetingAppLike;
import android.upedu.pmeeting.R;
import android.upedu.pmeeting.base.TitleBaseActivity;
import android.upedu.pmeeting.bean.MeetItemBean;
import android.upedu.pmeeting.bean.MeetingListBean;
import android.upedu.pmeeting.callback.ViewClickListener;
import android.upedu.pmeeting.common.list.MeetingAdapter;
import android.upedu.pmeeting.utils.MeetingDialogs;
import android.upedu.pmeeting.utils.MiscUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.evrotra.xiaozhibo.utils.RecycleRefreshUtil;

public class MeetingListActivity extends TitleBaseActivity {
    private RecycleRefreshUtil refreshUtil;
    private TextView noDataTip;
    private MeetingAdapter meetingAdapter;
    /**
     * Tap guard: false from the moment a user-count query is sent until the join chain stops early
     * or the screen resumes.
     */
    private boolean canJoinMeeting = true;

    @Override
    protected void initTitle() {
        setTitleText(getString(R.string.text_meets_record));
        setRightIcon(R.drawable.icon_member_create, new ViewClickListener() {
            @Override
            public void onClick(View v) {
                MeetingDialogs.showOperatingDialog(context);
            }
        });
    }

    @Override
    protected View createTitleContent() {
        // Inflated against a throwaway FrameLayout without attaching, so the root's layout params
        // are resolved.
        View view = LayoutInflater.from(this).inflate(R.layout.activity_meeting_list, new FrameLayout(this), false);
        RecyclerView rv = (RecyclerView) view.findViewById(R.id.h_rc_meeting_list);
        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.h_sw_refresh);
        LinearLayout noLayout = (LinearLayout) view.findViewById(R.id.ll_no_data_root);
        noDataTip = (TextView) view.findViewById(R.id.tv_no_data_tip);
        rv.setLayoutManager(new LinearLayoutManager(this));
        // The refresh helper ties together the list, the swipe layout and the empty view, and
        // tracks the current page that loadMeetingList reads.
        refreshUtil = new RecycleRefreshUtil(rv, refreshLayout, noLayout);
        return view;
    }

    @Override
    protected void initData() {
        super.initData();
        // Binding the signaling callbacks is what lets the user-count result reach
        // clearUserNumCallback.
        bindAgoraCallback(null);
        canJoinMeeting = true;
        refreshUtil.setColorSchemeResources(R.color.color_0188fb);
        noDataTip.setText(R.string.no_create_join_meeting);
        meetingAdapter = new MeetingAdapter();
        refreshUtil.setAdapter(meetingAdapter);
        // The spinner is shown before the first request and hidden in both response branches.
        refreshUtil.showRefreshingView();
        meetingAdapter.setOnMeetingClickListener(new MeetingAdapter.MeetingClickListener() {
            @Override
            public void onMeetingClick(MeetItemBean bean) {
                if (canJoinMeeting) {
                    // The user-count callback is switched on before the query so its answer is
                    // routed to clearUserNumCallback.
                    setNeedUserNumCallback(true);
                    MeetingAppLike.meetingApp.getBaseAgoraAPI().channelQueryUserNum(bean.getRoomId());
                    // Stored for onPermissionsGranted, which fires only after the count and
                    // permission steps succeed.
                    pendingRoomId = bean.getRoomId();
                    canJoinMeeting = false;
                }
            }
        });

        // Refresh and load-more both call loadMeetingList, which takes the page from refreshUtil
        // rather than from the currentPage argument.
        refreshUtil.init(new RecycleRefreshUtil.DataCallBack() {
            @Override
            public void getData(int currentPage) {
                loadMeetingList();
            }
        });
        loadMeetingList();
    }

    private void loadMeetingList() {
        // Sends the session uid, the helper's current page as a string and the fixed "6" argument,
        // tagged with sessionTag.
        RequestConfig config = new RequestConfig(
                "http://conference.meetings.example/meeting/v1/meetList",
                context,
                ApiParams.pagedListParams(UserSession.getUid(), String.valueOf(refreshUtil.getCurrentPage()), "6"),
                new GsonParser(MeetingListBean.class),
                sessionTag
        );
        NetManager.getInstance().request(config, new ResponseCallback<MeetingListBean>() {
            @Override
            public void onSuccess(MeetingListBean bean) {
                // An empty message means no toast after the response is handled.
                String message = "";
                if (bean == null){
                    message = getString(R.string.text_listinformation_checknetwork);
                }else{
                    // success is a string, and Boolean.valueOf yields true only for "true"
                    // (ignoring case). Null or any other value counts as a failure, and the server
                    // message is shown.
                    if (Boolean.valueOf(bean.getSuccess())) {
                        // Items are appended, so successive pages accumulate; a missing entity or
                        // list leaves the adapter untouched.
                        if (bean.getEntity() != null && bean.getEntity().getMeetList() != null) {
                            refreshUtil.setTotalPage(bean.getEntity() == null ? null : bean.getEntity().getTotalPageSize());
                            meetingAdapter.appendData(bean.getEntity() != null ? bean.getEntity().getMeetList() : null);
                        }
                    }else{
                        message = bean.getMessage();
                    }
                }

                // Called after every response, matching the error path, so the helper can show the
                // empty view when nothing has loaded.
                refreshUtil.showNoDataView();
                if (!MiscUtils.isBlank(message)){
                    DialogHelper.showToast(context, message);
                }
                refreshUtil.hideRefreshingView();
            }

            @Override
            public void onError() {
                super.onError();
                refreshUtil.showNoDataView();
                refreshUtil.hideRefreshingView();
                DialogHelper.showToast(context, getString(R.string.text_listinformation_checknetwork));
            }
        });
    }

    @Override
    public void onPermissionsGranted() {
        super.onPermissionsGranted();
        // The loading dialog is cancelled before the join starts or the error toast appears.
        loadingDialog.cancel();
        // A blank pending room id means no row tap set it, so a data-error toast is shown instead
        // of joining.
        if (!MiscUtils.isBlank(pendingRoomId)) {
            joinRoom();
        } else {
            DialogHelper.showToast(context, getString(R.string.data_error_msg));
        }
    }

    @Override
    public void clearUserNumCallback(int errorCode, int userNum) {
        super.clearUserNumCallback(errorCode, userNum);
        // Error code 0 with zero users shows the no-host toast; a non-zero count proceeds to the
        // login check. Any other code appends the code to the error text, so code 3 shows the
        // happen_error message followed by "3".
        if (errorCode == 0) {
            if (userNum == 0) {
                canJoinMeeting = true;
                DialogHelper.showToast(context, getString(R.string.no_host_msg));
            } else {
                // If ensureLoggedIn fails, taps are re-enabled; otherwise permissions are
                // requested and the guard stays false.
                if (ensureLoggedIn()) {
                    requestPermissions();
                } else {
                    canJoinMeeting = true;
                }
            }
        } else {
            canJoinMeeting = true;
            DialogHelper.showToast(context, getString(R.string.happen_error) + errorCode);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to this screen, for example after leaving a meeting, makes rows tappable
        // again.
        canJoinMeeting = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        canJoinMeeting = true;
    }

}
