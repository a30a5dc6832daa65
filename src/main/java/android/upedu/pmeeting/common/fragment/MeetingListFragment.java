/*
 * Lists the meetings the user created or joined, a page at a time, in a pull-to-refresh
 * RecyclerView driven by RecycleRefreshUtil. createView builds the views and the refresh helper.
 * initViews wires the adapter and the paging callback and loads the first page. Each answer
 * appends its page to the adapter, records the total page count, and updates the empty and
 * refreshing indicators. A tap on a meeting passes its room id to the listener set by the host
 * screen.
 */
package android.upedu.pmeeting.common.fragment;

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
import android.upedu.pmeeting.R;
import android.upedu.pmeeting.base.BaseFragmentV4;
import android.upedu.pmeeting.bean.MeetItemBean;
import android.upedu.pmeeting.bean.MeetingListBean;
import android.upedu.pmeeting.callback.ChannelSelectListener;
import android.upedu.pmeeting.common.list.MeetingAdapter;
import android.upedu.pmeeting.utils.MiscUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.evrotra.xiaozhibo.utils.RecycleRefreshUtil;

/**
 * The meeting tab's list of the user's meetings (the twin of MeetingListActivity); a tap hands
 * the room to the listener.
 */
public class MeetingListFragment extends BaseFragmentV4 {
    /**
     * Holds the list, the swipe layout and the empty view together; it also tracks the current
     * page that loadMeetingList sends.
     */
    private RecycleRefreshUtil refreshUtil;
    private TextView noDataTip;
    private MeetingAdapter meetingAdapter;
    /**
     * Optional; when it is null, taps on meetings do nothing.
     */
    private ChannelSelectListener meetingClickListener;

    public void setMeetingClickListener(ChannelSelectListener listener) {
        meetingClickListener = listener;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        // Reuses the activity's list layout, so the view ids here match that screen's layout.
        View view = inflater.inflate(R.layout.activity_meeting_list, container, false);
        RecyclerView rv = (RecyclerView) view.findViewById(R.id.h_rc_meeting_list);
        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.h_sw_refresh);
        LinearLayout noLayout = (LinearLayout) view.findViewById(R.id.ll_no_data_root);
        noDataTip = (TextView) view.findViewById(R.id.tv_no_data_tip);
        rv.setLayoutManager(new LinearLayoutManager(context));
        refreshUtil = new RecycleRefreshUtil(rv, refreshLayout, noLayout);
        return view;
    }

    @Override
    protected void initViews() {
        // Uses refreshUtil and noDataTip, so it must run after createView has assigned them.
        refreshUtil.setColorSchemeResources(R.color.color_0188fb);
        noDataTip.setText(R.string.no_create_join_meeting);
        meetingAdapter = new MeetingAdapter();
        refreshUtil.setAdapter(meetingAdapter);
        // The spinner shows at once for the first load and is hidden in both outcomes of
        // loadMeetingList.
        refreshUtil.showRefreshingView();
        meetingAdapter.setOnMeetingClickListener(new MeetingAdapter.MeetingClickListener() {
            @Override
            public void onMeetingClick(MeetItemBean bean) {
                if (meetingClickListener != null) {
                    meetingClickListener.onChannelSelected(bean.getRoomId());
                }
            }
        });
        // The page argument is ignored; loadMeetingList reads the page from refreshUtil itself, so
        // the helper must advance its page before calling back.
        refreshUtil.init(new RecycleRefreshUtil.DataCallBack() {
            @Override
            public void getData(int currentPage) {
                loadMeetingList();
            }
        });
        // Fetches the first page directly; the paging callback only covers later loads and
        // refreshes.
        loadMeetingList();
    }

    /**
     * Requests six meetings per page for the session user at refreshUtil's current page. Pages are
     * appended, so page 1 followed by page 2 leaves twelve rows when both are full.
     */
    private void loadMeetingList() {
        RequestConfig config = new RequestConfig("http://conference.meetings.example/meeting/v1/meetList", context,
                ApiParams.pagedListParams(UserSession.getUid(), String.valueOf(refreshUtil.getCurrentPage()), "6"),
                new GsonParser(MeetingListBean.class), logTag);
        NetManager.getInstance().request(config, new ResponseCallback<MeetingListBean>() {
            @Override
            public void onSuccess(MeetingListBean bean) {
                // The answer can arrive after the fragment is detached; getString would then
                // throw, so the callback stops here.
                if (!isAdded()) return;
                String message = "";
                if (bean == null) {
                    message = getString(R.string.text_listinformation_checknetwork);
                } else if (Boolean.valueOf(bean.getSuccess())) {
                    // A success with no entity or no list appends nothing and shows no toast; only
                    // the empty view and the spinner are updated.
                    if (bean.getEntity() != null && bean.getEntity().getMeetList() != null) {
                        refreshUtil.setTotalPage(bean.getEntity().getTotalPageSize());
                        meetingAdapter.appendData(bean.getEntity().getMeetList());
                    }
                } else {
                    message = bean.getMessage();
                }
                // Runs on every outcome, so the empty-state view is updated whether the page
                // loaded, failed or came back empty.
                refreshUtil.showNoDataView();
                // An empty message means success, so only failures produce a toast.
                if (!MiscUtils.isBlank(message)) {
                    DialogHelper.showToast(context, message);
                }
                refreshUtil.hideRefreshingView();
            }

            @Override
            public void onError() {
                // The base error handling runs first, even when the fragment is already detached.
                super.onError();
                if (!isAdded()) return;
                refreshUtil.showNoDataView();
                refreshUtil.hideRefreshingView();
                DialogHelper.showToast(context, getString(R.string.text_listinformation_checknetwork));
            }
        });
    }
}
