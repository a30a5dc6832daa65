/*
 * Routes a user who opens the app from a link to either a meeting room or a live course. initData
 * reads the link's query, then either sends a user with no stored mobile or token to the
 * verification login page, or starts a chain: signaling login, then Agora login2, then live login
 * through TCLoginMgr on the Agora start callback. Live login success, or Agora error 208 while
 * online, requests permissions. onPermissionsGranted then checks the course's live status or joins
 * the room. Most failure steps open the verification login page and finish this activity.
 */
package android.upedu.pmeeting.common.activity;

import android.content.Intent;
import android.net.Uri;
import android.pmeeting.commonbase.net.ApiParams;
import android.pmeeting.commonbase.net.GsonParser;
import android.pmeeting.commonbase.net.NetManager;
import android.pmeeting.commonbase.net.RequestConfig;
import android.pmeeting.commonbase.net.ResponseCallback;
import android.pmeeting.commonbase.util.DialogHelper;
import android.upedu.pmeeting.utils.MiscUtils;
import android.pmeeting.commonbase.util.Prefs;
import android.pmeeting.commonbase.util.UserSession;
import android.upedu.pmeeting.MeetingAppLike;
import android.upedu.pmeeting.R;
import android.upedu.pmeeting.base.AgoraBaseActivity;
import android.upedu.pmeeting.bean.SignalingLoginBean;
import android.upedu.pmeeting.callback.SignalingLoginCallback;
import android.upedu.pmeeting.callback.StateCallback;
import android.upedu.pmeeting.meeting.activity.MeetAndChatActivity;
import android.upedu.pmeeting.meeting.bean.JoinRoomBean;
import android.upedu.pmeeting.user.activity.VerificationLoginActivity;
import android.upedu.pmeeting.utils.LoginManager;
import android.view.View;

import cc.evrotra.xiaozhibo.activity.XzbLivePlayerActivity;
import cc.evrotra.xiaozhibo.bean.LiveStatusBean;
import cc.evrotra.xiaozhibo.login.TCLoginMgr;
import cc.evrotra.xiaozhibo.utils.SharedPreferencesUtil;
import cc.evrotra.xiaozhibo.utils.ShowUtils;
import cc.evrotra.xiaozhibo.xzbnet.XzbConstantsOnline;
import cc.evrotra.xiaozhibo.xzbnet.XzbDataCallBack;
import cc.evrotra.xiaozhibo.xzbnet.XzbMyBaseParser;
import cc.evrotra.xiaozhibo.xzbnet.XzbNetUtil;
import cc.evrotra.xiaozhibo.xzbnet.XzbParamsMapUtil;
import cc.evrotra.xiaozhibo.xzbnet.XzbRequestVO;

/**
 * 用于外部链接打开应用时的跳转逻辑
 */
public class BrowsableOpenActivity extends AgoraBaseActivity implements TCLoginMgr.TCLoginCallback {

    /**
     * Filled from the link query in initData and read only later in onPermissionsGranted; they
     * stay null when the intent is not ACTION_VIEW, has no data URI, or the other mode was chosen.
     */
    private String roomId, roomPwd,courseId;
    /**
     * Boolean.valueOf gives true only for "true" in any letter case, so a missing or other isLive
     * value means meeting mode.
     */
    private boolean isLive;
    /**
     * Assigned only on the not-logged-in path of initData.
     */
    private Intent verificationIntent;  // 跳转到验证登录页面的通用Intent

    //直播登录
    private TCLoginMgr loginManager;

    @Override
    protected void initLayout() {
        disableStatusBarSetup();
        setContentView(R.layout.activity_splash);
        isConnected = true;

        // 初始化直播登录相关
        loginManager = TCLoginMgr.getInstance();
        // Registers this activity so the onSuccess and onFailure overrides below receive the live
        // login result started in loginWithPassword.
        loginManager.setTCLoginCallback(this);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {
        super.initData();
        registerNetReceiver();
        Intent intent = getIntent();
        String action = intent.getAction();
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri uri = intent.getData();
            if(uri != null){
                // For example isLive=TRUE&courseId=c1 reads courseId "c1", while isLive=1 counts
                // as false and reads roomId and roomPwd instead.
                isLive = Boolean.valueOf(uri.getQueryParameter("isLive"));
                if(isLive){
                    courseId = uri.getQueryParameter("courseId");
                }else {
                    roomId = uri.getQueryParameter("roomId");
                    roomPwd = uri.getQueryParameter("roomPwd");
                }
            }
        }
        // 未登录时跳到登录页面
        Prefs.getInstance().put("isBrowsable",true);
        // Either a blank mobile or a blank token is enough to skip the automatic login chain.
        if (MiscUtils.isBlank(UserSession.getMobile()) || MiscUtils.isBlank(UserSession.getToken())) {
            verificationIntent = new Intent(this, VerificationLoginActivity.class);
            verificationIntent.putExtra("isBrowsable",true);
            startActivity(verificationIntent);
            finish();
        }else {
            loginSignaling();
        }
    }

