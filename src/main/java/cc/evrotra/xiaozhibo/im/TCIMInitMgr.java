/*
 * Registers TCChatRoomMgr as an IM message listener, removing it first so that repeated init calls
 * leave only one registration.
 */
package cc.evrotra.xiaozhibo.im;

import android.content.Context;

import com.tencent.TIMManager;

/**
 * IM初始化：直播聊天室开始接收IM消息（重复调用也只收一次）
 */
public class TCIMInitMgr {
    public static void init(Context context) {
        TIMManager.getInstance().removeMessageListener(TCChatRoomMgr.getInstance());
        TIMManager.getInstance().addMessageListener(TCChatRoomMgr.getInstance());
    }
}
