/*
 * A base activity that keeps the signaling SDK's event callback bound to the screen in front and
 * turns SDK events into overridable hooks that run on the UI thread. onResume rebinds the callback
 * through bindAgoraCallback and registers a chat-dialog listener. A room link from that dialog
 * passes through ensureLoggedIn, requestPermissions and onPermissionsGranted into joinRoom. Login
 * failures, reconnect progress, logout codes and SDK errors go to SignalingRejoinManager,
 * LoginManager or relogin dialogs, and the handling differs when the front screen is the meeting
 * screen. Static flags shared by all instances decide whether user-count query results are acted
 * on.
 */
package android.upedu.pmeeting.base;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.pmeeting.commonbase.meetchat.MeetChatDialog;
import android.pmeeting.commonbase.net.ApiParams;
import android.pmeeting.commonbase.net.ApiUrls;
import android.pmeeting.commonbase.net.GsonParser;
import android.pmeeting.commonbase.net.NetManager;
import android.pmeeting.commonbase.net.RequestConfig;
import android.pmeeting.commonbase.net.ResponseCallback;
import android.pmeeting.commonbase.net.ResultCallback;
import android.pmeeting.commonbase.util.DialogHelper;
import android.pmeeting.commonbase.util.ListenerRegistry;
import android.pmeeting.commonbase.util.UserSession;
import android.upedu.pmeeting.MeetingAppLike;
import android.upedu.pmeeting.R;
import android.upedu.pmeeting.callback.StateCallback;
import android.upedu.pmeeting.callback.SignalingLoginCallback;
import android.upedu.pmeeting.callback.TaskCallback;
import android.upedu.pmeeting.callback.TextCallback;
import android.upedu.pmeeting.bean.AcceptInvitedInfoBean;
import android.upedu.pmeeting.bean.BaseBean;
import android.upedu.pmeeting.bean.SignalingLoginBean;
import android.upedu.pmeeting.call.AcceptCallActivity;
import android.upedu.pmeeting.call.CallManager;
import android.upedu.pmeeting.meeting.activity.MeetAndChatActivity;
import android.upedu.pmeeting.meeting.bean.JoinRoomBean;
import android.upedu.pmeeting.receiver.LogoutReceiver;
import android.upedu.pmeeting.user.activity.VerificationLoginActivity;
import android.upedu.pmeeting.utils.JsonParseUtils;
import android.upedu.pmeeting.utils.LoginManager;
import android.upedu.pmeeting.utils.MiscUtils;
import android.upedu.pmeeting.utils.SignalingRejoinManager;
import android.upedu.pmeeting.utils.winpermissionutil.WinPermissionHelper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cc.evrotra.xiaozhibo.receiver.NetCutoverReceiver;
import cc.evrotra.xiaozhibo.utils.ConstantsUtils;

import io.agora.NativeAgoraAPI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses override the empty protected hooks to react to SDK events. The StringCallback
 * onResult receives the channel id whenever the SDK reports a channel join.
 */
public class AgoraBaseActivity extends BaseActivity implements StringCallback {

    protected boolean isInviting = false;
    protected boolean isSplashPage = false;

    /**
     * Set to false when an instant message with operation code 125 arrives. Nothing else in this
     * class writes it.
     */
    protected boolean inviteActive = false;
    private IntentFilter netIntentFilter;
    private NetCutoverReceiver netCutoverReceiver;
    private IntentFilter logoutIntentFilter;
    private LogoutReceiver logoutReceiver;
    /**
     * Holds mobileNetworkName or wifiNetworkName once the network receiver reports a connected
     * state. It stays empty until registerNetReceiver has been called and a connection is
     * reported.
     */
    protected String networkType = "";
    protected final String mobileNetworkName = "MOBILE";
    protected final String wifiNetworkName = "WIFI";
    /**
     * Only one chat dialog is kept at a time: showDialog dismisses the previous one, clearing the
     * clipboard, before storing and showing the new one.
     */
    private MeetChatDialog currentDialog;

    protected static boolean mobileDataConfirmed;
    protected boolean isConnected = false;
    /**
     * Room id taken from the chat dialog's enterRoom and kept until the permission result arrives.
     * onPermissionsGranted refuses a blank value.
     */
    protected String pendingRoomId = "";
    /**
     * Set only after the login check passes, so onPermissionsGranted joins a room only for
     * permission requests started by enterRoom.
     */
    private boolean joinPending = false;
    /**
     * Set back to true when joinRoom gets either a success or an error result.
     */
    protected boolean joinReady = true;

    //是否需要获取频道中用户数量
    protected static boolean needUserNumCallback = false;
    //是否检查房间人数
    protected static boolean checkingRoomEmpty = false;



