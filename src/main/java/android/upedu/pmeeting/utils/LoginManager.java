/*
 * Logs the user in to the meeting server by password, verification code or free account, and
 * stores the returned session. Each call posts a RequestConfig through NetManager with a Gson
 * parser for SignalingLoginBean. A response counts as good only when it is non-null, its success
 * flag reads as true and it has an entity. Good password and code logins go through saveLoginInfo,
 * loginSignaling also logs in to Agora signaling, and the free-account login only hands the entity
 * back. setContext must be called first, as requests and toasts use the stored context.
 */
package android.upedu.pmeeting.utils;

import android.content.Context;
import android.pmeeting.commonbase.model.CurrentUserSettings;
import android.pmeeting.commonbase.net.ApiParams;
import android.pmeeting.commonbase.net.GsonParser;
import android.pmeeting.commonbase.net.NetManager;
import android.pmeeting.commonbase.net.RequestConfig;
import android.pmeeting.commonbase.net.ResponseCallback;
import android.pmeeting.commonbase.util.DialogHelper;
import android.pmeeting.commonbase.util.Prefs;
import android.pmeeting.commonbase.util.UserSession;
import android.upedu.netutil.net.Utils;
import android.upedu.pmeeting.MeetingAppLike;
import android.upedu.pmeeting.R;
import android.upedu.pmeeting.bean.SignalingLoginBean;
import android.upedu.pmeeting.callback.LoginEntityCallback;
import android.upedu.pmeeting.callback.SignalingLoginCallback;
import android.upedu.pmeeting.callback.TextCallback;

import com.android.volley.VolleyLog;

import io.agora.AgoraAPIOnlySignal;

public class LoginManager {
    /**
     * LoginHolder creates the one instance lazily on first use; the instance field only caches
     * that reference.
     */
    public static LoginManager getInstance() {
        if (null == instance) {
            instance = LoginHolder.INSTANCE;
        }
        return instance;
    }

    /**
     * Overwrites the context shared by all later calls, so callbacks still pending toast on the
     * most recently set context. Returning the instance allows
     * getInstance().setContext(c).login(cb).
     */
    public LoginManager setContext(Context context) {
        this.context = context;
        return instance;
    }

    private static class LoginHolder {
        private static final LoginManager INSTANCE = new LoginManager();
    }

    private static LoginManager instance;
    
    private CurrentUserSettings getUserSettings() {
        return MeetingAppLike.getVideoSettings();
    }

    private LoginManager() {
    }

    private Context context;

    public void login(final SignalingLoginCallback callback) {
        RequestConfig config = new RequestConfig("https://meeting-api.example/meeting/v1/login", context,
                ApiParams.loginParams(UserSession.getMobile(), "1", UserSession.getPassword(), UserSession.getMac(), UserSession.getPhoneType()),
                new GsonParser(SignalingLoginBean.class), VolleyLog.TAG);
        NetManager.getInstance().request(config, new ResponseCallback<SignalingLoginBean>() {

            @Override
            public void onSuccess(SignalingLoginBean o) {
                // Boolean.valueOf is true only for true (in any letter case if a string), so a
                // missing flag counts as failure. The server message, or empty text for a null
                // body, is toasted, and the callback is told the user is logged out.
                if (o != null && Boolean.valueOf(o.getSuccess()) && o.getEntity() != null) {
                    saveLoginInfo(o);
                    if (null != callback) {
                        callback.onLoggedIn(o);
                    }
                } else {
                    DialogHelper.showToast(context, "" + (o != null ? o.getMessage() : ""));
                    if (null != callback) {
                        callback.onLoggedOut();
                    }
                }
            }

            @Override
            public void onError() {
                // The callback hears of the failure before the network-error toast is shown.
                if (null != callback) {
                    callback.onLoggedOut();
                    }
                DialogHelper.showToast(context, context.getString(R.string.login_fail_check_net));
            }
            
        });
    }

    public void loginByCode(String verifyCode, final SignalingLoginCallback callback) {
        RequestConfig config = new RequestConfig("https://meeting-api.example/meeting/v1/loginCode", context, 
                ApiParams.verifyCodeParams(UserSession.getMobile(), verifyCode),
                new GsonParser(SignalingLoginBean.class), VolleyLog.TAG);
        NetManager.getInstance().request(config, new ResponseCallback<SignalingLoginBean>() {
            @Override
            public void onSuccess(SignalingLoginBean o) {
                if (o != null && Boolean.valueOf(o.getSuccess()) && o.getEntity() != null) {
                    saveLoginInfo(o);
                    //保存密码到本地
                    Prefs.getInstance().put("password", o.getEntity().getPwd());
                    if (null != callback) {
                        callback.onLoggedIn(o);
                    }
                } else {
                    DialogHelper.showToast(context, "" + (o != null ? o.getMessage() : ""));
                    if (null != callback) {
                        callback.onLoggedOut();
                    }
                }
            }

            @Override
            public void onError() {
                if (null != callback) {
                    callback.onLoggedOut();
                }
                DialogHelper.showToast(context, context.getString(R.string.login_fail_check_net));
            }
        });
    }
    
