// Stand-in for the Tencent IM SDK: a message of one or more elements; sending it gives it an id, sender and conversation.
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {
    private static int lastId;

    private final List<TIMElem> elements = new ArrayList<>();
    private String msgId = "";
    private String sender;
    private TIMUserProfile senderProfile;
    private TIMConversation conversation;

    public int addElement(TIMElem elem) {
        elements.add(elem);
        return 0;
    }

    public TIMElem getElement(int i) {
        return elements.get(i);
    }

    public long getElementCount() {
        return elements.size();
    }

    /**
     * Ids here come from a per-process counter that starts at "1", so they repeat from run to run,
     * unlike the server-made ids of the real SDK.
     */
    void sent(String sender, TIMConversation conversation) {
        synchronized (TIMMessage.class) {
            msgId = String.valueOf(++lastId);
        }
        this.sender = sender;
        this.conversation = conversation;
        if (sender == null) return;
        TIMUserProfile own = TIMManager.getInstance().profile(sender);
        senderProfile = new TIMUserProfile();
        senderProfile.nickName = own.nickName;
        senderProfile.faceUrl = own.faceUrl;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getSender() {
        return sender;
    }

    public TIMUserProfile getSenderProfile() {
        return senderProfile;
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    /** Whether the logged-in user sent it. */
    public boolean isSelf() {
        return sender != null && sender.equals(TIMManager.getInstance().getLoginUser());
    }
}
