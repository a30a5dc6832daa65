/*
 * Singleton that connects the live chat room to Tencent IM. The host creates an AV chatroom group,
 * viewers join one by id, and text goes to the group held in mGroupId. Results and incoming
 * traffic go to one TCChatRoomListener, which each setMessageListener replaces. mGroupId is set
 * only by a successful create or join, and cleared when a join starts and when a delete notice for
 * it arrives. It names the target of sendTextMessage and filters onNewMessages, which receives
 * messages once TCIMInitMgr has registered this object.
 */
package cc.evrotra.xiaozhibo.im;

import android.util.Log;

import com.tencent.TIMCallBack;
import com.tencent.TIMConversationType;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMGroupManager;
import com.tencent.TIMGroupSystemElem;
import com.tencent.TIMGroupSystemElemType;
import com.tencent.TIMGroupTipsElem;
import com.tencent.TIMGroupTipsType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.tencent.TIMTextElem;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;

import java.util.List;

/**
 * 直播聊天室：主播建群，观众入群（群内提示成员进入），群内收发文本消息，结束时解散群
 */
public class TCChatRoomMgr implements TIMMessageListener {
    private static final String TAG = "TCChatRoomMgr";
    /**
     * Eager singleton, so the listener and the group id are shared by every page that uses it.
     */
    private static final TCChatRoomMgr instance = new TCChatRoomMgr();

    private TCChatRoomListener mListener;
    private String mGroupId;

    public static TCChatRoomMgr getInstance() {
        return instance;
    }

    public void setMessageListener(TCChatRoomListener listener) {
        mListener = listener;
    }

    /**
     * Callbacks that arrive after this are dropped, because each one checks mListener first.
     */
    public void removeMsgListener() {
        mListener = null;
    }

    public void createGroup() {
        // Created under the logged-in IM user, so login must finish first. Success reports code 0
        // with the new group id in the msg argument; failure reports the IM code and description.
        TIMGroupManager.getInstance().createAVChatroomGroup(TIMManager.getInstance().getLoginUser(), new TIMValueCallBack<String>() {
            @Override
            public void onError(int code, String desc) {
                if (mListener != null) mListener.onJoinGroupCallback(code, desc);
            }

            @Override
            public void onSuccess(String groupId) {
                mGroupId = groupId;
                if (mListener != null) mListener.onJoinGroupCallback(0, groupId);
            }
        });
    }

    public void joinGroup(final String groupId) {
        // Cleared first, so messages from the previous group stop being delivered while the join
        // is pending; it stays null if the join fails.
        mGroupId = null;
        TIMGroupManager.getInstance().applyJoinGroup(groupId, "", new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                if (mListener != null) mListener.onJoinGroupCallback(code, desc);
            }

            @Override
            public void onSuccess() {
                mGroupId = groupId;
                if (mListener != null) mListener.onJoinGroupCallback(0, groupId);
            }
        });
    }

    public void sendTextMessage(String text) {
        final TIMMessage msg = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        msg.addElement(elem);
        // Goes to the group in mGroupId at call time, so a create or join must have succeeded
        // first. On failure the listener gets the message built here; on success it gets the one
        // the IM returns.
        TIMManager.getInstance().getConversation(TIMConversationType.Group, mGroupId).sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                if (mListener != null) mListener.onSendMsgCallback(code, msg);
            }

            @Override
            public void onSuccess(TIMMessage sent) {
                if (mListener != null) mListener.onSendMsgCallback(0, sent);
            }
        });
    }

    public void deleteGroup() {
        // Only logs the outcome: the listener is not told and mGroupId is not cleared here.
        TIMGroupManager.getInstance().deleteGroup(mGroupId, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Log.d(TAG, "delete group failed:" + code + " " + desc);
            }

            @Override
            public void onSuccess() {
                Log.d(TAG, "delete group success");
            }
        });
    }

    // 只处理本群的消息；自己发的消息发送方已自行显示
    @Override
    public boolean onNewMessages(List<TIMMessage> msgs) {
        for (TIMMessage msg : msgs) {
            // Messages from the system conversation skip the peer comparison; their delete notice
            // is matched by the element's group id instead.
            boolean isSystem = msg.getConversation().getType() == TIMConversationType.System;
            // A message is skipped when there is no listener, it is the user's own, no group is
            // current, or it comes from another group. Example: with mGroupId "g1", a group
            // message whose peer is "g2" is skipped.
            if (mListener == null || msg.isSelf() || mGroupId == null || (!isSystem && !mGroupId.equals(msg.getConversation().getPeer())))
                continue;
            // One message can hold several elements, and each is dispatched on its own, so one
            // message can cause several callbacks.
            for (int i = 0; i < msg.getElementCount(); i++) {
                TIMElem elem = msg.getElement(i);
                if (elem.getType() == TIMElemType.Text) {
                    TIMUserProfile profile = msg.getSenderProfile();
                    // Type 1 is chat text, carrying the sender's id, nickname and face URL.
                    mListener.onReceiveMsg(1, new TCSimpleUserInfo(msg.getSender(), profile.getNickName(), profile.getFaceUrl()), ((TIMTextElem) elem).getText());
                } else if (elem.getType() == TIMElemType.GroupTips && ((TIMGroupTipsElem) elem).getTipsType() == TIMGroupTipsType.Join) {
                    TIMGroupTipsElem tips = (TIMGroupTipsElem) elem;
                    TIMUserProfile profile = tips.getOpUserInfo();
                    // Type 2 is a join tip for the joining user, with empty content; other tip
                    // types are ignored.
                    mListener.onReceiveMsg(2, new TCSimpleUserInfo(tips.getOpUser(), profile.getNickName(), profile.getFaceUrl()), "");
                } else if (elem.getType() == TIMElemType.GroupSystem
                        && ((TIMGroupSystemElem) elem).getSubtype() == TIMGroupSystemElemType.TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE
                        && mGroupId != null && mGroupId.equals(((TIMGroupSystemElem) elem).getGroupId())) {
                    // Cleared before the callback, so later messages for that group are dropped
                    // and onGroupDelete fires once until a group is set again.
                    mGroupId = null;
                    mListener.onGroupDelete();
                }
            }
        }
        return false;
    }

    /**
     * Code 0 means success in both result callbacks; in onReceiveMsg, type 1 is chat text and type
     * 2 is a join notice.
     */
    public interface TCChatRoomListener {
        void onJoinGroupCallback(int code, String msg);

        void onSendMsgCallback(int code, TIMMessage timMessage);

        void onReceiveMsg(int type, TCSimpleUserInfo userInfo, String content);

        void onGroupDelete();
    }
}
