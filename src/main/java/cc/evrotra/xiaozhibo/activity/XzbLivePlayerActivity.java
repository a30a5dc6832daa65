/*
 * Plays a live RTMP stream or an HLS replay with TXLivePlayer and runs group chat through the
 * TCChatRoomMgr singleton, configured from the launching intent's string extras. onCreate fixes
 * the orientation, wires the click targets, registers this activity as the chat listener and joins
 * the group. It then starts playback and quits if the start fails. Sent text is shown locally and
 * then sent to the group; received type-1 messages are formatted by XzbLivePushUtil and added to
 * the shared chat list. The player and video view follow the activity's resume, pause and destroy.
 */
package cc.evrotra.xiaozhibo.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cc.evrotra.xiaozhibo.R;
import cc.evrotra.xiaozhibo.base.XzbLivePushUtil;
import cc.evrotra.xiaozhibo.common.activity.TCBaseActivity;
import cc.evrotra.xiaozhibo.common.utils.TCUtils;
import cc.evrotra.xiaozhibo.common.widget.TCInputTextMsgDialog;
import cc.evrotra.xiaozhibo.file.AllDownLoadFileActivity;
import cc.evrotra.xiaozhibo.im.TCChatEntity;
import cc.evrotra.xiaozhibo.im.TCChatMsgListAdapter;
import cc.evrotra.xiaozhibo.im.TCChatRoomMgr;
import cc.evrotra.xiaozhibo.im.TCSimpleUserInfo;
import cc.evrotra.xiaozhibo.interfaces.MessageRefresh;
import cc.evrotra.xiaozhibo.utils.SharedPreferencesUtil;
import cc.evrotra.xiaozhibo.view.FileUploadDialog;
import cc.evrotra.xiaozhibo.view.LiveShareDialog;
import cc.evrotra.xiaozhibo.view.LiveTeacherInfoDialog;

import com.tencent.TIMMessage;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;

/**
 * 观看端：play_type为"3"时播放回看，否则播放直播；显示标题和讲师，返回时结果码1（回到发起的页签）。
 * 加入直播的群组聊天，可查看下载课程文件、已下载文件、讲师信息，允许时分享
 */