    private void loginSignaling() {
        // Dismissed in onLoggedOut or in onDestroy.
        loadingDialog.show();
        //这里代码获取登录，快速获取信令Token
        LoginManager.getInstance().setContext(context).login(new SignalingLoginCallback() {
            @Override
            public void onLoggedIn(SignalingLoginBean bean) {
                // 信令登录成功后获取token，app内自动登录
                loginWithPassword();
                MeetingAppLike.meetingApp.getBaseAgoraAPI().login2(bean.getEntity().getAppId(), bean.getEntity().getUid(), bean.getEntity().getAgoraToken(), 0, "", 60, 5);  // 异步调用，根据回调
            }

            @Override
            public void onLoggedOut() {
                // Guarded because the dialog may already be gone.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                startActivity(new Intent(BrowsableOpenActivity.this, VerificationLoginActivity.class));
                finish();
            }
        });
    }

    private void loginWithPassword() {
        // onStart continues the chain with the live login; onStop returns to the verification
        // login page and closes this activity.
        bindAgoraCallback(new StateCallback() {
            @Override
            public void onStart() {
                // 登录直播
                TCLoginMgr.getInstance().pwdLogin(UserSession.getMobile(), "");
            }

            @Override public void onStop() {
                startActivity(new Intent(BrowsableOpenActivity.this, VerificationLoginActivity.class));
                finish();
            }
        });
    }

    /**
     * 登录直播成功
     */
    @Override
    public void onSuccess() {
        // Permission results arrive in onPermissionsGranted, which picks the destination.
        requestPermissions();
    }

    /**
     * 登录直播失败
     *
     * @param errorCode
     * @param errorMessage
     */
    @Override
    public void onFailure(int errorCode, String errorMessage) {
        // Failure also returns to the login page, with a toast, and closes this screen.
        startActivity(new Intent(this, VerificationLoginActivity.class));
        DialogHelper.showToast(context, getString(R.string.live_login_fail));
        finish();
    }

    @Override
    public void handleAgoraError(String err, int code, String desc) {
        super.handleAgoraError(err, code, desc);
        // 错误码为208且已在线时，继续后续流程
        if (MeetingAppLike.meetingApp.getBaseAgoraAPI() != null && 208 == code && 1 == MeetingAppLike.meetingApp.getBaseAgoraAPI().isOnline()) {
            requestPermissions();
        }
    }

    /**
     * 获取权限成功后
     */
    @Override
    public void onPermissionsGranted() {
        super.onPermissionsGranted();
        // isLive was fixed in initData, before any login step ran.
        if(isLive){
            checkLiveStatus(courseId);
        }else {
            this.joinRoom(roomId, roomPwd, UserSession.getMobile());
        }
    }

    /**
     * 加入房间
     *
     * @param roomId
     */
    private void joinRoom(final String roomId, final String roomPwd, String mobile) {
        // The request carries the room id, password and the session mobile; sessionTag is passed
        // along with the request.
        RequestConfig requestConfig = new RequestConfig("http://api.example/meeting/v1/joinRoom", context, ApiParams.joinRoomParams(roomId, roomPwd, mobile), new GsonParser(JoinRoomBean.class), sessionTag);
        NetManager.getInstance().request(requestConfig, new ResponseCallback<JoinRoomBean>() {
            @Override
            public void onError() {
                // Only the base handling runs; no message is shown from this class.
                super.onError();
            }

            @Override
            public void onSuccess(JoinRoomBean responseBean) {
                // success is parsed with Boolean.valueOf, so only a "true" string counts, unlike
                // checkLiveStatus, which compares with "0".
                if (responseBean != null && Boolean.valueOf(responseBean.getSuccess()) && responseBean.getEntity() != null) {
                    // Sharpness 1 stores "4" and 3 stores "7"; any other value leaves the stored
                    // upperLimit as it was.
                    if (responseBean.getEntity().getSharpness() == 1) {
                        Prefs.getInstance().put("upperLimit", "4");
                    } else if (responseBean.getEntity().getSharpness() == 3) {
                        Prefs.getInstance().put("upperLimit", "7");
                    }
                    // Saves the password under the room id as key.
                    Prefs.getInstance().put(roomId, roomPwd);
                    // Reset first so values from an earlier meeting are not carried into the new
                    // one.
                    getVideoSettings().reset();
                    getVideoSettings().mRoomName = responseBean.getEntity().getRoomName();
                    // The identity 2 is passed on below as the string "2".
                    getVideoSettings().mIdentity = 2;
                    getVideoSettings().mChannelKey = responseBean.getEntity().getChannelKey();
                    final Intent intent = new Intent(context, MeetAndChatActivity.class);
                    getVideoSettings().setUserAllProperty(roomId, roomPwd, UserSession.getName(), "" + getVideoSettings().mIdentity);
                    BrowsableOpenActivity.this.startActivity(intent);
                    finish();
                } else if (responseBean != null) {
                    DialogHelper.showCancelOkDialog(context, responseBean.getMessage(), new DialogHelper.OperationCallback() {
                        @Override
                        public void confirmOperation() {

                        }

                        @Override
                        public void cancleOperation() {

                        }
                    }).show();
                }
            }
        });
    }

