/*
 * Drives a get-verification-code button. It sends an SMS request for a phone number and type, and
 * meanwhile disables a TextView and counts down on it once per second until it becomes clickable
 * again with the finish label. One shared instance holds the labels, backgrounds and duration set
 * by reset(), plus the current view, timer and optional result listener. The countdown starts
 * right after the request is sent, not after it answers; a failed answer shows a message and
 * cancels the timer, which restores the button.
 */
package android.upedu.pmeeting.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.pmeeting.commonbase.net.ApiParams;
import android.pmeeting.commonbase.util.CommonUtils;
import android.upedu.netutil.interfaces.DataCallBack;
import android.upedu.netutil.net.NetUtil;
import android.upedu.netutil.net.Parser;
import android.upedu.netutil.net.RequestVO;
import android.upedu.pmeeting.MeetingAppLike;
import android.upedu.pmeeting.R;
import android.upedu.pmeeting.bean.BaseBean;
import android.widget.TextView;
import android.widget.Toast;

/**
 * @desc :获取验证码助手类
 */
public class VerifyCodeHelper {

    /**
     * Passed as the request's tag to the network call.
     */
    private final String      logTag            = "UP-TVTOUCH";

    private static VerifyCodeHelper instance;

    /**
     * Lazily created shared instance; every caller shares its fields, including the listener and
     * the target view.
     */
    public static VerifyCodeHelper getInstance() {
        if (instance == null) {
            instance = new VerifyCodeHelper();
        }
        return instance;
    }

    private static final String RESEND_LABEL = "重新获取";
    private static final String CAPTCHA_LABEL = "获取验证码";
    private static final int DEFAULT_DURATION = 60;
    private static final int STEP = 1;
    private static final int NO_VALUE = -1;
    private static final int NO_RESOURCE = -1;

    private String normalText;
    private String finishText;
    private int    tickBackground;
    private int    finishBackground;
    private int    totalSeconds;

    public interface CountDownListener {

        void onTick ();

        void onFinish ();
    }

    public interface SendResultListener {

        void onSendSuccess ();

        void onSendFailure ();
    }

    private SendResultListener listener;

    /**
     * Restores the default labels from resources, no background changes and 60 seconds. Call this
     * before starting a countdown, since until then totalSeconds is 0 and both labels are null.
     */
    public VerifyCodeHelper reset() {
        applyParams(null, null, NO_RESOURCE, NO_RESOURCE,
                DEFAULT_DURATION);
        return instance;
    }

    private VerifyCodeHelper applyParams(String normalLabel, String finishLabel, int tickRes,
                                         int finishRes, int total) {
        this.normalText = getRecaptureText(normalLabel);
        this.finishText = getCaptchaText(finishLabel);
        this.tickBackground = normalizeTickBackground(tickRes);
        this.finishBackground = normalizeFinishBackground(finishRes);
        this.totalSeconds = clampDuration(total);
        return instance;
    }

    public String getRecaptureText (String expect) {
        if (expect == null) {
            return MeetingAppLike.meetingApp.getApplication().getString(R.string.recapture);
        }
        return expect;
    }

    public String getCaptchaText (String expect) {
        if (expect == null) {
            return MeetingAppLike.meetingApp.getApplication().getString(R.string.name_get_captcha);
        }
        return expect;
    }

    /**
     * Sends the code with no tick or finish callback; a listener set earlier by
     * startCountDownWithListener stays in place.
     */
    public void startCountDown(TextView view, Context context, String phone, String type) {
        startCountDownWithCallback(view, context, phone, type, null);
    }

    public void startCountDownWithListener(TextView view, Context context, String phone, String type,
                                         SendResultListener listener) {
        this.listener = listener;
        startCountDownWithCallback(view, context, phone, type, null);
    }

    private static CountDownTimer countDownTimer;
    private static boolean shouldNotify = true;
    private TextView targetView;

