// Stand-in for the Tencent IM SDK: the logged-in user's own profile (its nickname can be set), which its sent messages carry.
package com.tencent;

public class TIMFriendshipManager {
    private static final TIMFriendshipManager instance = new TIMFriendshipManager();

    public static TIMFriendshipManager getInstance() {
        return instance;
    }

    /**
     * Only the nickname in this process's profile map changes here; the real SDK saves the profile
     * on Tencent's servers.
     */
    public void setNickName(String nickName, TIMCallBack cb) {
        TIMUserProfile profile = self(cb);
        if (profile != null) {
            profile.nickName = nickName;
            TIMManager.getInstance().post(cb::onSuccess);
        }
    }

    public void getSelfProfile(final TIMValueCallBack<TIMUserProfile> cb) {
        String user = TIMManager.getInstance().getLoginUser();
        if (user == null) {
            TIMManager.getInstance().post(() -> cb.onError(TIMManager.ERR_NOT_LOGGED_IN, "not logged in"));
            return;
        }
        final TIMUserProfile profile = TIMManager.getInstance().profile(user);
        TIMManager.getInstance().post(() -> cb.onSuccess(profile));
    }

    private TIMUserProfile self(final TIMCallBack cb) {
        String user = TIMManager.getInstance().getLoginUser();
        if (user == null) {
            TIMManager.getInstance().post(() -> cb.onError(TIMManager.ERR_NOT_LOGGED_IN, "not logged in"));
            return null;
        }
        return TIMManager.getInstance().profile(user);
    }
}