    /**
     * The logout receiver is registered for the whole activity lifetime and unregistered in
     * onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //挤线通知
        registerLogoutReceiver();
    }

    @Override
    protected void initLayout() {
    }

    @Override
    protected void initListeners() {
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Requests audio-settings, microphone, camera, storage, wake-lock and phone-state permissions
     * together.
     */
    public void requestPermissions() {
        String permissions[] = {
                Manifest.permission.MODIFY_AUDIO_SETTINGS,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.WAKE_LOCK,
                Manifest.permission.READ_PHONE_STATE};
        // The granted path continues into onPermissionsGranted. Both refusal paths show the same
        // toast and call onPermissionsRefused.
        checkAndRequestPermissions(permissions, new TaskCallback() {
            @Override
            public void onExecute() {
                onPermissionsGranted();
            }

            @Override
            public void onFinish() {
                DialogHelper.showToast(context, getString(R.string.open_permissions_msg));
                onPermissionsRefused();
            }

            @Override
            public boolean shouldCancel() {
                DialogHelper.showToast(context, getString(R.string.open_permissions_msg));
                onPermissionsRefused();
                return true;
            }
        });
    }

    /**
     * Empty hook that subclasses can override to react when permissions are refused.
     */
    public void onPermissionsRefused() {
    }

    /**
     * Resets the static user-count flag and installs this activity's handlers as the rejoin
     * manager's listener.
     */
    @Override
    protected void initData() {
        //注册监听器
        needUserNumCallback = false;
        SignalingRejoinManager.getInstance().setListener(new SignalingRejoinManager.RejoinListener() {
            @Override
            public void onRejoinSuccess() {
                // The SDK callback is rebound to this activity before reLogin, so the login result
                // reaches this screen's handlers.
                bindAgoraCallback(null);
                SignalingRejoinManager.getInstance().reLogin();
            }

            @Override
            public void onRejoinFailed() {
                // The login counter is reset to zero before deciding whether to prompt the user.
                SignalingRejoinManager.getInstance().resetLoginCount(0);

                // When the SDK reports status 2, the dialog is skipped.
                if (MeetingAppLike.meetingApp.getBaseAgoraAPI().getStatus() == 2) {
                    return;
                }
                DialogHelper.showUnstableNetworkDialog(context, new DialogHelper.OperationCallback() {
                    @Override
                    public void confirmOperation() {
                        // Confirming restarts at the verification login screen with the stored
                        // mobile number and password. The task is cleared, so no earlier screen
                        // stays below it.
                        Intent intent = new Intent(context, VerificationLoginActivity.class);
                        intent.putExtra("isLogout", true);
                        intent.putExtra("mMobile", UserSession.getMobile());
                        intent.putExtra("mLoginPwd", UserSession.getPassword());
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        context.startActivity(intent);
                    }

                    @Override
                    public void cancleOperation() {
                    }
                });
            }
        });
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Every resume rebinds the SDK callback, so SDK events are delivered to the screen that is now
     * in front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        bindAgoraCallback(null);
        // Tells the rejoin manager whether the front screen is the meeting screen.
        // handleSignalingLoginFailed, handleMessageSendError and handleAgoraError branch on this
        // flag.
        SignalingRejoinManager.getInstance().setInMeeting(this instanceof MeetAndChatActivity ? true : false);

        ListenerRegistry.register(context, new MeetChatDialog.ChatDialogListener() {
            @Override
            public void enterRoom(final String roomId) {
                // Inside a meeting, the user must first confirm leaving the current meeting before
                // the new room is joined.
                if(AgoraBaseActivity.this instanceof MeetAndChatActivity){

                    DialogHelper.showOperationExitMeetingDialog(context, new DialogHelper.OperationCallback() {
                        @Override
                        public void confirmOperation() {
                            ((MeetAndChatActivity)context).exitMeeting();
                            ((MeetAndChatActivity)context).finish();
                            // The room id is stored before the login check. If ensureLoggedIn
                            // fails, it shows the reconnect dialog and no join is queued, because
                            // joinPending stays false.
                            pendingRoomId = roomId;
                            if(!ensureLoggedIn()) return;
                            joinPending = true;
                            //进入新房间
                            requestPermissions();
                        }

                        @Override
                        public void cancleOperation() {
                            // Declining keeps the current meeting and replaces the clipboard with
                            // an empty plain-text clip.
                            ClipboardManager clipboardManager = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
                            clipboardManager.setPrimaryClip(ClipData.newPlainText("", ""));
                        }
                    });

                }else{
                    // Outside a meeting, the same login check and permission request run after a
                    // one-second delay on the UI handler.
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pendingRoomId = roomId;
                            if(!ensureLoggedIn()) return;
                            joinPending = true;
                            //加入房间
                            requestPermissions();
                        }
                    }, 1000);
                }
            }

