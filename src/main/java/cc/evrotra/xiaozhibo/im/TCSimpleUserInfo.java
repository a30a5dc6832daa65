/*
 * Sender details passed to chat listeners: IM id, nickname and face URL, held in public mutable
 * fields.
 */
package cc.evrotra.xiaozhibo.im;

/**
 * 消息发送者：IM账号、昵称、头像
 */
public class TCSimpleUserInfo {
    public String userid;
    public String nickname;
    public String headpic;

    public TCSimpleUserInfo(String userid, String nickname, String headpic) {
        this.userid = userid;
        this.nickname = nickname;
        this.headpic = headpic;
    }
}
