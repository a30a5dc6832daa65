// Stand-in for the Tencent IM SDK: a group's conversation; a message sent here reaches the message listeners in this process.
package com.tencent;

public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    public void sendMessage(final TIMMessage msg, final TIMValueCallBack<TIMMessage> cb) {
        final TIMManager manager = TIMManager.getInstance();
        final int err = TIMGroupManager.getInstance().checkMember(peer);
        if (err != 0) {
            manager.post(() -> cb.onError(err, "send failed"));
            return;
        }
        msg.sent(manager.getLoginUser(), this);
        manager.deliver(msg);
        manager.post(() -> cb.onSuccess(msg));
    }
}
