package cc.evrotra.xiaozhibo.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.evrotra.xiaozhibo.R;
import cc.evrotra.xiaozhibo.common.activity.TCBaseActivity;
import cc.evrotra.xiaozhibo.common.utils.TCUtils;

import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * 观看端：play_type为"3"时播放回看，否则播放直播；显示标题和讲师，返回时结果码1（回到发起的页签）
 */
public class XzbLivePlayerActivity extends TCBaseActivity implements View.OnClickListener, ITXLivePlayListener {
	private TXCloudVideoView mTXCloudVideoView;
	private TXLivePlayer mTXLivePlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if ("0".equals(intent.getStringExtra("screentype"))) {//横屏
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		setContentView(R.layout.activity_live_player);
		((TextView) findViewById(R.id.tv_port_title)).setText(intent.getStringExtra("room_title"));
		((TextView) findViewById(R.id.tv_teacher_name)).setText(intent.getStringExtra("teacherName"));
		TCUtils.showPicWithUrl(this, (ImageView) findViewById(R.id.iv_teacher_icon), intent.getStringExtra("teacherIcon"), R.drawable.tital_headpic);
		findViewById(R.id.iv_port_back).setOnClickListener(this);
		mTXCloudVideoView = (TXCloudVideoView) findViewById(R.id.video_view);
		mTXLivePlayer = new TXLivePlayer(this);
		mTXLivePlayer.setPlayerView(mTXCloudVideoView);
		mTXLivePlayer.setPlayListener(this);
		int playType = "3".equals(intent.getStringExtra("play_type")) ? TXLiveConstants.PLAY_TYPE_VOD_HLS : TXLiveConstants.PLAY_TYPE_LIVE_RTMP;
		if (mTXLivePlayer.startPlay(intent.getStringExtra("play_url"), playType) != 0) {
			showErrorAndQuit(getString(R.string.live_play_fail));
		}
	}

	@Override
	public void onPlayEvent(int event, Bundle param) {
		mTXCloudVideoView.setLogText(null, param, event);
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
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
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
		mTXLivePlayer.stopPlay(true);
		mTXCloudVideoView.onDestroy();
		super.onDestroy();
	}
}
