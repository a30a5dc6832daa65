package android.upedu.pmeeting.call;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.pmeeting.commonbase.net.ResultCallback;
import android.pmeeting.commonbase.util.DialogHelper;
import android.pmeeting.commonbase.util.UserSession;
import android.text.TextUtils;
import android.upedu.pmeeting.MeetingAppLike;
import android.upedu.pmeeting.R;
import android.upedu.pmeeting.base.AgoraBaseActivity;
import android.upedu.pmeeting.bean.AcceptInvitedInfoBean;
import android.upedu.pmeeting.callback.StateCallback;
import android.upedu.pmeeting.meeting.bean.JoinRoomBean;
import android.upedu.pmeeting.utils.ImageHelper;
import android.upedu.pmeeting.view.CircleImageView;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.evrotra.xiaozhibo.utils.ConstantsUtils;

import org.json.JSONObject;

/**
 * 接听来电页面
 */

public class AcceptCallActivity extends AgoraBaseActivity {

    private RelativeLayout rlAcceptRoot;
    private TextView tvInvitedAvatar;
    private TextView tvInvitedName;
    private CircleImageView invitedAvatar;
    private ImageView ivRefuseCall;
    private ImageView ivConnectCall;

    private AcceptInvitedInfoBean invitedInfo;

    private final CountDownTimer countDownTimer = new CountDownTimer(1000 * 30, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            CallManager.getInstance(context).reportCallMissed(invitedInfo.getChannelID(), invitedInfo.getAccount());
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_activity_accept_call);

        View view = getWindow().getDecorView();
        view.setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.RIGHT;
        getWindow().setAttributes(layoutParams);

        rlAcceptRoot = (RelativeLayout) findViewById(R.id.m_rl_accept_root);
        tvInvitedAvatar = (TextView) findViewById(R.id.m_tv_invited_avatar);
        tvInvitedName = (TextView) findViewById(R.id.m_tv_invited_name);
        ivConnectCall = (ImageView) findViewById(R.id.m_iv_connect_call);
        invitedAvatar = (CircleImageView) findViewById(R.id.m_iv_invited_avatar);
        ivRefuseCall = (ImageView) findViewById(R.id.m_iv_refuse_call);
        ivConnectCall.setOnClickListener(this);
        ivRefuseCall.setOnClickListener(this);
        rlAcceptRoot.setOnClickListener(this);
        bindAgoraCallback((StateCallback) null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        countDownTimer.start();
        invitedInfo = (AcceptInvitedInfoBean) getIntent().getSerializableExtra("callInfoBean");
        tvInvitedName.setText(invitedInfo.getName());
        ImageHelper.getInstance().loadImage(context, tvInvitedAvatar, invitedAvatar, invitedInfo.getAvatar(), invitedInfo.getName());
        MeetingAppLike.meetingApp.getBaseAgoraAPI().setAttr(ConstantsUtils.HAD_RECEIVED_CALL, ConstantsUtils.STRING_YES);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.m_iv_connect_call) {
            requestPermissions();
            CallManager.getInstance(context).reportCallAnswered(invitedInfo.getChannelID(), invitedInfo.getAccount());
        } else if (v.getId() == R.id.m_iv_refuse_call) {
            CallManager.getInstance(context).reportCallRefused(invitedInfo.getChannelID(), invitedInfo.getAccount());
            MeetingAppLike.meetingApp.getBaseAgoraAPI().channelInviteRefuse(invitedInfo.getChannelID(), invitedInfo.getAccount(), 0, new JSONObject().toString());

            finish();
        } else if (v.getId() == R.id.m_rl_accept_root) {

        }
    }

    @Override
    public void onPermissionsGranted() {
        super.onPermissionsGranted();
        MeetingAppLike.meetingApp.getBaseAgoraAPI().channelInviteAccept(invitedInfo.getChannelID(), invitedInfo.getAccount(), 0, CallManager.getInstance(context).buildUserProfileJson());
        CallManager.getInstance(context).joinRoom(invitedInfo.getChannelID(),"", UserSession.getMobile(), new ResultCallback<JoinRoomBean>() {
            @Override
            public void onSuccess(JoinRoomBean model) {
                CallManager.getInstance(context).joinMeeting(invitedInfo.getChannelID(), model);
                finish();
            }

            @Override
            public void onError(String errorMsg) {
                if (!TextUtils.isEmpty(errorMsg)) {
                    DialogHelper.showToast(context, errorMsg);
                }
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {

    }


    /**
     * 对端拒绝或者对端无应答 状态 finishActivity
     * @param channelID
     * @param account
     * @param uid
     * @param extra
     */
    @Override
    protected void handleInviteEndedByPeer(String channelID, String account, int uid, String extra) {
        super.handleInviteEndedByPeer(channelID, account, uid, extra);
        DialogHelper.showToast(context,getResources().getString(R.string.text_invited_end_tip));
        if(!isDestroyed()){
            finish();
        }
    }

    /**
     * 来自其他账号时回复 "121" 消息
     * @param channelID
     * @param account
     * @param uid
     * @param extra
     */
    @Override
    protected void handleInviteReceived(String channelID, String account, int uid, String extra) {
        if (!invitedInfo.getAccount().equals(account)) {
            MeetingAppLike.meetingApp.getBaseAgoraAPI().messageInstantSend(account, 0, "121", "");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        countDownTimer.cancel();
        MeetingAppLike.meetingApp.getBaseAgoraAPI().setAttr(ConstantsUtils.HAD_RECEIVED_CALL, ConstantsUtils.STRING_NO);
    }
}
