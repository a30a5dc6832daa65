/*
 * Re-logs into the signaling service with up to three timed attempts driven by CountDownManager,
 * and can fetch a fresh token from the server login endpoint. reLogin starts a countdown of 10,
 * 20, then 30 seconds and calls login2. When a countdown ends while loggedIn is still false, the
 * listener registered in the constructor retries or reports failure. fetchNewToken posts the
 * stored credentials and, on success, saves the account data before notifying the listener.
 * resetLoginCount and giveUp stop the cycle.
 */
package android.upedu.pmeeting.utils;

import android.pmeeting.commonbase.net.ApiParams;
import android.pmeeting.commonbase.net.GsonParser;
import android.pmeeting.commonbase.net.NetManager;
import android.pmeeting.commonbase.net.RequestConfig;
import android.pmeeting.commonbase.net.ResponseCallback;
import android.pmeeting.commonbase.util.Prefs;
import android.pmeeting.commonbase.util.UserSession;
import android.upedu.pmeeting.MeetingAppLike;
import android.upedu.pmeeting.bean.SignalingLoginBean;
import android.util.Log;

import io.agora.AgoraAPIOnlySignal;

public class SignalingRejoinManager {

    /**
     * Also tags the token request, so resetLoginCount can cancel it through NetManager.
     */
    private final String tag = "RejoinSignaling";
    /**
     * Counts reLogin attempts in the current cycle; both reLogin and the countdown listener stop
     * retrying once it reaches 3.
     */
    private int loginCount = 0;
    protected boolean inMeeting = false;
    private boolean fetchingToken = false;
    private boolean loggedIn = false;
    private boolean countdownFinished = false;

    /**
     * Created when the class is initialized, so the countdown listener is registered before any
     * caller uses the instance.
     */
    private static volatile SignalingRejoinManager INSTANCE = new SignalingRejoinManager();

    public static SignalingRejoinManager getInstance() {
        return INSTANCE;
    }


    private RejoinListener listener;

    public void setListener(RejoinListener listener) {
        this.listener = listener;
    }

    public SignalingRejoinManager() {
        registerSignalingCallback();
    }

