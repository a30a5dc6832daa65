/*
 * Singleton that fetches the user's own IM profile, then sets the IM nickname to the "name" stored
 * in shared preferences, reporting each step to the listener. getNickname returns the fetched
 * nickname after the fetch and the stored name once the set succeeds; before either, it returns
 * its initial value.
 */
package cc.evrotra.xiaozhibo.userinfo;

import com.tencent.TIMCallBack;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;

import cc.evrotra.xiaozhibo.utils.SharedPreferencesUtil;

/**
 * IM资料：登录后读取自己的资料，并把应用里的昵称设为IM昵称（聊天消息带着它）
 */
public class TCUserInfoMgr {
    private static final TCUserInfoMgr instance = new TCUserInfoMgr();

    private String mNickName = "";

    public static TCUserInfoMgr getInstance() {
        return instance;
    }

    public String getNickname() {
        return mNickName;
    }

    /**
     * listener must not be null, because both steps call it without a check.
     */
    public void setUserId(String userId, final ITCUserInfoMgrListener listener) {
        TIMFriendshipManager.getInstance().getSelfProfile(new TIMValueCallBack<TIMUserProfile>() {
            @Override
            public void onError(int code, String desc) {
                listener.OnQueryUserInfo(code, desc);
            }

            @Override
            public void onSuccess(TIMUserProfile profile) {
                mNickName = profile.getNickName();
                listener.OnQueryUserInfo(0, null);
                // The set starts only after a successful fetch, so a failed fetch gives
                // OnQueryUserInfo with the error and no OnSetUserInfo.
                setNickName(SharedPreferencesUtil.getInstance().spGetString("name"), listener);
            }
        });
    }

    private void setNickName(final String nickName, final ITCUserInfoMgrListener listener) {
        TIMFriendshipManager.getInstance().setNickName(nickName, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                listener.OnSetUserInfo(code, desc);
            }

            @Override
            public void onSuccess() {
                // Updated only on success, so after a failed set getNickname still returns the
                // fetched nickname.
                mNickName = nickName;
                listener.OnSetUserInfo(0, null);
            }
        });
    }
}