    /**
     * 检查直播状态
     */
    private void checkLiveStatus(String courseId) {
        // sessionTag is passed with this request as well; the parser turns the reply into a
        // LiveStatusBean.
        XzbRequestVO requestVO = new XzbRequestVO(XzbConstantsOnline.CHECK_LIVESTATUS, getApplicationContext(), XzbParamsMapUtil.getLiveStatus(courseId), new XzbMyBaseParser(LiveStatusBean.class), sessionTag);
        XzbNetUtil.getInstance().requestData(requestVO, new XzbDataCallBack() {
            @Override
            public void onSuccess(Object data) {
                handleLiveStatus((LiveStatusBean) data);
            }

            /**
             * 处理直播状态
             * @param data
             */
            private void handleLiveStatus(LiveStatusBean data) {
                // A null result only shows a toast and leaves this screen open.
                if (data == null) {
                    DialogHelper.showToast(context, getString(R.string.data_error));
                } else if (data.getSuccess().equals("0") && data.getEntity() != null) {
                    // This check runs first, so record "2" with status "3" shows the toast instead
                    // of opening the player.
                    if (data.getEntity().getRecord().equals("2") && !data.getEntity().getLiveStatus().equals("1")) {
                        DialogHelper.showToast(BrowsableOpenActivity.this, "该直播暂不支持回看");
                    } else if (data.getEntity().getLiveStatus().equals("1")) {
                        // A pull address containing "flv" only shows an information dialog, and
                        // the activity stays open.
                        if(data.getEntity().getPullAdress().contains("flv")){
                            ShowUtils.showBaseDialog(BrowsableOpenActivity.this, getString(R.string.live_transcoding_msg),
                                    false, getString(R.string.confirm), "", "",
                                    new ShowUtils.ConfirmCancleBackCall() {
                                        @Override
                                        public void confirmOperation() {

                                        }

                                        @Override
                                        public void cancleOperation() {

                                        }
                                    });
                        }else {
                            startLivePlayer(data.getEntity());
                        }
                    } else if (data.getEntity().getLiveStatus().equals("2")) {
                        // Statuses "2" and "4" only show a message; any status other than 1 to 4
                        // does nothing.
                        ShowUtils.showMsg(getApplicationContext(), getApplicationContext().getString(R.string.live_willbegin));
                    } else if (data.getEntity().getLiveStatus().equals("3")) {
                        startLivePlayer(data.getEntity());
                    } else if (data.getEntity().getLiveStatus().equals("4")) {
                        ShowUtils.showMsg(getApplicationContext(), getApplicationContext().getString(R.string.hoster_leave));
                    }
                } else {
                    DialogHelper.showToast(context, data.getMessage());
                }
            }

            @Override
            public void onFail() {
                super.onFail();
            }
        });
    }

    /**
     * 进入直播播放界面
     */
    private void startLivePlayer(LiveStatusBean.Entity data) {
        // Copies the course entity into the extras the player reads; the values come straight from
        // the response.
        Intent intent = new Intent(this, XzbLivePlayerActivity.class);
        intent.putExtra("pusher_id", SharedPreferencesUtil.getInstance().spGetString("zxbUserId"));
        intent.putExtra("play_url", data.getPullAdress());
        intent.putExtra("pusher_name", data.getTeacherName());
        intent.putExtra("pusher_avatar", data.getTeacherIcon());
        // heart_count and member_count both take scanCount, converted to strings by the "" +
        // concatenation.
        intent.putExtra("heart_count", "" + data.getScanCount());
        intent.putExtra("member_count", "" + data.getScanCount());
        intent.putExtra("group_id", data.getGroupId());
        intent.putExtra("play_type", data.getLiveStatus());
        // file_id reuses the group id, and timestamp is always "0".
        intent.putExtra("file_id", data.getGroupId());
        intent.putExtra("cover_pic", data.getCourseImage());
        intent.putExtra("timestamp", "0");
        intent.putExtra("room_title", data.getCourseName());
        intent.putExtra("teacherName", data.getTeacherName());
        intent.putExtra("teacherCompany", data.getTeacherCompany());
        intent.putExtra("teacherIcon", data.getTeacherIcon());
        intent.putExtra("courseId", data.getCourseId());
        intent.putExtra("courseNumber", data.getCourseNumber());
        intent.putExtra("screentype", data.getVideoType());
        startActivity(intent);
        // Finishing means pressing back in the player does not return to this routing screen.
        finish();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void showRelogin() {
        super.showRelogin();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a visible dialog from outliving its activity window.
        if(loadingDialog != null){
            loadingDialog.dismiss();
        }
    }
}
