// Stand-in for the Tencent IM SDK: the logged-in user of this process and its message listeners.
// Replies and messages come on the main looper.
package com.tencent;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class TIMManager {
    static final int ERR_NOT_LOGGED_IN = 1;
    private static final TIMManager instance = new TIMManager();

    private final List<TIMMessageListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<String, TIMUserProfile> profiles = new HashMap<>();
    private String loginUser;

    public static TIMManager getInstance() {
        return instance;
    }

    /**
     * This stub ignores userSig, so any non-empty identifier logs in. The IM SDK instead checks
     * the signature against the identifier and fails the login when it does not match.
     */
    public void login(String identifier, String userSig, final TIMCallBack cb) {
        if (identifier == null || identifier.length() == 0) {
            post(() -> cb.onError(ERR_NOT_LOGGED_IN, "no identifier"));
            return;
        }
        loginUser = identifier;
        post(cb::onSuccess);
    }

    public String getLoginUser() {
        return loginUser;
    }

    public void addMessageListener(TIMMessageListener listener) {
        listeners.add(listener);
    }

    public void removeMessageListener(TIMMessageListener listener) {
        listeners.remove(listener);
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return new TIMConversation(type, peer);
    }

    synchronized TIMUserProfile profile(String identifier) {
        TIMUserProfile profile = profiles.get(identifier);
        if (profile == null) profiles.put(identifier, profile = new TIMUserProfile());
        return profile;
    }

    void deliver(final TIMMessage msg) {
        post(() -> {
            for (TIMMessageListener listener : listeners) listener.onNewMessages(Collections.singletonList(msg));
        });
    }

    void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
