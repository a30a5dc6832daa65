/*
 * Plain holder for one chat-list row: sender name, text, and an int type that TCChatMsgListAdapter
 * colors by.
 */
package cc.evrotra.xiaozhibo.im;

/**
 * 聊天列表的一条：发送者、内容、类型（0聊天，1通知）
 */
public class TCChatEntity {
    private String senderName;
    private String content;
    /**
     * Starts at 0, so an entity whose type is never set is drawn as an ordinary message; 1 marks a
     * notice.
     */
    private int type;

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