public class XzbLivePlayerActivity extends TCBaseActivity implements View.OnClickListener, ITXLivePlayListener,
		TCInputTextMsgDialog.OnTextSendListener, TCChatRoomMgr.TCChatRoomListener {
	private TXCloudVideoView mTXCloudVideoView;
	private TXLivePlayer mTXLivePlayer;
	private final ArrayList<TCChatEntity> mArrayListChatEntity = new ArrayList<TCChatEntity>();// 消息
	private TCChatMsgListAdapter mChatMsgListAdapter;// 聊天适配器
	private TCInputTextMsgDialog mInputTextMsgDialog;// 输入框
	private FileUploadDialog mFileUploadDialog;// 课程文件

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Only "0" forces landscape; the same extra also decides the layout flag passed to each
		// dialog.
		if ("0".equals(intent.getStringExtra("screentype"))) {//横屏
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		setContentView(R.layout.activity_live_player);
		((TextView) findViewById(R.id.tv_port_title)).setText(intent.getStringExtra("room_title"));
		((TextView) findViewById(R.id.tv_teacher_name)).setText(intent.getStringExtra("teacherName"));
		TCUtils.showPicWithUrl(this, (ImageView) findViewById(R.id.iv_teacher_icon), intent.getStringExtra("teacherIcon"), R.drawable.tital_headpic);
		// All six views go to onClick; iv_port_back has no branch of its own and reaches the final
		// else.
		for (int id : new int[]{R.id.iv_port_back, R.id.live_head_rl, R.id.tv_chat, R.id.iv_file, R.id.tv_downloaded, R.id.iv_port_share}) {
			findViewById(id).setOnClickListener(this);
		}
		// The share button appears only when isCanShare is exactly "Y".
		findViewById(R.id.iv_port_share).setVisibility("Y".equals(intent.getStringExtra("isCanShare")) ? View.VISIBLE : View.GONE);
		ListView msgList = (ListView) findViewById(R.id.im_msg_listview);
		mChatMsgListAdapter = new TCChatMsgListAdapter(this, msgList, mArrayListChatEntity);
		// Labels this user's own messages with the my_colon string.
		mChatMsgListAdapter.hosterName = getString(R.string.my_colon);
		msgList.setAdapter(mChatMsgListAdapter);
		mInputTextMsgDialog = new TCInputTextMsgDialog(this, R.style.InputDialog);
		mInputTextMsgDialog.setmOnTextSendListener(this);
		// The listener is registered before joinGroup, so messages and group events from the join
		// reach this activity.
		TCChatRoomMgr.getInstance().setMessageListener(this);
		TCChatRoomMgr.getInstance().joinGroup(intent.getStringExtra("group_id"));
		mTXCloudVideoView = (TXCloudVideoView) findViewById(R.id.video_view);
		mTXLivePlayer = new TXLivePlayer(this);
		mTXLivePlayer.setPlayerView(mTXCloudVideoView);
		mTXLivePlayer.setPlayListener(this);
		// Only play_type "3" plays as HLS on demand; any other value, including a missing one,
		// plays live RTMP.
		int playType = "3".equals(intent.getStringExtra("play_type")) ? TXLiveConstants.PLAY_TYPE_VOD_HLS : TXLiveConstants.PLAY_TYPE_LIVE_RTMP;
		// A non-zero return means playback could not start, so the activity shows the error and
		// quits.
		if (mTXLivePlayer.startPlay(intent.getStringExtra("play_url"), playType) != 0) {
			showErrorAndQuit(getString(R.string.live_play_fail));
		}
	}

	@Override
	public void onPlayEvent(int event, Bundle param) {
		// Every event is written to the video view's log overlay before it is checked.
		mTXCloudVideoView.setLogText(null, param, event);
		// Any negative event code is treated as fatal, and the player's own message is shown.
		if (event < 0) {
			showErrorAndQuit(param.getString(TXLiveConstants.EVT_MSG));
		}
	}

	@Override
	public void onNetStatus(Bundle status) {
		mTXCloudVideoView.setLogText(status, null, 0);
	}

	@Override
	public void onClick(View v) {
		// Extras are read again on each click instead of being cached.
		Intent intent = getIntent();
		String screen = intent.getStringExtra("screentype");
		int id = v.getId();
		if (id == R.id.tv_chat) {//点击聊天
			XzbLivePushUtil.getInstance().showInputMsgDialog(this, screen, mInputTextMsgDialog);
		} else if (id == R.id.iv_file) {//课程文件：下载、打开
			// The dialog is built once and reused; its last argument is false only in landscape
			// ("0").
			if (mFileUploadDialog == null) {
				mFileUploadDialog = new FileUploadDialog(this, false, intent.getStringExtra("courseId"), intent.getStringExtra("room_title"), !"0".equals(screen));
			}
			// File data is fetched again each time the dialog is reopened, but not while it is
			// already showing.
			if (!mFileUploadDialog.isShowing()) {
				mFileUploadDialog.getFileData();
				mFileUploadDialog.show();
			}
		} else if (id == R.id.tv_downloaded) {//已下载文件
			startActivity(new Intent(this, AllDownLoadFileActivity.class));
		} else if (id == R.id.live_head_rl) {//讲师信息
			new LiveTeacherInfoDialog(this, intent.getStringExtra("teacherIcon"), intent.getStringExtra("teacherName"),
					intent.getStringExtra("teacherCompany"), intent.getStringExtra("courseNumber"), "1".equals(screen)).show();
		} else if (id == R.id.iv_port_share) {
			// The sharer id is "a" plus the saved mobile number; with none saved it becomes "a0".
			new LiveShareDialog(this, "a" + SharedPreferencesUtil.getInstance().spGetString("mobile", "0"), intent.getStringExtra("courseId"),
					intent.getStringExtra("room_title"), intent.getStringExtra("pusher_id"), intent.getStringExtra("cover_pic"), "0", "1".equals(screen)).show();
		} else {
			onBackPressed();
		}
	}

	// 点发送时发到群里并显示为自己的消息；取消时留作草稿
	@Override
	public void onTextSend(String msg, boolean sent) {
		((TextView) findViewById(R.id.tv_chat)).setText(sent ? "" : msg);
		// The input field is cleared on send, but an empty message is neither shown nor sent.
		if (!sent || msg.length() == 0) return;
		TCChatEntity entity = new TCChatEntity();
		entity.setSenderName(getString(R.string.my_colon));
		entity.setContent(msg);
		entity.setType(0);
		// The message is shown locally before sending, whatever the outcome, since
		// onSendMsgCallback does nothing.
		notifyMsg(entity);
		TCChatRoomMgr.getInstance().sendTextMessage(msg);
	}

	/**
	 * The list is shared with the adapter, so adding to it and notifying refreshes the view.
	 */
	private void notifyMsg(TCChatEntity entity) {
		mArrayListChatEntity.add(entity);
		mChatMsgListAdapter.notifyDataSetChanged();
	}

	// 回看没有群组可加入，照常播放
	@Override
	public void onJoinGroupCallback(int code, String msg) {
	}

	@Override
	public void onSendMsgCallback(int code, TIMMessage timMessage) {
	}

	// 主播和其他观众的文本消息
	@Override
	public void onReceiveMsg(int type, TCSimpleUserInfo user, String content) {
		// Only type 1 is handled; every other type is ignored.
		if (type == 1) {
			XzbLivePushUtil.getInstance().handleTextMsg(user, content, new MessageRefresh() {
				@Override
				public void updateData(TCChatEntity entity) {
					notifyMsg(entity);
				}
			});
		}
	}

	// 主播结束直播时解散群组
	@Override
	public void onGroupDelete() {
		showErrorAndQuit(getString(R.string.exit_success));
	}

	@Override
	public void onBackPressed() {
		// Sets result code 1 before super finishes the activity, so every back path returns 1.
		setResult(1);
		super.onBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mTXCloudVideoView.onResume();
		mTXLivePlayer.resume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mTXCloudVideoView.onPause();
		mTXLivePlayer.pause();
	}

	@Override
	protected void onDestroy() {
		// The chat listener is removed first, so no message is delivered to this activity while it
		// is being torn down.
		TCChatRoomMgr.getInstance().removeMsgListener();
		if (mFileUploadDialog != null) {
			// Dismissing the dialog before destruction keeps its window from outliving the
			// activity.
			mFileUploadDialog.dismiss();
		}
		mTXLivePlayer.stopPlay(true);
		mTXCloudVideoView.onDestroy();
		super.onDestroy();
	}
}
