/*
 * Singleton helper shared by live-push screens. It builds and sends the requests that create and
 * stop a live session through XzbNetUtil, asks for the runtime permissions streaming needs, sizes
 * and shows the chat input dialog, opens the member detail dialog, toggles microphone mute, and
 * turns incoming chat text into TCChatEntity items handed to a MessageRefresh. Because one
 * instance serves every caller, startTime and isCloseMic are shared state: creatLive sets
 * startTime, finishLive clears it, and openOrColseMic flips isCloseMic. The nested
 * TXPhoneStateListener pauses and resumes a pusher as the phone call state changes.
 */
package cc.evrotra.xiaozhibo.base;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.upedu.netutil.base.BaseBeanV2;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cc.evrotra.xiaozhibo.R;
import cc.evrotra.xiaozhibo.bean.OrderLiveBean;
import cc.evrotra.xiaozhibo.common.activity.TCBaseActivity;
import cc.evrotra.xiaozhibo.common.widget.TCInputTextMsgDialog;
import cc.evrotra.xiaozhibo.common.widget.danmaku.TCDanmuMgr;
import cc.evrotra.xiaozhibo.im.TCChatEntity;
import cc.evrotra.xiaozhibo.im.TCSimpleUserInfo;
import cc.evrotra.xiaozhibo.interfaces.MessageRefresh;
import cc.evrotra.xiaozhibo.push.DetailDialogFragment;
import cc.evrotra.xiaozhibo.utils.SharedPreferencesUtil;
import cc.evrotra.xiaozhibo.utils.ShowUtils;
import cc.evrotra.xiaozhibo.utils.XzbConstants;
import cc.evrotra.xiaozhibo.xzbnet.StringUtil;
import cc.evrotra.xiaozhibo.xzbnet.XzbDataCallBack;
import cc.evrotra.xiaozhibo.xzbnet.XzbMyBaseParser;
import cc.evrotra.xiaozhibo.xzbnet.XzbNetUtil;
import cc.evrotra.xiaozhibo.xzbnet.XzbParamsMapUtil;
import cc.evrotra.xiaozhibo.xzbnet.XzbRequestVO;

import com.tencent.rtmp.TXLivePusher;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 功能：直播逻辑处理类
 */

public class XzbLivePushUtil {
    /**
     * Simple class name, passed as the tag of each request this helper builds.
     */
    private String TAG = XzbLivePushUtil.class.getSimpleName();
    /**
     * Mute state last applied by openOrColseMic; true means the microphone is muted. Every caller
     * shares it because there is one instance.
     */
    private boolean isCloseMic = false;//默认打开mic

    /**
     * Returns the instance held by XzbLivePushHolder. The holder class is initialised on first
     * access, so the instance is created lazily, and JVM class initialisation makes that creation
     * thread-safe.
     */
    public static XzbLivePushUtil getInstance() {
        return XzbLivePushHolder.instance;
    }

    /**
     * Start time given to the last creatLive call; finishLive resets it to an empty string.
     */
    private String startTime;
    /**
     * 调用http接口创建直播
     *
     * @param activity
     * @param imageUrl
     * @param pushUrl
     * @param title
     * @param groupId
     * @param videoType
     * @param time
     * @param shareOut
     * @param callBack
     */
    public void creatLive(final TCBaseActivity activity, String imageUrl, String pushUrl, String title, String groupId, String videoType, String time, String shareOut,XzbDataCallBack callBack) {
        // Stored before the request is sent, so it is set even if the request later fails.
        startTime = time;
        // Parameters come from XzbParamsMapUtil.orderLive, with the user id read from
        // SharedPreferencesUtil under the key "uid" and the remaining arguments either fixed
        // literals or this method's inputs. The response is parsed into OrderLiveBean.
        XzbRequestVO voN = new XzbRequestVO("http://live.example/eus/v1/orderLive", activity, XzbParamsMapUtil.orderLive("1", time, imageUrl, "", SharedPreferencesUtil.getInstance().spGetString("uid"),
                "0.0",title,pushUrl,"1",groupId,videoType,shareOut), new XzbMyBaseParser(OrderLiveBean.class), TAG);
        // All result handling, success or failure, is left to the caller's callBack.
        XzbNetUtil.getInstance().requestData(voN, callBack);
    }

