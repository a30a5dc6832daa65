/*
 * Singleton that builds push URLs from the logged-in IM account and reports live status. Every
 * result is posted to the main thread through one listener. getPusherUrl reads the identifier that
 * TCLoginMgr saved at login, so login must finish first.
 */
package cc.evrotra.xiaozhibo.push;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cc.evrotra.xiaozhibo.login.TCLoginMgr;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 推流地址与直播状态：推流地址按登录的IM账号和开播时间生成一路流，带上聊天群号；
 * 服务端在预约直播(orderLive)时登记它并作为拉流地址给观众。结果在主线程回调。
 */
public class TCPusherMgr {
    private static final String TAG = "TCPusherMgr";
    private static final String PUSH_URL_PREFIX = "rtmp://live.example/live/";
    private static final TCPusherMgr instance = new TCPusherMgr();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private PusherListener mPusherListener;

    public static TCPusherMgr getInstance() {
        return instance;
    }

    public void setPusherListener(PusherListener listener) {
        mPusherListener = listener;
    }

    public void getPusherUrl(String userId, final String groupId, String title, String coverPic, String nickName, String headPic, String location) {
        String identifier = TCLoginMgr.getInstance().getLastUserInfo().identifier;
        // Seconds since the epoch, so two calls in the same second give the same stream name.
        final String pushId = String.valueOf(System.currentTimeMillis() / 1000);
        String url = null;
        try {
            // Example: identifier "u1", pushId "100" and group "g1" give the prefix +
            // "u1_100?groupId=g1", with both parts URL-encoded. A missing identifier or group
            // leaves url null.
            if (identifier != null && groupId != null)
                url = PUSH_URL_PREFIX + URLEncoder.encode(identifier + "_" + pushId, "utf-8") + "?groupId=" + URLEncoder.encode(groupId, "utf-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to run.
            e.printStackTrace();
        }
        final String pushUrl = url;
        // Posted even when the caller is already on the main thread, so the listener runs after
        // this method returns, never inside it.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPusherListener != null)
                    mPusherListener.onGetPusherUrl(pushUrl == null ? -1 : 0, groupId, pushUrl, pushId);
            }
        });
    }

    public void changeLiveStatus(String userId, final int status) {
        Log.d(TAG, "live status of " + userId + ": " + status);
        // Arrives later on the main thread, like the getPusherUrl result.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPusherListener != null) mPusherListener.onChangeLiveStatus(0);
            }
        });
    }

    /**
     * The listener is read when the posted task runs, so one set after a call but before its task
     * runs still gets the result.
     */
    public interface PusherListener {
        void onGetPusherUrl(int errCode, String groupId, String pushUrl, String pushId);

        void onChangeLiveStatus(int resultCode);
    }
}
