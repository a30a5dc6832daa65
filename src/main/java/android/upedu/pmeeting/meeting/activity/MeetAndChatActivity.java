package android.upedu.pmeeting.meeting.activity;

import android.os.Bundle;
import android.pmeeting.commonbase.model.CurrentUserSettings;
import android.upedu.pmeeting.MeetingAppLike;
import android.upedu.pmeeting.R;
import android.upedu.pmeeting.base.AgoraBaseActivity;
import android.upedu.pmeeting.bean.InvitedInfoBean;
import android.upedu.pmeeting.call.InvitedMemberFragment;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.evrotra.xiaozhibo.utils.ConstantsUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

/**
 * The meeting room: joins the room in the settings (video channel and signaling channel), shows
 * the local and the remote videos, calls the invitees handed over, and leaves on exitMeeting().
 */
public class MeetAndChatActivity extends AgoraBaseActivity {
    private static final String FILE_UPLOAD_NOTICE = "fileUpload";
    private LinearLayout videoLayout;
    private final Map<Integer, SurfaceView> videoViews = new LinkedHashMap<>();
    private InvitedMemberFragment invitedFragment;
    private boolean inRoom = false;

    private final IRtcEngineEventHandler rtcHandler = new IRtcEngineEventHandler() {
        @Override
        public void onUserJoined(final int uid, int elapsed) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!inRoom || videoViews.containsKey(uid)) return;
                    SurfaceView view = RtcEngine.CreateRendererView(context);
                    getRtcEngine().setupRemoteVideo(new VideoCanvas(view, VideoCanvas.RENDER_MODE_HIDDEN, uid));
                    addVideo(uid, view);
                }
            });
        }

        @Override
        public void onUserOffline(final int uid, int reason) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SurfaceView view = videoViews.remove(uid);
                    if (view != null) videoLayout.removeView(view);
                }
            });
        }
    };

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_meet_and_chat);
        videoLayout = (LinearLayout) findViewById(R.id.mc_ll_videos);
        findViewById(R.id.mc_tv_exit).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.mc_tv_exit) {
            exitMeeting();
            finish();
        }
    }

    @Override
    protected void initData() {
        super.initData();
        CurrentUserSettings settings = getVideoSettings();
        ((TextView) findViewById(R.id.mc_tv_title)).setText(settings.mRoomName);
        ((TextView) findViewById(R.id.mc_tv_room)).setText(getString(R.string.meeting_room_info, settings.mRoomId, settings.mPwd));
        ConstantsUtils.isExistMeeting = true;
        inRoom = true;
        MeetingAppLike.meetingApp.getBaseAgoraAPI().setAttr(ConstantsUtils.IS_IN_MEETING, ConstantsUtils.STRING_YES);
        getEngineCallback().addHandler(rtcHandler);
        RtcEngine engine = getRtcEngine();
        engine.enableVideo();
        SurfaceView local = RtcEngine.CreateRendererView(context);
        engine.setupLocalVideo(new VideoCanvas(local, VideoCanvas.RENDER_MODE_HIDDEN, 0));
        engine.startPreview();
        addVideo(0, local);
        engine.joinChannel(settings.mChannelKey, settings.mRoomId, "", settings.mUid);
        MeetingAppLike.meetingApp.getBaseAgoraAPI().channelJoin(settings.mRoomId);

        InvitedInfoBean invitedInfo = (InvitedInfoBean) getIntent().getSerializableExtra("invitedInfoBean");
        if (invitedInfo != null) {
            invitedFragment = new InvitedMemberFragment();
            Bundle args = new Bundle();
            args.putSerializable("invitedInfoBean", invitedInfo);
            invitedFragment.setArguments(args);
            invitedFragment.show(getFragmentManager(), "true");
        }
    }

    private void addVideo(int uid, SurfaceView view) {
        videoViews.put(uid, view);
        videoLayout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
    }

    public void exitMeeting() {
        if (!inRoom) return;
        inRoom = false;
        ConstantsUtils.isExistMeeting = false;
        if (invitedFragment != null && invitedFragment.isAdded()) invitedFragment.dismissAllowingStateLoss();
        getEngineCallback().removeHandler(rtcHandler);
        getRtcEngine().stopPreview();
        getRtcEngine().leaveChannel();
        MeetingAppLike.meetingApp.getBaseAgoraAPI().channelLeave(getVideoSettings().mRoomId);
        MeetingAppLike.meetingApp.getBaseAgoraAPI().setAttr(ConstantsUtils.IS_IN_MEETING, ConstantsUtils.STRING_NO);
        videoLayout.removeAllViews();
        videoViews.clear();
    }

    /**
     * Tells the others in the room that the meeting's files changed.
     */
    public void sendFileUploadNotice() {
        MeetingAppLike.meetingApp.getBaseAgoraAPI().messageChannelSend(getVideoSettings().mRoomId, FILE_UPLOAD_NOTICE, "");
    }

    @Override
    protected void onUserAttrAll(String account, String value) {
        if (invitedFragment != null) invitedFragment.onUserAttrs(account, value);
    }

    @Override
    protected void handleInviteAccepted(String channelId, String userName, int userId, String extra) {
        super.handleInviteAccepted(channelId, userName, userId, extra);
        if (invitedFragment != null) invitedFragment.onParticipantRemoved(channelId, userName, userId, extra);
    }

    @Override
    protected void handleInviteRefused(String channelId, String userName, int userId, String extra) {
        super.handleInviteRefused(channelId, userName, userId, extra);
        if (invitedFragment != null) invitedFragment.onInviteRefused(channelId, userName, userId, extra);
    }

    @Override
    protected void handleInviteFailed(String channelId, String userName, int userId, int reason, String extra) {
        super.handleInviteFailed(channelId, userName, userId, reason, extra);
        if (invitedFragment != null) invitedFragment.onInviteFailed(channelId, userName, userId, reason, extra);
    }

    @Override
    protected void onRoomDismissed(String account) {
        if (invitedFragment != null) invitedFragment.onPeerBusy(account);
    }

    @Override
    public void onBackPressed() {
        exitMeeting();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        exitMeeting();
        super.onDestroy();
    }
}