    private void registerSignalingCallback() {
        // onFinish drives the retry loop: each reLogin starts a countdown, and its end decides
        // whether to try again.
        CountDownManager.getInstance().withListener(new CountDownManager.CountDownListener() {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                countdownFinished = true;

                // 倒计时结束时重新登录，超过3次则放弃
                if (!isLoggedIn()) {

                    // Example: attempts 1 and 2 time out and call reLogin again. When the
                    // 30-second countdown ends with loginCount at 3, the countdown is cancelled
                    // and onRejoinFailed is called, but only if a listener is set.
                    if (loginCount < 3) {
                        reLogin();
                    } else {
                        if (listener != null) {
                            CountDownManager.getInstance().cancel();
                            listener.onRejoinFailed();
                        }
                    }

                }


            }
        });
    }

    public void fetchNewToken() {
        // Marks a token fetch in progress and no active login before the request starts. Every
        // response path clears fetchingToken again.
        setFetchingToken(true);
        setLoggedIn(false);

        // Logs in again with the credentials kept in UserSession. The response is parsed into
        // SignalingLoginBean, and the request carries tag so it can be cancelled.
        RequestConfig config = new RequestConfig("https://conference.meeting.example/meeting/v1/login", MeetingAppLike.meetingApp.context, ApiParams.loginParams(UserSession.getMobile(),
                "1",
                UserSession.getPassword(),
                UserSession.getMac(),
                UserSession.getPhoneType()
        ), new GsonParser(SignalingLoginBean.class), tag);

        NetManager.getInstance().request(config, new ResponseCallback<SignalingLoginBean>() {

            @Override
            public void onError() {
                setFetchingToken(false);
                if (listener != null)
                    listener.onRejoinFailed();
                Log.e("TAG", "*********获取新token失败");
            }

            @Override
            public void onSuccess(SignalingLoginBean bean) {
                // Success needs a non-null bean, a true success flag and a non-null entity;
                // anything else reports onRejoinFailed. loggedIn stays false on both paths.
                if (bean != null && Boolean.valueOf(bean.getSuccess()) && bean.getEntity() != null) {
                    saveLoginInfo(bean);

                    setFetchingToken(false);
                    Log.e("TAG", "获取新token成功--------");

                    if (listener != null)
                        listener.onRejoinSuccess();


                } else {
                    setFetchingToken(false);
                    if (listener != null)
                        listener.onRejoinFailed();
                    Log.e("TAG", "*********获取新token失败");
                }
            }
        });

    }


    public void reLogin() {
        AgoraAPIOnlySignal signaling = MeetingAppLike.meetingApp.getBaseAgoraAPI();
        // Does nothing when the signaling object is missing or three attempts have already been
        // made.
        if (signaling != null && loginCount < 3) {


            setLoggedIn(false);

            // The old countdown is reset before the counter grows, so the new length 10 *
            // loginCount gives 10 s, then 20 s, then 30 s.
            CountDownManager.getInstance().reset();
            countdownFinished = false;
            ++loginCount;
            CountDownManager.getInstance().withSeconds(10 * loginCount).start();

            // onFinish retries unless isLoggedIn() has turned true by then; nothing in this class
            // sets it to true.
            signaling.login2(UserSession.getAppId(), UserSession.getUid(), UserSession.getAgoraToken(), 0, "", 60,5);
            Log.e("TAG", "reLoginSignaling: 重新登录中，登录次数--------"+loginCount);
        }
    }

    public interface RejoinListener {
        void onRejoinSuccess();

        void onRejoinFailed();
    }


    /**
     * Requires a non-null entity. Integer.valueOf throws NumberFormatException if the uid is not a
     * decimal integer. A blank avatar is stored as "".
     */
    public void saveLoginInfo(SignalingLoginBean loginBean) {
        MeetingAppLike.getVideoSettings().mAppId = loginBean.getEntity().getAppId();
        MeetingAppLike.getVideoSettings().mUid = Integer.valueOf(loginBean.getEntity().getUid());
        MeetingAppLike.getVideoSettings().mMobile = UserSession.getMobile();
        MeetingAppLike.getVideoSettings().mUserName = loginBean.getEntity().getName();
        MeetingAppLike.getVideoSettings().mChannelKey = loginBean.getEntity().getAgoraToken();

        Prefs.getInstance().putString("name", loginBean.getEntity().getName());
        Prefs.getInstance().putString("appId", loginBean.getEntity().getAppId());
        Prefs.getInstance().putString("record", loginBean.getEntity().getRecord());
        Prefs.getInstance().putBoolean("isLogin", true);
        Prefs.getInstance().putBoolean("isFreeLogin", false);
        Prefs.getInstance().putString("agoraToken", loginBean.getEntity().getAgoraToken());
        Prefs.getInstance().putString("uid", loginBean.getEntity().getUid());
        Prefs.getInstance().putString("avatar", !MiscUtils.isBlank(loginBean.getEntity().getAvatar()) ? loginBean.getEntity().getAvatar() : "");
        Prefs.getInstance().putString("mobile", UserSession.getMobile());
        Prefs.getInstance().addToHistory("mobileHistroy", UserSession.getMobile());
        Prefs.getInstance().putString("channelName", loginBean.getEntity().getChannelName());
        Prefs.getInstance().putString("channelID", loginBean.getEntity().getChannelID());
        Prefs.getInstance().putString("channelAccount", loginBean.getEntity().getChannelAccount());
        Prefs.getInstance().putString("position", loginBean.getEntity().getJob());
        Prefs.getInstance().putString("admin", loginBean.getEntity().getAdmin());
    }

    public int getLoginCount() {
        return loginCount;
    }


    public boolean isInMeeting() {
        return inMeeting;
    }

    public void setInMeeting(boolean inMeeting) {
        this.inMeeting = inMeeting;
    }


    public boolean getFetchingToken() {
        return fetchingToken;
    }

    public void setFetchingToken(boolean fetchingToken) {
        this.fetchingToken = fetchingToken;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public boolean isCountdownFinished() {
        return countdownFinished;
    }

    public void setCountdownFinished(boolean countdownFinished) {
        this.countdownFinished = countdownFinished;
    }


    /**
     * Does nothing without a listener. Otherwise it resets the counter and countdown, then reports
     * failure.
     */
    public void giveUp() {

        if (listener != null) {
            resetLoginCount(0);

            listener.onRejoinFailed();
        }

    }

    /**
     * Returns the singleton for chaining; for example, withLoginCount(0).reLogin() starts a fresh
     * cycle at 10 seconds.
     */
    public SignalingRejoinManager withLoginCount(int count) {
        resetLoginCount(count);
        return INSTANCE;

    }

    /**
     * Cancels the tagged token request and the countdown and sets the counter. It also marks the
     * countdown finished and the login as not active.
     */
    public void resetLoginCount(int loginCount) {
        NetManager.getInstance().cancel(tag);
        this.loginCount = loginCount;
        setCountdownFinished(true);
        setLoggedIn(false);
        CountDownManager.getInstance().cancel();
    }
}
