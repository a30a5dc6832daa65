/*
 * Singleton that logs the live IM user in with an account and a password and reports to the most
 * recently set callback. On success it records the account in one TCUserInfo, created once and
 * updated in place, which TCPusherMgr reads to build push URLs.
 */
package cc.evrotra.xiaozhibo.login;

import com.tencent.TIMCallBack;
import com.tencent.TIMManager;

/**
 * 直播IM登录：以账号登录腾讯IM，结果交给最后设置的回调
 */
public class TCLoginMgr {
    private static final TCLoginMgr instance = new TCLoginMgr();

    private TCLoginCallback mTCLoginCallback;
    private final TCUserInfo mLastUserInfo = new TCUserInfo();

    public static TCLoginMgr getInstance() {
        return instance;
    }

    public void setTCLoginCallback(TCLoginCallback callback) {
        mTCLoginCallback = callback;
    }

    public TCUserInfo getLastUserInfo() {
        return mLastUserInfo;
    }

    public void pwdLogin(final String userName, String password) {
        // The callback is read when the IM answers, not when login starts, so replacing it in
        // between redirects the result.
        TIMManager.getInstance().login(userName, password, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                if (mTCLoginCallback != null) mTCLoginCallback.onFailure(code, desc);
            }

            @Override
            public void onSuccess() {
                // Set before the callback runs, so the callback can already read the identifier.
                mLastUserInfo.identifier = userName;
                if (mTCLoginCallback != null) mTCLoginCallback.onSuccess();
            }
        });
    }

    public static class TCUserInfo {
        public String identifier;
    }

    public interface TCLoginCallback {
        void onSuccess();

        void onFailure(int code, String msg);
    }
}