            @Override
            public void showDialog(MeetChatDialog meetChatDialog) {
                // Dismissing the previous dialog through dismissAndClearClipboard keeps at most
                // one chat dialog on screen.
                if (currentDialog != null) {
                    currentDialog.dismissAndClearClipboard();
                }
                currentDialog = meetChatDialog;
                currentDialog.show();
            }
        });
    }

    /**
     * Acts only when a join was queued by enterRoom. A permission grant from any other request
     * leaves joinPending false and does nothing here.
     */
    public void onPermissionsGranted() {
        if (joinPending) {
            loadingDialog.cancel();
            if (!MiscUtils.isBlank(pendingRoomId)) {
                joinRoom();
            } else {
                DialogHelper.showToast(context, getString(R.string.data_error_msg));
            }
            // Cleared in both branches, so a later permission grant does not repeat the join.
            joinPending = false;
        }
    }

    private void handleInviteReceivedByPeer(String channelId, String userName, int userId) {
        // A peer receiving the invite is reported to CallManager as unanswered, the same report
        // that handleInviteFailed makes.
        CallManager.getInstance(context).reportInviteUnanswered(channelId, userName);
    }

    protected void handleInviteAccepted(String channelId, String userName, int userId, String extra) {
        CallManager.getInstance(context).reportInviteAccepted(channelId, userName);
    }

    protected void handleInviteRefused(String channelId, String userName, int userId, String extra) {
        CallManager.getInstance(context).reportCallEnded(channelId, userName);
    }

    /**
     * Parses extra as JSON and reads its name and userAvatar keys to build the bean passed to
     * AcceptCallActivity. A missing key throws JSONException, which is printed, and no screen
     * opens. The missed-call report is made before parsing, so it happens in both cases.
     */
    protected void handleInviteReceived(String channelId, String userName, int userId, String extra) {
        CallManager.getInstance(context).reportCallMissed(channelId, userName);
        try {
            JSONObject jsonObject = JsonParseUtils.parseObject(extra.toString());
            AcceptInvitedInfoBean  callInfoBean = new AcceptInvitedInfoBean(channelId, userName, jsonObject.getString("name"),jsonObject.getString("userAvatar"));
            Intent intent = new Intent(context, AcceptCallActivity.class);
            intent.putExtra("callInfoBean", callInfoBean);
            startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected void handleInviteFailed(String channelId, String userName, int userId, int reason, String extra) {
        CallManager.getInstance(context).reportInviteUnanswered(channelId, userName);

    }

    protected void handleInviteEndedByPeer(String channelId, String userName, int userId, String extra) {
        // Reports the call as refused only when neither of the two ConstantsUtils flags is set.
        // Otherwise the event is ignored.
        if(!ConstantsUtils.isExistMeeting&&!ConstantsUtils.isExistXZB){
            CallManager.getInstance(context).reportCallRefused(channelId, userName);
        }
    }

    protected void handleInviteEndedByMyself(String channelId, String userName, int userId) {
        CallManager.getInstance(context).reportCallEnded(channelId, userName);
    }

    /**
     * Writes the static flag, so the setting is shared by every instance of this class and its
     * subclasses.
     */
    public void setNeedUserNumCallback(boolean needUserNumCallback) {
        AgoraBaseActivity.needUserNumCallback = needUserNumCallback;
    }

    /**
     * Default handling of a user-count result only clears the flag. Subclasses can override it to
     * use errorCode and userNum.
     */
    public void clearUserNumCallback(int errorCode, int userNum) {
        needUserNumCallback = false;
    }
    /**
     * Closes the room on the server only when the query succeeded with error code 0 and reported
     * zero users. For example, (0, 0) clears the flag and calls requestCloseRoom, while (0, 1)
     * leaves the flag set so a later query can still close the room.
     */
    private void onRoomEmptyCheck(int errorCode, int userNum) {
        if (checkingRoomEmpty && errorCode == 0 && userNum == 0) {
            checkingRoomEmpty = false;
            requestCloseRoom();
        }
    }
    /**
     * The following hooks are no-ops here and are called from bindAgoraCallback on the UI thread.
     */
    protected void handleUserJoined(String account, int uid) {};

    protected void onHandRaised(String account) {};
    protected void onGoOnStage(String account) {};
    protected void onHandUpRefused(String account) {};
    protected void onInstantMessage(String account, String msgData) {};
    protected void onKickedOut() {};
    protected void onRoomClosed() {};
    protected void onUserLeftRoom(String account) {};
    protected void onChannelMessage(String account, String uid, int msgID, String msgData) {
    }
    protected void onInviteTimeout(String callId) {
    };
    protected void onMeetingEnded() {};
    protected void onChannelStatus(String channel, int err) {};
    protected void onUserAttrUpdated(String channel, String name, String value) {};
    protected void onUserAttrAll(String channel, String value) {};
    protected void onLoginReady() {};
    protected void onInvokeResult(String cmd, String arg1, String jsonRet) {};
    protected void onPeerBusy(String uid) {};
    protected void onNetworkConnected(NetworkInfo.State state) {};
    protected void onNetworkLost() {};
    protected void onReconnectFailed() {};
    protected void handleChannelJoinFailed(String cname, int err) {};

    /**
     * 自定义Handler处理Runnable事件
     */
    protected Handler uiHandler = new Handler();

    @Override
    protected void onStop() {
        super.onStop();

    }

    /**
     * Only error code 400 on the meeting screen is handled. The callback is rebound and login2 is
     * called again with the app id, uid and channel key from the video settings. All other codes
     * and screens are ignored.
     */
    protected void handleMessageSendError(final String msgID, final int err) {
        if (err == 400) {
            if(SignalingRejoinManager.getInstance().isInMeeting()==true){
                bindAgoraCallback(null);
                MeetingAppLike.meetingApp.getBaseAgoraAPI().login2(getVideoSettings().mAppId,String.valueOf(getVideoSettings().mUid), getVideoSettings().mChannelKey, 0, "", 60, 5);
            }
        }
    }

    protected void forceExit(String userName) {
        // The force-exit dialog appears only while the activity is alive and the window permission
        // helper allows it. The toast after it is shown in every case.
        if (!isDestroyed() && WinPermissionHelper.getInstance().checkPermission(context)) {
            DialogHelper.showForceExitTipDialog(context, new DialogHelper.ActionCallback() {
                @Override
                public void onAction() {}
            });
        }
        DialogHelper.showToast(context, context.getString(R.string.forece_exit_tip));

    }

    protected void showRelogin() {
        // Confirming returns to the verification login screen with the stored credentials and
        // clears the task. Cancelling does nothing.
        DialogHelper.showOtherLoginDialog(context, new DialogHelper.OperationCallback() {
            @Override
            public void confirmOperation() {
                Intent intent = new Intent(context, VerificationLoginActivity.class);
                intent.putExtra("isLogout", true);
                intent.putExtra("mMobile", UserSession.getMobile());
                intent.putExtra("mLoginPwd", UserSession.getPassword());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
            }

            @Override
            public void cancleOperation() {
            }
        });

    }

    /**
     * Attempt 2 shows a toast and the loading dialog. Attempts 2 to 11, 13 to 23 and so on each
     * start a signaling login. Every multiple of 12, including 0, instead hides the loading dialog
     * and asks the user. For example, attempt 12 shows the relogin dialog and attempt 13 resumes
     * login attempts. Attempt 1 does nothing.
     */
    protected void onReconnectProgress(int reconnectAttempt) {
        if (reconnectAttempt == 2) {
            DialogHelper.showToast(context, getString(R.string.network_interruption_msg));
            if (!loadingDialog.isShowing()) loadingDialog.show();
        }
        if (reconnectAttempt >= 2 && reconnectAttempt % 12 != 0) {
            enableLoginCheck(true);
        }
        if (reconnectAttempt % 12 == 0) {
            // The dialog is cancelled only while it is showing and the activity is not destroyed.
            if (loadingDialog.isShowing() && !isDestroyed()) loadingDialog.cancel();
            enableLoginCheck(false);
            DialogHelper.showReloginDialog(context, new DialogHelper.OperationCallback() {
                @Override
                public void confirmOperation() {
                    loadingDialog.show();
                    // Confirming the relogin dialog shows the loading dialog again and starts
                    // another signaling login.
                    enableLoginCheck(true);
                }

                @Override
                public void cancleOperation() {
                    // Cancelling passes control to the onReconnectFailed hook.
                    enableLoginCheck(false);
                    onReconnectFailed();
                }
            });
        }
    }

    /**
     * Only true does anything: it asks LoginManager to log in to signaling, and the text callback
     * shows a success toast and closes the loading dialog. False is a no-op.
     */
    private void enableLoginCheck(boolean bFlag) {
        if (bFlag) {
            LoginManager.getInstance().setContext(context).loginSignaling(new TextCallback() {
                @Override
                public void onText(String msg) {
                    DialogHelper.showToast(context, context.getResources().getString(R.string.login_success));
                    loadingDialog.cancel();
                }
            });
        }
    }

    /**
     * Marks signaling as logged out first, so ensureLoggedIn-style checks through the rejoin
     * manager see the failure.
     */
    private void handleSignalingLoginFailed() {
        SignalingRejoinManager.getInstance().setLoggedIn(false);
        // Outside a meeting, a toast is shown and any loading dialog is closed. There is no
        // automatic retry.
        if (!SignalingRejoinManager.getInstance().isInMeeting()) {
            DialogHelper.showToast(context, getString(R.string.login_fail_check_net));
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }else if (!SignalingRejoinManager.getInstance().isCountdownFinished()) {
            // Retries while the login count is below 3. At 3 or more, the loading dialog is closed
            // and the manager's giveUp is called.
            if (SignalingRejoinManager.getInstance().getLoginCount() < 3) {
                Log.e("TAG", "loginFailed: 登录失败  倒计时未完成  正在重新登录");
                DialogHelper.showToast(context,"会议中登录失败  倒计时未完成  正在重新登录");
                bindAgoraCallback(null);
                SignalingRejoinManager.getInstance().reLogin();
            }  else {
                // 3次倒计时后登录仍然失败
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                SignalingRejoinManager.getInstance().giveUp();
            }
        }
    }

    /**
     * 绑定SDK消息回调
     */
    public void bindAgoraCallback(final StateCallback callback) {
        // Returns without binding when the application has no SDK instance yet.
        if (MeetingAppLike.meetingApp.getBaseAgoraAPI() == null) return;
        // Most events are forwarded with runOnUiThread before calling the activity's handlers,
        // because those handlers show dialogs and toasts or start activities.
        MeetingAppLike.meetingApp.getBaseAgoraAPI().callbackSet(new NativeAgoraAPI.CallBack() {

            @Override
            public void onChannelJoined(final String channel_id) {
                super.onChannelJoined(channel_id);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The joined channel id is passed to onResult.
                        onResult(channel_id);
                    }
                });
            }

            @Override
            public void onChannelJoinFailed(final String channel_id, final int ecode) {
                super.onChannelJoinFailed(channel_id, ecode);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Join failures with code 1003 are not passed on to
                        // handleChannelJoinFailed.
                        if(ecode!=1003){
                            handleChannelJoinFailed(channel_id, ecode);
                        }
                    }
                });
            }

            @Override
            public void onChannelLeaved(String channel_id, int ecode) {
                super.onChannelLeaved(channel_id, ecode);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }

            @Override
            public void onChannelUserJoined(final String account, final int uid) {
                super.onChannelUserJoined(account, uid);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handleUserJoined(account, uid);
                    }
                });
            }

            @Override
            public void onChannelUserLeaved(final String account, final int uid) {
                super.onChannelUserLeaved(account, uid);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onUserLeftRoom(account);
                    }
                });
            }

            @Override
            public void onChannelUserList(String[] accounts, int[] uids) {
                super.onChannelUserList(accounts, uids);
            }

            @Override
            public void onChannelQueryUserNumResult(final String channelID, final int ecode, final int num) {
                super.onChannelQueryUserNumResult(channelID, ecode, num);
                //频道内用户数量回调
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Both flags are checked independently, so a single result can serve both
                        // the room-empty check and the user-count hook.
                        if (checkingRoomEmpty) {
                            onRoomEmptyCheck(ecode, num);
                        }
                        if (needUserNumCallback) {
                            clearUserNumCallback(ecode, num);
                        }
                    }
                });
            }

            @Override
            public void onChannelAttrUpdated(String name, String key, String value, String uid) {
                super.onChannelAttrUpdated(name, key, value, uid);
            }

            @Override
            public void onInviteReceivedByPeer(final String channelID, final String account, final int uid) {
                super.onInviteReceivedByPeer(channelID, account, uid);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Routed to the private handler that reports the invite as unanswered to
                        // CallManager.
                        handleInviteReceivedByPeer(channelID, account, uid);
                    }
                });
            }

            @Override
            public void onInviteEndByMyself(final String channelID, final String account, final int uid) {
                super.onInviteEndByMyself(channelID, account, uid);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handleInviteEndedByMyself(channelID, account, uid);
                    }
                });
            }
            @Override
            public void onInviteMsg(String channelID, String account, int uid, String oldMsgID, String msgID, String extra) {
                super.onInviteMsg(channelID, account, uid, oldMsgID, msgID, extra);
            }
            @Override
            public void onMessageSendError(final String messageID, final int ecode) {
                super.onMessageSendError(messageID, ecode);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Dispatched to handleMessageSendError, which only reacts to error 400 on
                        // the meeting screen.
                        handleMessageSendError(messageID, ecode);
                    }
                });
            }

            @Override
            public void onMessageSendSuccess(final String messageID) {
                super.onMessageSendSuccess(messageID);
            }

            @Override
            public void onLoginSuccess(int uid, int fd) {
                super.onLoginSuccess(uid, fd);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On login success the loading dialog is closed, the optional
                        // StateCallback gets onStart, the rejoin manager is marked logged in, and
                        // then the onLoginReady hook runs.
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        // callback is the one passed to bindAgoraCallback. Every call in this
                        // class passes null, so only external callers receive onStart and onStop.
                        if (callback != null) {
                            callback.onStart();
                        }
                        SignalingRejoinManager.getInstance().setLoggedIn(true);
                        onLoginReady();
                    }
                });
            }

            @Override
            public void onLoginFailed(final int ecode) {
                super.onLoginFailed(ecode);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The failure handling runs before the StateCallback's onStop is notified.
                        handleSignalingLoginFailed();
                        if (callback != null) {
                            callback.onStop();
                        }
                    }
                });
            }

            @Override
            public void onLogout(final int ecode) {
                super.onLogout(ecode);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Logout code 103 asks the user to log in again. Codes 100, 104, 105 and
                        // 107 log in again automatically through LoginManager with no callback.
                        // Any other code is ignored.
                        switch (ecode) {
                            case 103:
                                showRelogin();
                                break;
                            case 100:
                            case 104:
                            case 105:
                            case 107:
                                LoginManager.getInstance().setContext(context).login(null);
                                break;
                        }
                    }
                });
            }

            @Override
            public void onError(final String name, final int ecode, final String desc) {
                super.onError(name, ecode, desc);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Dispatched to handleAgoraError, which behaves differently inside and
                        // outside a meeting.
                        handleAgoraError(name, ecode, desc);
                    }
                });
            }

            @Override
            public void onMessageInstantReceive(final String account, final int uid, final String msg) {
                super.onMessageInstantReceive(account, uid, msg);
                // Messages shorter than three characters are dropped before any UI work, because
                // the first three characters form the operation code.
                if (msg == null || msg.length() < 3) {
                    return;
                }
                // 前三位为操作类型，其余为消息内容
                final String operationType = msg.substring(0, 3);
                final String contents = msg.substring(3);
                // For example, "113hello" gives operation "113" and contents "hello", which are
                // passed to onInstantMessage. Codes not listed below are ignored.
                switch (operationType) {
                    case "110":
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onHandRaised(account);
                            }
                        });
                        break;
                    case "115":
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onHandUpRefused(account);
                            }
                        });
                        break;
                    case "111":
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onGoOnStage(account);
                            }
                        });
                        break;
                    case "124":
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A 124 message asks the user to go on stage. Confirming calls
                                // onGoOnStage for the sender.
                                DialogHelper.showInviteToStageDialog(context, new DialogHelper.OperationCallback() {
                                    @Override
                                    public void confirmOperation() {
                                        onGoOnStage(account);
                                    }

                                    @Override
                                    public void cancleOperation() {
                                        // Declining replies to the sender with code 125 followed
                                        // by this user's nickname from the video settings. A peer
                                        // receiving it shows that nickname in its refusal toast.
                                        MeetingAppLike.meetingApp.getBaseAgoraAPI().messageInstantSend(account, 0, "125" + getVideoSettings().mNikeName, "");
                                    }
                                });
                            }
                        });
                        break;
                    case "125":
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The contents after the code are shown in the refusal toast. When
                                // the message comes from the 124 decline path, they are the
                                // sender's nickname.
                                inviteActive = false;
                                DialogHelper.showToast(context, contents + "拒绝上线邀请");
                            }
                        });
                        break;
                    case "113":
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onInstantMessage(account, contents);
                            }
                        });
                        break;
                    case "116":
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onKickedOut();
                            }
                        });
                        break;
                    case "114":
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onRoomClosed();
                            }
                        });
                        break;
                    case "112":
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Code 112 shows the force-exit notice. The sender's account is
                                // passed in as userName.
                                forceExit(account);
                            }
                        });
                        break;
                    case "117":
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onMeetingEnded();
                            }
                        });
                        break;
                    case "118":
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // For code 118, the sender's account is passed as the callId
                                // argument of onInviteTimeout.
                                onInviteTimeout(account);
                            }
                        });
                        break;
                    case "119":
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Codes 119 and 120 both call onUserLeftRoom, the same hook used
                                // by the SDK's user-left event.
                                onUserLeftRoom(account);
                            }
                        });
                        break;
                    case "120":
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onUserLeftRoom(account);
                            }
                        });
                        break;
                    case "121":
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onPeerBusy(account);
                            }
                        });
                        break;
                }
            }

            @Override
            public void onLog(String txt) {
                super.onLog(txt);
            }

            @Override
            public void onMessageChannelReceive(final String channelID, final String account, final int uid, final String msg) {
                super.onMessageChannelReceive(channelID, account, uid, msg);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onChannelMessage(channelID, account, uid, msg);
                    }
                });
            }

            @Override
            public void onUserAttrResult(final String account, final String key, final String value) {
                super.onUserAttrResult(account, key, value);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onUserAttrUpdated(account, key, value);
                    }
                });
            }

            @Override
            public void onUserAttrAllResult(final String account, final String value) {
                super.onUserAttrAllResult(account, value);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onUserAttrAll(account, value);
                    }
                });
            }

            @Override
            public void onReconnecting(final int nretry) {
                super.onReconnecting(nretry);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Each reconnecting notice immediately calls login2 again with the app id,
                        // uid and token stored in the session.
                        MeetingAppLike.meetingApp.getBaseAgoraAPI().login2(UserSession.getAppId(), UserSession.getUid(), UserSession.getAgoraToken(),0,"",60,5);
                    }
                });
            }

            @Override
            public void onReconnected(int fd) {
                super.onReconnected(fd);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }

            @Override
            public void onQueryUserStatusResult(final String name, final String status) {
                super.onQueryUserStatusResult(name, status);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }

            @Override
            public void onInviteReceived(final String channelID, final String account, final int uid,
                                         final String extra) {
                super.onInviteReceived(channelID, account, uid, extra);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Incoming invites go to handleInviteReceived, which reports a missed call
                        // and opens the accept screen when the extra JSON parses.
                        handleInviteReceived(channelID, account, uid, extra);
                    }
                });
            }


            @Override
            public void onInviteAcceptedByPeer(final String channelID, final String account,
                                               final int uid, final String extra) {
                super.onInviteAcceptedByPeer(channelID, account, uid, extra);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handleInviteAccepted(channelID, account, uid, extra);
                    }
                });
            }

            @Override
            public void onInviteRefusedByPeer(final String channelID, final String account,
                                              final int uid, final String extra) {
                super.onInviteRefusedByPeer(channelID, account, uid, extra);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handleInviteRefused(channelID, account, uid, extra);
                    }
                });
            }

            @Override
            public void onInviteFailed(final String channelID, final String account, final int uid,
                                       final int ecode, final String extra) {
                super.onInviteFailed(channelID, account, uid, ecode, extra);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handleInviteFailed(channelID, account, uid, ecode, extra);
                    }
                });
            }

            @Override
            public void onInviteEndByPeer(final String channelID, final String account, final int uid, final String extra) {
                super.onInviteEndByPeer(channelID, account, uid, extra);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handleInviteEndedByPeer(channelID, account, uid, extra);
                    }
                });
            }

            @Override
            public void onInvokeRet(final String error, final String name, final String result) {
                super.onInvokeRet(error, name, result);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The invoke result is passed on as (error, name, result), matching the
                        // hook's (cmd, arg1, jsonRet) parameter order.
                        onInvokeResult(error, name, result);
                    }
                });
            }

        });
    }

    // 调键盘中发送按钮回调
    public void onEnterKeyPressed() {
    }

    // Enter监听
    protected final View.OnKeyListener enterKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
            // Only the key-up of Enter calls onEnterKeyPressed and hides the soft keyboard if the
            // input method is active. That event returns true. Every other event returns false,
            // including the Enter key-down, so it still reaches the view.
            if ((keyCode == KeyEvent.KEYCODE_ENTER)
                    && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                onEnterKeyPressed();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
                }
                return true;
            }
            return false;
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only receivers that were created are unregistered. The logout receiver always exists
        // after onCreate, while the network receiver exists only after registerNetReceiver.
        if (netCutoverReceiver != null) unregisterReceiver(netCutoverReceiver);
        if (logoutReceiver != null) unregisterReceiver(logoutReceiver);
    }

    /**
     * 房间无人时通知服务器
     */
    protected void requestCloseRoom() {
        // The user is identified by uid for free login and by mobile number otherwise. The room id
        // comes from the video settings, and the success result is ignored.
        String userName = UserSession.isFreeLogin() ? UserSession.getUid() : UserSession.getMobile();
        RequestConfig config = new RequestConfig(ApiUrls.CLOSE_ROOM_URL, context, ApiParams.roomInviteParams(getVideoSettings().mRoomId, userName), new GsonParser(BaseBean.class), sessionTag);
        NetManager.getInstance().request(config, new ResponseCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean result) {}
        });
    }

    /**
     * 调用方法，确保已登录Signaling服务器
     */

    protected boolean ensureLoggedIn() {

        // The connection state is queried twice: once to decide whether to show the reconnect
        // dialog, and once for the return value. A false result means the dialog is up and the
        // caller should stop.
        if (!LoginManager.getInstance().setContext(context).isSignalConnected()) showReloginDialog();
        return LoginManager.getInstance().setContext(context).isSignalConnected();
    }

    /**
     * 未登录的时候提示用户重新登录的对话框
     */
    protected void showReloginDialog() {
        DialogHelper.showConnectionLostDialog(context, new DialogHelper.OperationCallback() {
            @Override
            public void confirmOperation() {
                // Free-login users are reset and sent back to the login screen with a cleared
                // task. Other users reconnect in place through loginWithSignaling.
                if (UserSession.getFreeLoginFlag()) {
                    getVideoSettings().reset();
                    Intent intent = new Intent(context, VerificationLoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                } else {
                    loginWithSignaling();
                }
            }

            @Override
            public void cancleOperation() {
            }
        });
    }

    /**
     * 登录信令服务
     */
    public void loginWithSignaling() {
        // The loading dialog is shown before the request and closed on both outcomes. When the
        // login bean is null, the dialog is only closed.
        loadingDialog.show();
        LoginManager.getInstance().setContext(context).login(new SignalingLoginCallback() {
            @Override
            public void onLoggedIn(SignalingLoginBean loginBean) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (loginBean != null) {
                    ((AgoraBaseActivity) context).bindAgoraCallback(null);
                    // The SDK callback is rebound before login2, so the SDK login result reaches
                    // this activity. The app id, uid and token come from the login response
                    // entity.
                    MeetingAppLike.meetingApp.getBaseAgoraAPI().login2(loginBean.getEntity().getAppId(), loginBean.getEntity().getUid(),loginBean.getEntity().getAgoraToken(),0,"",60,5);
                }
            }

            @Override
            public void onLoggedOut() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * 加入房间
     */
    protected void joinRoom() {
        // Joins pendingRoomId through CallManager, using the uid for free login or the mobile
        // number otherwise.
        String userMobile = UserSession.getMobile();
        String userName = UserSession.isFreeLogin() ? UserSession.getUid() : userMobile;
        CallManager.getInstance(context).joinRoom(pendingRoomId, "", userName, new ResultCallback<JoinRoomBean>() {
            @Override
            public void onSuccess(JoinRoomBean result) {
                // On success, the join result is handed to joinMeeting for the same pending room
                // id.
                CallManager.getInstance(context).joinMeeting(pendingRoomId, result);
                joinReady = true;
            }

            @Override
            public void onError(String errorMsg) {
                joinReady = true;
            }
        });
    }

    @Override
    public void onResult(String json) {
    }

    /**
     * 注册网络切换广播
     */

    protected void registerNetReceiver() {
        // The receiver and filter are created lazily and reused on later calls.
        if (netCutoverReceiver == null) netCutoverReceiver = new NetCutoverReceiver();
        if (netIntentFilter == null)
            netIntentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(netCutoverReceiver, netIntentFilter);
        netCutoverReceiver.setNetWorkBackCall(new NetCutoverReceiver.NetWorkBackCall() {
            @Override
            public void mobileWork(NetworkInfo.State state) {
                // Only a connected state updates networkType and calls onNetworkConnected. Other
                // mobile or Wi-Fi states are ignored.
                if (state == NetworkInfo.State.CONNECTED) {
                    networkType = mobileNetworkName;
                    onNetworkConnected(state);
                }
            }

            @Override
            public void wifiWork(NetworkInfo.State state) {
                if (state == NetworkInfo.State.CONNECTED) {
                    networkType = wifiNetworkName;
                    onNetworkConnected(state);
                }
            }

            @Override
            public void notNetWork() {
                // Losing all networks calls the onNetworkLost hook without changing networkType.
                onNetworkLost();
            }
        });
    }

    /**
     * 注册用户踢下线监视广播
     */
    protected void registerLogoutReceiver() {
        // Listens for the "com.logout.receiver" action. The filter and receiver are created only
        // once per activity.
        if (logoutIntentFilter == null) logoutIntentFilter = new IntentFilter("com.logout.receiver");
        if (logoutReceiver == null) logoutReceiver = new LogoutReceiver();
        context.registerReceiver(logoutReceiver, logoutIntentFilter);
    }


    public void handleAgoraError(String name, int ecode, final String errorMsg) {
        // Inside a meeting, codes 204 and 206 request a new token. Code 1003 triggers a rebind and
        // reLogin unless a token fetch is already running. Code 208 resets the login counter to
        // zero. Other codes are ignored.
        if (SignalingRejoinManager.getInstance().isInMeeting()) {
            if (ecode == 204) {
                SignalingRejoinManager.getInstance().fetchNewToken();

            } else if (ecode == 206) {
                SignalingRejoinManager.getInstance().fetchNewToken();

            } else {
                if (!SignalingRejoinManager.getInstance().getFetchingToken() && ecode == 1003) {

                    bindAgoraCallback(null);
                    SignalingRejoinManager.getInstance().reLogin();

                } else if (ecode == 208) {
                    SignalingRejoinManager.getInstance().resetLoginCount(0);
                }
            }
        } else {

            // Outside a meeting, only code 1003 is handled. login2 is retried only when the SDK
            // instance exists and the session's app id, uid and token are all non-blank.
            if (ecode == 1003 && MeetingAppLike.meetingApp.getBaseAgoraAPI() != null && !MiscUtils.isBlank(UserSession.getAppId())
                && !MiscUtils.isBlank(UserSession.getUid()) && !MiscUtils.isBlank(UserSession.getAgoraToken())) {

                MeetingAppLike.meetingApp.getBaseAgoraAPI().login2(UserSession.getAppId(), UserSession.getUid(), UserSession.getAgoraToken(),0,"",60,5);
            }
        }
    }

}
