/*
 * Shows the home tab. It fetches the user's meeting and live counts and the latest lives from the
 * server, then rebuilds a list of live rows from the answer. refresh can be called again at any
 * time after the views exist; each successful answer replaces the rows instead of adding to them.
 * A tap on a row asks LiveRoomUtil to check that course's live. The "more" link asks the hosting
 * HomeActivity to switch tabs.
 */
package android.upedu.pmeeting.common.fragment;

import android.app.Activity;
import android.pmeeting.commonbase.util.DialogHelper;
import android.pmeeting.commonbase.util.UserSession;
import android.pmeeting.commonbase.net.ApiUrls;
import android.upedu.netutil.base.BaseParamsMapUtil;
import android.upedu.pmeeting.R;
import android.upedu.pmeeting.base.BaseFragmentV4;
import android.upedu.pmeeting.bean.HomeInfoBean;
import android.upedu.pmeeting.common.activity.HomeActivity;
import android.upedu.pmeeting.utils.ImageHelper;
import android.upedu.pmeeting.utils.LiveRoomUtil;
import android.upedu.pmeeting.utils.MiscUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.evrotra.xiaozhibo.bean.Course;
import cc.evrotra.xiaozhibo.xzbnet.XzbDataCallBack;
import cc.evrotra.xiaozhibo.xzbnet.XzbMyBaseParser;
import cc.evrotra.xiaozhibo.xzbnet.XzbNetUtil;
import cc.evrotra.xiaozhibo.xzbnet.XzbRequestVO;

import java.util.Map;

/**
 * The home tab: the user's meeting and live counts and the latest lives; a tap on a live checks
 * it and opens the player, "more" goes to the live tab.
 */
public class HomeFragment extends BaseFragmentV4 {
    /**
     * Filled in createView; they stay null until then, which refresh checks through liveList.
     */
    private TextView meetNum, liveNum;
    private LinearLayout liveList;
    private TextView noLive;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        meetNum = (TextView) view.findViewById(R.id.hf_tv_meet_num);
        liveNum = (TextView) view.findViewById(R.id.hf_tv_live_num);
        liveList = (LinearLayout) view.findViewById(R.id.hf_ll_lives);
        noLive = (TextView) view.findViewById(R.id.hf_tv_no_live);
        // The host must be a HomeActivity, because the click casts context to it.
        view.findViewById(R.id.hf_tv_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) context).switchToLiveTab();
            }
        });
        return view;
    }

    @Override
    protected void initViews() {
        refresh();
    }

    /**
     * Safe to call before the view exists: liveList stays null until createView has run, and the
     * call then returns without a request, so callers such as a tab switch need no lifecycle
     * check. The request sends the session's user id and channel id with the base parameters.
     */
    public void refresh() {
        if (liveList == null) return;
        Map<String, String> params = BaseParamsMapUtil.getParamsMap();
        params.put("userId", UserSession.getUid());
        params.put("channelId", UserSession.getChannelId());
        XzbRequestVO vo = new XzbRequestVO(ApiUrls.HOME_INFO_URL, context, params,
                new XzbMyBaseParser(HomeInfoBean.class), logTag);
        XzbNetUtil.getInstance().requestData(vo, new XzbDataCallBack<HomeInfoBean>() {
            @Override
            public void onSuccess(HomeInfoBean bean) {
                // This API signals success with the string "0". An answer with no entity shows the
                // server message as a toast, and a null bean is dropped silently.
                if (bean != null && "0".equals(bean.getSuccess()) && bean.getEntity() != null) {
                    showInfo(bean.getEntity());
                } else if (bean != null) {
                    DialogHelper.showToast(context, bean.getMessage());
                }
            }
        });
    }

    /**
     * Rebuilds the live rows from scratch on every answer. removeAllViews runs first so a second
     * refresh does not duplicate rows.
     */
    private void showInfo(HomeInfoBean.Entity entity) {
        meetNum.setText(entity.getMeetNum());
        liveNum.setText(entity.getLiveNum());
        liveList.removeAllViews();
        // A null list and an empty list are treated the same: only the "no live" text shows and no
        // rows are built.
        boolean empty = entity.getLatestLiveItem() == null || entity.getLatestLiveItem().isEmpty();
        noLive.setVisibility(empty ? View.VISIBLE : View.GONE);
        if (empty) return;
        for (final Course course : entity.getLatestLiveItem()) {
            // Inflated with attachToRoot false so the layout params come from liveList, but the
            // view is only added at the end of the loop.
            View item = LayoutInflater.from(context).inflate(R.layout.item_home_live, liveList, false);
            // A blank image URL skips loading, so the cover keeps whatever the row layout shows by
            // default.
            if (!MiscUtils.isBlank(course.getCourseImage())) {
                ImageHelper.getInstance().loadImage(context, (ImageView) item.findViewById(R.id.hf_iv_cover), course.getCourseImage());
            }
            ((TextView) item.findViewById(R.id.hf_tv_course_name)).setText(course.getCourseName());
            ((TextView) item.findViewById(R.id.hf_tv_teacher)).setText(course.getTeacherName());
            ((TextView) item.findViewById(R.id.hf_tv_start_time)).setText(course.getLiveStartTime());
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The course is captured per iteration (final loop variable), so each row
                    // checks its own course id.
                    LiveRoomUtil.checkLiveStatus((Activity) context, course.getCourseId());
                }
            });
            liveList.addView(item);
        }
    }
}
