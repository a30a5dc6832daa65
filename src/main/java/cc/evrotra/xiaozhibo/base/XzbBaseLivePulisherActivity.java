/*
 * Gives a push-stream activity base empty implementations of the click, text-send, chat-room,
 * pusher-manager and live-push listener callbacks. A subclass then overrides only the events it
 * cares about. Every body is empty, so any event not overridden is dropped silently.
 */
package cc.evrotra.xiaozhibo.base;

import android.os.Bundle;
import android.view.View;

import cc.evrotra.xiaozhibo.common.activity.TCBaseActivity;
import cc.evrotra.xiaozhibo.common.widget.TCInputTextMsgDialog;
import cc.evrotra.xiaozhibo.im.TCChatRoomMgr;
import cc.evrotra.xiaozhibo.im.TCSimpleUserInfo;
import cc.evrotra.xiaozhibo.push.TCPusherMgr;

import com.tencent.TIMMessage;
import com.tencent.rtmp.ITXLivePushListener;

/**
 * 目的：推流基类
 */

public class XzbBaseLivePulisherActivity extends TCBaseActivity implements View.OnClickListener, TCInputTextMsgDialog.OnTextSendListener, TCChatRoomMgr.TCChatRoomListener, TCPusherMgr.PusherListener, ITXLivePushListener {
	@Override
	public void onClick(View v) {

	}

	@Override
	public void onTextSend(String msg, boolean sent) {

	}

	@Override
	public void onChangeLiveStatus(int status) {

	}

	@Override
	public void onGetPusherUrl(int errCode, String groupId, String pushUrl, String pushId) {

	}

	/**
	 * Push events and network status from ITXLivePushListener are ignored here; a subclass must
	 * override these to react to them.
	 */
	@Override
	public void onPushEvent(int event, Bundle bundle) {

	}

	@Override
	public void onNetStatus(Bundle status) {

	}

	@Override
	public void onReceiveMsg(int type, TCSimpleUserInfo userInfo, String content) {

	}

	@Override
	public void onGroupDelete() {

	}

	@Override
	public void onSendMsgCallback(int errCode, TIMMessage message) {

	}

	@Override
	public void onJoinGroupCallback(int code, String msg) {

	}
}