    /**
     * Writes the entity into the in-memory CurrentUserSettings and into Prefs. The uid must be a
     * decimal string: Integer.valueOf("42") gives 42. A non-numeric uid throws
     * NumberFormatException after mAppId is already set and before any Prefs write. The uid and
     * channelID keys written here are the ones LiveRoomUtil.checkLiveStatus sends.
     */
    public void saveLoginInfo(SignalingLoginBean o) {
        getUserSettings().mAppId = o.getEntity().getAppId();
        getUserSettings().mUid = Integer.valueOf(o.getEntity().getUid());
        getUserSettings().mMobile = UserSession.getMobile();
        getUserSettings().mUserName = o.getEntity().getName();
        getUserSettings().mChannelKey = o.getEntity().getAgoraToken();
        Prefs.getInstance().put("name", o.getEntity().getName());
        Prefs.getInstance().put("appId", o.getEntity().getAppId());
        Prefs.getInstance().put("record", o.getEntity().getRecord());
        Prefs.getInstance().put("isLogin", true);
        Prefs.getInstance().put("isFreeLogin", false);
        Prefs.getInstance().put("agoraToken", o.getEntity().getAgoraToken());
        Prefs.getInstance().put("uid", o.getEntity().getUid());
        // A blank avatar is stored as an empty string.
        Prefs.getInstance().put("avatar", !MiscUtils.isBlank(o.getEntity().getAvatar()) ? o.getEntity().getAvatar() : "");
        Prefs.getInstance().put("mobile", UserSession.getMobile());
        // Appends the mobile under the key "mobileHistroy"; readers must use that exact spelling.
        Prefs.getInstance().appendHistory("mobileHistroy", UserSession.getMobile());
        Prefs.getInstance().put("channelName", o.getEntity().getChannelName());
        Prefs.getInstance().put("channelID", o.getEntity().getChannelID());
        Prefs.getInstance().put("channelAccount", o.getEntity().getChannelAccount());
        Prefs.getInstance().put("position", o.getEntity().getJob());
        Prefs.getInstance().put("admin", o.getEntity().getAdmin());
    }

    /**
     * Does nothing when no signaling instance is returned; the numeric login2 arguments are passed
     * as fixed values.
     */
    private void signalLogin(String appId, String account, String token) {
        AgoraAPIOnlySignal agoraAPI = AgoraAPIOnlySignal.getInstance(
                context, appId);
        if (agoraAPI != null) {
            agoraAPI.login2(appId, account, token, 0, "", 60, 5);
        }
    }

    public boolean isSignalConnected() {
        // Without network it toasts and returns a second connectivity check rather than false
        // directly. With network it returns whether the app's signaling client reports status 2,
        // and false when there is no client.
        if (!Utils.hasConnectedNetwork(context)) {
            DialogHelper.showToast(context, context.getString(R.string.not_net_work));
            return Utils.hasConnectedNetwork(context);
        }
        if (MeetingAppLike.meetingApp.getBaseAgoraAPI() == null) return false;
        return MeetingAppLike.meetingApp.getBaseAgoraAPI().getStatus() == 2;
    }

    public void loginSignaling(final TextCallback callback) {
        RequestConfig config = new RequestConfig("https://meeting-api.example/meeting/v1/login", context,
                ApiParams.loginParams(UserSession.getMobile(), "1", UserSession.getPassword(), UserSession.getMac(), UserSession.getPhoneType()),
                new GsonParser(SignalingLoginBean.class), VolleyLog.TAG);
        // debug is a static flag, so setting it here also affects every request built afterwards.
        RequestConfig.debug = true;
        NetManager.getInstance().request(config, new ResponseCallback<SignalingLoginBean>() {
            @Override
            public void onSuccess(SignalingLoginBean o) {
                if (o != null && Boolean.valueOf(o.getSuccess()) && o.getEntity() != null) {
                    // The signaling login starts before the session is saved, and the callback
                    // gets the app id. A rejected response calls onEmpty without a toast.
                    signalLogin(o.getEntity().getAppId(), o.getEntity().getUid(), o.getEntity().getAgoraToken());
                    saveLoginInfo(o);
                    if (null != callback) {
                        callback.onText(o.getEntity().getAppId());
                    }
                } else {
                    if (null != callback) {
                        callback.onEmpty();
                    }
                }
            }

            
        });

    }
    
    /**
     * callback is called without a null check, so it must not be null. Unlike the other logins,
     * nothing is saved here: the entity goes to the caller, and failures also toast a message.
     */
    public void loginFreeAccount(int registerType, String mobile, String pwd, final LoginEntityCallback callback) {
        RequestConfig config = new RequestConfig("https://meeting-api.example/meeting/v1/freeAccountLogin", context, 
                ApiParams.clientRegisterParams(registerType, mobile, "", pwd), 
                new GsonParser(SignalingLoginBean.class), VolleyLog.TAG);
        NetManager.getInstance().request(config, new ResponseCallback<SignalingLoginBean>() {
            @Override
            public void onSuccess(SignalingLoginBean o) {
                if (o != null && Boolean.valueOf(o.getSuccess()) && o.getEntity() != null) {
                    callback.onEntityLoaded(o.getEntity());
                } else {
                    callback.onFailed();
                    DialogHelper.showToast(context, context.getString(R.string.user_login_fail));
                }
            }
            @Override
            public void onError() {
                callback.onFailed();
                DialogHelper.showToast(context, context.getString(R.string.login_fail_check_net));
            }
        });
    }
}