    public void startCountDownWithCallback(TextView view, Context context, String phone,
                                           String type, CountDownListener callback) {
        targetView = view;
        shouldNotify = true;
        // Counts the total seconds in one-second steps; each tick shows the remaining whole
        // seconds by integer division, e.g. 42,600 ms shows "42s".
        countDownTimer = new CountDownTimer(totalSeconds * 1000, 1000){
            @Override
            public void onTick(long millisUntilFinished) {
                view.setText(millisUntilFinished / 1000 + "s");
                // shouldNotify is reset to true on each start, so the tick callback and tick
                // background run on the first tick only; after that only the text changes.
                if (shouldNotify) {
                    if (callback != null){
                        callback.onTick();
                        shouldNotify = false;
                    }
                    if (tickBackground != NO_VALUE) {
                        view.setBackgroundResource(tickBackground);
                        shouldNotify = false;
                    }
                }
            }
            @Override
            public void onFinish() {
                view.setClickable(true);
                view.setText(finishText);
                if (finishBackground != NO_VALUE) {
                    view.setBackgroundResource(finishBackground);
                }
                if (callback != null)
                    callback.onFinish();
            }
        };
        // The request is sent before the timer starts, and the timer does not wait for its answer.
        sendSmsCode(context, phone, type);
        startTimer();
    }

    /**
     * Requires a prior startCountDownWithCallback, which sets targetView and countDownTimer.
     */
    public void startTimer() {
        targetView.setClickable(false);
        targetView.setText(MeetingAppLike.meetingApp.getApplication().getString(R.string.name_get_captcha));
        countDownTimer.start();
    }

    /**
     * Acts on the most recent view and timer; this is how a failed send restores the button.
     */
    public void cancelTimer() {
        targetView.setClickable(true);
        targetView.setText(MeetingAppLike.meetingApp.getApplication().getString(R.string.name_get_captcha));
        countDownTimer.cancel();
    }

    /**
     * 发送验证码
     */
    private void sendSmsCode(final Context context, String phone, String type) {
        RequestVO requestVO = new RequestVO("http://api.example/meeting/v1/sendSms",
                ApiParams.mobileTypeParams(phone, type), new Parser(BaseBean.class), logTag, null);
        requestVO.isUseLocal = false;
        NetUtil.getInstance().requestData(requestVO, new DataCallBack() {
            @Override
            public void onSuccess(Object obj) {
                handleResult((BaseBean) obj);
            }

            public void handleResult(BaseBean bean) {
                // Success means the bean's success field is exactly the string "true"; anything
                // else, including "TRUE", takes the failure path.
                if ("true".equals(bean.getSuccess())) {
                    if (listener != null) {
                        listener.onSendSuccess();
                    }
                    Toast.makeText(context,
                            context.getResources().getString(R.string.send_success),
                            Toast.LENGTH_SHORT).show();
                } else {
                    if (listener != null) {
                        listener.onSendFailure();
                    }
                    // Prefers the server's message and falls back to a generic failure text.
                    if (bean != null && !CommonUtils.isBlank(bean.getMessage())) {
                        Toast.makeText(context, bean.getMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context,
                                context.getResources().getString(R.string.vc_send_fail),
                                Toast.LENGTH_SHORT).show();
                    }
                    cancelTimer();
                }
            }
        });
    }

    /**
     * -1 marks no background; any other resource id is kept and applied on the first tick.
     */
    public int normalizeTickBackground(int res) {
        if (res != NO_RESOURCE) {
            return res;
        } else {
            return NO_VALUE;
        }
    }

    public int normalizeFinishBackground(int res) {
        if (res != NO_RESOURCE) {
            return res;
        } else {
            return NO_VALUE;
        }
    }

    /**
     * Durations of 60 seconds or less become 60, e.g. 30 gives 60 while 90 stays 90.
     */
    public int clampDuration(int seconds) {
        if(seconds>DEFAULT_DURATION){
            return seconds;
        }
        return DEFAULT_DURATION;
    }

}