    /**
     * 直播权限判断
     *
     * @param activity
     * @return
     */
    public boolean checkPermission(Activity activity) {
        // Runtime permissions exist only from Android 6.0 (API 23); on older systems the method
        // returns true without checking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Collects every denied permission, so all of them are requested together in a single
            // system prompt.
            List<String> needPermissions = new ArrayList<>();
            int pres1 = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (pres1 != PackageManager.PERMISSION_GRANTED) {
                needPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            int pres2 = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
            if (pres2 != PackageManager.PERMISSION_GRANTED) {
                needPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            int pres3 = ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
            if (pres3 != PackageManager.PERMISSION_GRANTED) {
                needPermissions.add(Manifest.permission.CAMERA);
            }
            int pres4 = ActivityCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO);
            if (pres4 != PackageManager.PERMISSION_GRANTED) {
                needPermissions.add(Manifest.permission.RECORD_AUDIO);
            }
            // If anything is missing, the request is made with code 100 and false is returned. The
            // user's answer arrives later through the activity's onRequestPermissionsResult, not
            // through this return value.
            if (needPermissions.size() != 0) {
                ActivityCompat.requestPermissions(activity, needPermissions.toArray(new String[0]), 100);
                return false;
            }
        }
        // True means storage, camera and audio were all already granted, or the OS predates
        // runtime permissions.
        return true;
    }
    /**
     * 请求摄像头权限
     *
     * @param activity
     * @return
     */
    public boolean checkCameraPermission(Activity activity) {
        // Same flow as checkPermission but for the camera alone. It uses the same request code
        // 100, so a result handler cannot tell the two requests apart by code.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> needPermissions = new ArrayList<>();
            int pres3 = ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
            if (pres3 != PackageManager.PERMISSION_GRANTED) {
                needPermissions.add(Manifest.permission.CAMERA);
            }
            if (needPermissions.size() != 0) {
                ActivityCompat.requestPermissions(activity, needPermissions.toArray(new String[0]), 100);
                return false;
            }
        }
        return true;
    }


    /**
     * 单例实例化
     */
    private static class XzbLivePushHolder {
        /**
         * Built when XzbLivePushHolder is first touched, which is the first getInstance call.
         */
        private static XzbLivePushUtil instance = new XzbLivePushUtil();
    }

    /**
     * 结束直播间
     * @param bean
     * @param liveStartTime
     */
    public void finishLive(final TCBaseActivity activity, OrderLiveBean bean, String liveStartTime) {
        // A stop request is sent only when the bean, its entity and its course id are all
        // non-null. Otherwise nothing is sent, though startTime is still cleared below.
        if(bean != null && bean.getEntity() != null && bean.getEntity().getCourseId() != null){
            // Sends the course id, the given start time, the current date string from
            // StringUtil.getStringDate and a fixed "1". The response is parsed as BaseBeanV2.
            XzbRequestVO voN = new XzbRequestVO("http://live.example/eus/v1/teacherStopLive", activity, XzbParamsMapUtil.teacherStopLive(bean.getEntity().getCourseId(),liveStartTime, StringUtil.getStringDate(), "1"), new XzbMyBaseParser(BaseBeanV2.class), TAG);
            XzbNetUtil.getInstance().requestData(voN, new XzbDataCallBack<BaseBeanV2>() {
                @Override
                public void onSuccess(BaseBeanV2 data) {
                    // Success is shown only when the success flag equals
                    // XzbConstants.REQUEST_SUCCESS; any other value shows the exit failure
                    // message.
                    if(XzbConstants.REQUEST_SUCCESS.equals(data.getSuccess())){
                        ShowUtils.showMsg(activity, activity.getString(R.string.exit_success));
                    }else{
                        ShowUtils.showMsg(activity, activity.getString(R.string.exit_fail));
                    }
                }

                @Override
                public void onFail() {
                    // A failed request shows the same failure message, then falls through to the
                    // base callback's handling.
                    ShowUtils.showMsg(activity,activity.getString(R.string.exit_fail));
                    super.onFail();
                }
            });
        }
        // Cleared whether or not a stop request was sent.
        startTime = "";

    }

    /**
     * 输入框
     *
     * @param activity
     * @param screenType
     * @param inputTextDialog
     */
    public void showInputMsgDialog(TCBaseActivity activity, String screenType, TCInputTextMsgDialog inputTextDialog) {
        // The dialog is stretched to the full pixel width of the default display before it is
        // shown.
        Display dis = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams ll = inputTextDialog.getWindow().getAttributes();
        ll.width = dis.getWidth();
        inputTextDialog.getWindow().setAttributes(ll);
        inputTextDialog.setCancelable(true);
        // Asks the window to show the keyboard once it gains focus.
        inputTextDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        inputTextDialog.show();
        // Screen type "0" also opens the soft keyboard. Other types only show the dialog.
        if ("0".equals(screenType)) {
            inputTextDialog.showSoftInputFromWindow();
        }

    }

    /**
     * 开麦或者关麦
     *
     * @param activity
     * @param v
     * @param mAudioManager
     */
    public void openOrColseMic(TCBaseActivity activity, View v, AudioManager mAudioManager) {
        // Only a TextView can carry the mic icon. For any other view, the method does nothing
        // beyond looking up the AudioManager.
        TextView mic_join;
        if(v instanceof  TextView){
            mic_join = (TextView) v;
        }else{
            mic_join = null;
        }
        // Falls back to the system AudioManager when the caller passes none. The reassignment is
        // local and does not reach the caller.
        if(mAudioManager == null){
            mAudioManager =(AudioManager) activity.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        }
        if(mic_join != null){
            // The top compound drawable (index 1) holds the mic icon, and the TextView is expected
            // to have one. Its level doubles as the state: 0 is open and 1 is closed. For example,
            // at level 0 the level becomes 1, isCloseMic becomes true and the microphone is muted;
            // a second tap reverses this.
            Drawable drawImg = mic_join.getCompoundDrawables()[1];
            if (drawImg.getLevel() == 0) {
                drawImg.setLevel(1);
                isCloseMic = true;
            } else {
                drawImg.setLevel(0);
                isCloseMic = false;
            }
            // setMicrophoneMute applies the mute through the device AudioManager rather than
            // through the pusher.
            mAudioManager.setMicrophoneMute(isCloseMic);
            // Setting the drawable again makes the view redraw with its new level.
            mic_join.setCompoundDrawablesWithIntrinsicBounds(null, drawImg, null, null);
        }

    }

    /**
     * 显示列表对话框
     *
     * @param activity   上下文
     * @param memberSize 人数
     */
    public void showDetailDialog(TCBaseActivity activity, long memberSize) {
        DetailDialogFragment mFragment = new DetailDialogFragment();
        Bundle args = new Bundle();
        // The member count is passed as a decimal string under "totalMemberCount"; for example, 25
        // becomes "25". Locale.CHINA fixes the number format.
        args.putString("totalMemberCount", String.format(Locale.CHINA, "%d", memberSize));
        mFragment.setArguments(args);
        // Not cancelable, so the back key and outside taps do not close the dialog.
        mFragment.setCancelable(false);

        if (mFragment.isAdded())
            mFragment.dismiss();
        else
            mFragment.show(activity.getFragmentManager(), "");
    }


    /**
     * 点对点消息处理
     * @param tcSimpleUserInfo
     * @param msgContent
     * @param messageRefresh
     */
    public void handleTextMsg(TCSimpleUserInfo tcSimpleUserInfo,String msgContent,MessageRefresh messageRefresh) {
        // Builds the chat line for one text message. The sender is the nickname, or the userid
        // when the nickname is empty, and a ":" is appended unless the name already contains one.
        // Examples: "Li" becomes "Li:"; an empty nickname with userid "u1" becomes "u1:"; "a:b"
        // stays unchanged.
        TCChatEntity entity = new TCChatEntity();
        String senderName;
        if(StringUtil.isEmpty(tcSimpleUserInfo.nickname)){
            senderName = tcSimpleUserInfo.userid;
        }else{
            senderName = tcSimpleUserInfo.nickname;
        }
        if(senderName == null || !senderName.contains(":")){
            entity.setSenderName(senderName+":");
        }else{
            entity.setSenderName(senderName);
        }
        entity.setContent(msgContent);
        entity.setType(0);
        // The entity is handed to MessageRefresh, which owns how the chat list is updated.
        messageRefresh.updateData(entity);
    }
    /**
     * 消息处理
     * @param mDanmuMgr
     * @param tcSimpleUserInfo
     * @param msgContent
     * @param messageRefresh
     */
    public void handleDanmuMsg(TCDanmuMgr mDanmuMgr,TCSimpleUserInfo tcSimpleUserInfo ,String msgContent,MessageRefresh messageRefresh) {
        TCChatEntity entity = new TCChatEntity();
        // Unlike handleTextMsg, the nickname is used as is, with no userid fallback and no ":"
        // suffix.
        entity.setSenderName(tcSimpleUserInfo.nickname);
        entity.setContent(msgContent);
        entity.setType(0);
        messageRefresh.updateData(entity);

        // The danmu overlay is optional; without a manager, the message still reaches the chat
        // list.
        if (mDanmuMgr != null)
            mDanmuMgr.addDanmu(tcSimpleUserInfo.headpic ,tcSimpleUserInfo.nickname, msgContent);
    }

    /**
     * 电话状态监听
     */
    public static class TXPhoneStateListener extends PhoneStateListener {
        /**
         * Held weakly so that the registered listener does not keep the pusher alive. Once the
         * pusher is collected, call events are ignored.
         */
        WeakReference<TXLivePusher> mPusher;
        public TXPhoneStateListener(TXLivePusher pusher){
            mPusher = new WeakReference<TXLivePusher>(pusher);
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            TXLivePusher pusher = mPusher.get();
            // Ringing and off-hook both pause the push, and a return to idle resumes it. Example:
            // an answered call gives RINGING (pause), then OFFHOOK (pause again), and hanging up
            // gives IDLE (resume).
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE: //空闲状态
                    if (pusher != null) pusher.resumePusher();
                    break;
                case TelephonyManager.CALL_STATE_RINGING://来电话状态
                    if (pusher != null) pusher.pausePusher();
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK: //摘机状态,接听时也为此状态
                    if (pusher != null) pusher.pausePusher();
                    break;
                default:
                    break;
            }
        }
    }
}
