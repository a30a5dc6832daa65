/*
 * Runs the host side of a live broadcast: it joins a chat group, fetches a push address, registers
 * the live session with the server, then starts camera capture and streaming. Control passes
 * through callbacks in a fixed order: onCreate calls createGroup, onJoinGroupCallback asks for the
 * push URL, and onGetPusherUrl calls startPublish (optionally after a share). startPublish
 * registers the session, and only its success callback runs startPublishImpl, which starts the
 * pusher. Teardown is the pair stopPublish then quitRoom, reached from the end-live dialog, push
 * errors, the meeting-jump dialog, exit broadcasts and onDestroy. Chat messages from the input
 * dialog, the room manager and system notices all go into one list through notifyMsg on the main
 * thread.
 */
package cc.evrotra.xiaozhibo.activity;

import android.app.Activity;
import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.pmeeting.commonbase.meetchat.MeetChatDialog;
import android.pmeeting.commonbase.util.DialogHelper;
import android.pmeeting.commonbase.util.ListenerRegistry;
import android.pmeeting.commonbase.util.Prefs;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.evrotra.xiaozhibo.R;
import cc.evrotra.xiaozhibo.TCApplication;
import cc.evrotra.xiaozhibo.base.XzbLivePushUtil;
import cc.evrotra.xiaozhibo.bean.OrderLiveBean;
import cc.evrotra.xiaozhibo.bean.SchoolMateBean;
import cc.evrotra.xiaozhibo.common.activity.TCBaseActivity;
import cc.evrotra.xiaozhibo.common.utils.TCUtils;
import cc.evrotra.xiaozhibo.common.widget.TCInputTextMsgDialog;
import cc.evrotra.xiaozhibo.common.widget.TCSwipeAnimationController;
import cc.evrotra.xiaozhibo.common.widget.danmaku.TCDanmuMgr;
import cc.evrotra.xiaozhibo.common.widget.like.TCHeartLayout;
import cc.evrotra.xiaozhibo.im.TCChatEntity;
import cc.evrotra.xiaozhibo.im.TCChatMsgListAdapter;
import cc.evrotra.xiaozhibo.im.TCChatRoomMgr;
import cc.evrotra.xiaozhibo.im.TCSimpleUserInfo;
import cc.evrotra.xiaozhibo.interfaces.MessageRefresh;
import cc.evrotra.xiaozhibo.login.TCLoginMgr;
import cc.evrotra.xiaozhibo.push.TCPusherMgr;
import cc.evrotra.xiaozhibo.push.camera.widget.TCAudioControl;
import cc.evrotra.xiaozhibo.utils.ConstantsUtils;
import cc.evrotra.xiaozhibo.utils.SharedPreferencesUtil;
import cc.evrotra.xiaozhibo.utils.ShowUtils;
import cc.evrotra.xiaozhibo.utils.XzbConstants;
import cc.evrotra.xiaozhibo.view.FileUploadDialog;
import cc.evrotra.xiaozhibo.view.LiveMoreDialog;
import cc.evrotra.xiaozhibo.view.LiveShareDialog;
import cc.evrotra.xiaozhibo.view.LiveTeacherInfoDialog;
import cc.evrotra.xiaozhibo.view.clearscreenhelper.RelativeRootView;
import cc.evrotra.xiaozhibo.xzbnet.StringUtil;
import cc.evrotra.xiaozhibo.xzbnet.XzbDataCallBack;

import com.tencent.TIMElemType;
import com.tencent.TIMMessage;
import com.tencent.rtmp.ITXLivePushListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePushConfig;
import com.tencent.rtmp.TXLivePusher;
import com.tencent.rtmp.TXLog;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.controller.IDanmakuView;

/**
 * 推流端
 */
public class XzbLivePulisherActivity extends TCBaseActivity implements View.OnClickListener,
        TCInputTextMsgDialog.OnTextSendListener, TCChatRoomMgr.TCChatRoomListener,
		TCPusherMgr.PusherListener, ITXLivePushListener {
	// 1.控件
	private ImageView mHeadIcon;// 头像
	private RelativeLayout mControllLayer;// 上传布局
	private ListView mListViewMsg;// 聊天列表
	private TCHeartLayout mHeartLayout;// 大心
	private TCInputTextMsgDialog mInputTextMsgDialog;// 软件盘组件
	private TextView mMemberCount;// 总人数
	private RelativeLayout mRlTeacherInfo;//老师信息布局
	private TextView teacherName;//老师名
	private TextView tv_live_status;//直播状态
	private ImageView iv_port_share;//分享
	private ImageView iv_port_more;//更多
	public TXCloudVideoView mTXCloudVideoView;// 直播窗口
	private LinearLayout mAudioPluginLayout;
	private TextView mNetBusyTips; // 网络繁忙提示
	private TextView tv_chat;//聊天提示
	private RelativeLayout rl_head;//点击头像布局
	RecyclerView schoolmateList;// 同学列表
	LinearLayout re_schoolmate;// 同学布局
	/**
	 * Read only when LiveMoreDialog is first built in onClick, so an already-created dialog keeps
	 * the value it got at that time.
	 */
	private boolean isBanStatus=false;
    private ImageView ivLiveMsgSwitch;

    // 2.数据
    private String isCanShare;//是否可以分享
    private String mNickName;
    private String mLocation;
    private String imageUrl;
	//直播信息详情
	private OrderLiveBean orderLiveBean;
	/**
	 * Backing list of the chat adapter. It is only modified inside notifyMsg's posted runnable, so
	 * all changes happen on the handler's thread.
	 */
	private ArrayList<TCChatEntity> mArrayListChatEntity = new ArrayList<TCChatEntity>();// 消息
	private TCChatMsgListAdapter mChatMsgListAdapter;// 聊天适配器
    private XzbLivePushUtil xzbLivePushUtil;
	private TCChatRoomMgr mTCChatRoomMgr;
	private TCPusherMgr mTCPusherMgr;
	private TCDanmuMgr mDanmuMgr;
	public TXLivePusher mTXLivePusher;
	/**
	 * One config object is built in startPublishImpl and changed again in onPushEvent when
	 * hardware encoding fails. It is then re-applied with setConfig, so its earlier settings carry
	 * over.
	 */
	protected TXLivePushConfig mTXPushConfig = new TXLivePushConfig();
	protected Handler mHandler = new Handler();
	private TCAudioControl mAudioCtrl;// 音频
	protected AudioManager audioManager;// 声音
	/**
	 * Set to true by onStop and by turning the camera off. onResume and turning the camera back on
	 * clear it when they resume the pusher.
	 */
	protected boolean mPasuing = false;
	/**
	 * Static, so it is shared across instances. It is acquired in onCreate and released in
	 * onDestroy only if still held.
	 */
	private static PowerManager.WakeLock wakeLock;
	// 用户id，推流地址
	protected String mUserId, mPushUrl;
	private String mTitle;//直播标题
	private String mCoverPicUrl;//封面
	private String mHeadPicUrl;//头像
	private String mGroupId;//群组id
	/**
	 * MORE means publish without sharing first. onCreate overwrites it from the intent's
	 * share_platform extra.
	 */
	private SHARE_MEDIA mShare_meidia = SHARE_MEDIA.MORE;
	private String mShareUrl = "";
	/**
	 * True from startShare until the next startPublish that passes the permission check. While
	 * true, onResume, turning the camera on and every share callback retry startPublish.
	 */
	private boolean mSharedNotPublished = false;// 是否开始立即

	private List<SchoolMateBean.Student> studentList = new ArrayList<>();// 学生列表数据
	private String courseNumber;//开课码
	private LiveTeacherInfoDialog teacherInfoDialog;//讲师信息
	private LiveShareDialog liveShareDialog;//分享对话框
	private String courseId;//课程id
	private boolean isFirst = true;

	/**
	 * True for the portrait layout. It becomes false only when the screentype extra is "0", and it
	 * then selects the landscape layout, orientation, pause image and dialog variants.
	 */
	private boolean isPrtart=true;
	private LinearLayout mLlHideTop;//头部隐藏信息
	/**
	 * Whether the top info bar (mLlHideTop) is currently shown. It is toggled by tapping the video
	 * frame and cleared by the delayed hide message.
	 */
	private boolean isShowing;//是否展示
	private String screen;//屏幕类型，"0"为横屏
	private Animation slide_in_top;
	private Animation slide_out_top;
	/**
	 * Main-looper handler that hides the top bar when its delayed message arrives. It exists only
	 * in portrait mode, because initTitle creates it.
	 */
	private Handler handler;
	private MeetChatDialog tipDialog;//会议聊天弹窗
	/**
	 * False while the host has switched the camera off. onResume then leaves the pusher paused
	 * even after returning from the background.
	 */
	private Boolean isOpenCamera = true;//是否开启
	private ImageView iv_port_close;//结束直播
	private TextView mTvPortTitle;
	private FrameLayout flPortVideo;
	private PhoneStateListener mPhoneListener = null;//电话监听器
	private String startTime;//直播开始时间
	private RelativeRootView rlPortRoot;//主布局
	private FileUploadDialog mFileUploadDialog;//文件上传
	/**
	 * Tracks which camera is active so the mirror setting follows it. It starts true to match
	 * setMirror(true) in startPublishImpl.
	 */
	private boolean isFront=true;
	private ImageView iv_file;//文件上传
	private LiveMoreDialog liveMoreDialog;//更多
	/**
	 * Stays null until creatLive succeeds, so member-join messages that arrive earlier do not
	 * refresh anything.
	 */
	UtilLiveMemberList utilLiveMemberList;//刷新直播间人员列表
	/**
	 * Sets up the window and layout, reads the room parameters from the intent, and starts the
	 * join-group chain that leads to publishing. The process-wide flags and broadcasts at the top
	 * tell other screens that a live room now exists.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//标记推流页已存在
		ConstantsUtils.isExistXZB =true;
		//通知webView已存在直播间
		Intent intent = new Intent();
		intent.putExtra(ConstantsUtils.IS_IN_LIVING,ConstantsUtils.STRING_YES);
		intent.setAction(ConstantsUtils.IS_LIVING_RECEIVER_ACTION);
		sendBroadcast(intent);
		Intent intentScreent = getIntent();
		screen = intentScreent.getStringExtra("screentype");//是否为横屏
		// Example: screentype "0" gives isPrtart false and the landscape layout. Null or any other
		// value keeps portrait.
		if ("0".equals(screen)){//横屏采用旧版本
			isPrtart = false;
		}else {
			isFirst= true;
		}
		// A full wake lock with ACQUIRE_CAUSES_WAKEUP keeps the screen lit for the whole
		// broadcast. It is released in onDestroy.
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, TAG);
		wakeLock.acquire();
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		//点亮屏幕
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		// Android requires requestWindowFeature to run before setContentView, which is why it
		// comes ahead of both layout branches below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 无title
		mTitle = intentScreent.getStringExtra("room_title");
		if (!isPrtart){
			setContentView(R.layout.activity_landscapepublish);
			iv_port_close = (ImageView) findViewById(R.id.iv_port_close);
			// The landscape layout has its own close button, which asks for confirmation before
			// ending the live session.
			iv_port_close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showComfirmDialog(getString(R.string.confirm_end_live), false);
				}
			});
			tv_live_title = (TextView) findViewById(R.id.tv_live_title);
			if (StringUtil.isEmpty(mTitle)){
				tv_live_title.setText("");
			}else {
				tv_live_title.setText(mTitle);
			}
		}else {
			setContentView(R.layout.activity_publish_port);
			// Only the portrait layout has the collapsible top bar and the tappable video frame,
			// so its handler and animations are prepared here.
			initTitle();
			flPortVideo = (FrameLayout) findViewById(R.id.fl_port_video);
			flPortVideo.setOnClickListener(this);
		}
		if (!isPrtart) {// 横屏
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
		mUserId = intentScreent.getStringExtra("user_id");
		mPushUrl = intentScreent.getStringExtra("publish_url");
		// mTvPortTitle is set only by initTitle, so in landscape it stays null and the title goes
		// to tv_live_title instead.
		if (mTvPortTitle!=null)
		mTvPortTitle.setText(mTitle);
		mCoverPicUrl = intentScreent.getStringExtra("cover_pic");
		mHeadPicUrl = intentScreent.getStringExtra("user_headpic");
		mNickName = intentScreent.getStringExtra("user_nick");
		mLocation = intentScreent.getStringExtra("user_location");
		imageUrl = intentScreent.getStringExtra("CourseImage");//直播图片
		startTime=intentScreent.getStringExtra("time");//直播开始时间
		isCanShare = intentScreent.getStringExtra("isCanShare");//是否可以分享
		mShare_meidia = (SHARE_MEDIA) intentScreent.getSerializableExtra("share_platform");
		initView();
		xzbLivePushUtil =XzbLivePushUtil.getInstance();
		mTCChatRoomMgr = TCChatRoomMgr.getInstance();
		// Both listeners must be registered before createGroup, because its result arrives through
		// onJoinGroupCallback on this activity.
		mTCChatRoomMgr.setMessageListener(this);
		mTCPusherMgr = TCPusherMgr.getInstance();
		mTCPusherMgr.setPusherListener(this);
		mTCChatRoomMgr.createGroup();
		//发送通知关闭直播预览设置页
		sendBroadcast(new Intent(XzbPublishSettingActivity.CLOSE_PAGE_ACTION));
	}

	/**
	 * Binds the portrait top bar. The handler created here hides the bar only if it is still
	 * showing when the delayed message arrives, so a manual hide in the meantime leaves nothing to
	 * undo.
	 */
	private void initTitle() {
		mLlHideTop = (LinearLayout) findViewById(R.id.ll_hide_top);
		findViewById(R.id.iv_port_back).setOnClickListener(this);
		mTvPortTitle = (TextView) findViewById(R.id.tv_port_title);
		slide_in_top = AnimationUtils.loadAnimation(this, R.anim.slide_in_top);
		slide_out_top = AnimationUtils.loadAnimation(this, R.anim.slide_out_top);
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (isShowing) {
					mLlHideTop.startAnimation(slide_out_top);
					mLlHideTop.setVisibility(View.GONE);
					isShowing = false;
				}
			}
		};
	}

	/**
	 * On an app-wide exit message, stops the preview view, ends the stream and leaves the room
	 * before the base class handles the rest.
	 */
	@Override
	public void onReceiveExitMsg() {
		super.onReceiveExitMsg();
		TXLog.d(TAG, "publisher broadcastReceiver receive exit app msg");
		mTXCloudVideoView.onPause();
		stopPublish();
		quitRoom();
	}

	/**
	 * Binds every view shared by both layouts, wires click handling to this activity's onClick,
	 * and creates the chat adapter, danmaku manager and audio control. It runs before any
	 * streaming object exists.
	 */
	protected void initView() {
		mRlTeacherInfo = (RelativeLayout) findViewById(R.id.rl_teacher_info);
		// An alpha of 0x99 is 153 out of 255, so the background is about 60 percent opaque.
		mRlTeacherInfo.getBackground().setAlpha(0x99);
		rl_head = (RelativeLayout) findViewById(R.id.live_head_rl);
		rl_head.setOnClickListener(this);
		teacherName = (TextView) findViewById(R.id.tv_teacher_name);
		if (StringUtil.isEmpty(mNickName)){
			teacherName.setText(SharedPreferencesUtil.getInstance().spGetString("name"));
		}else {
			teacherName.setText(mNickName);
		}
		tv_live_status = (TextView) findViewById(R.id.tv_live_status);
		// The status label's left compound drawable works as a live indicator: level 0 here means
		// not live, and startPublishImpl switches it to 1. The layout must supply that drawable,
		// or this line fails.
		Drawable drawable = tv_live_status.getCompoundDrawables()[0];
		drawable.setLevel(0);
		iv_port_share = (ImageView) findViewById(R.id.iv_port_share);
		iv_port_share.setOnClickListener(this);
		iv_port_more = (ImageView) findViewById(R.id.iv_port_more);
		iv_port_more.setOnClickListener(this);
		iv_file = (ImageView) findViewById(R.id.iv_file);
		iv_file.setOnClickListener(this);
		mTXCloudVideoView = (TXCloudVideoView) findViewById(R.id.video_view);
		tv_chat = (TextView) findViewById(R.id.tv_chat);
		tv_chat.setOnClickListener(this);
		tv_chat.getBackground().setAlpha(0x99);
		mControllLayer = (RelativeLayout) findViewById(R.id.rl_controllLayer);
		mTCSwipeAnimationController = new TCSwipeAnimationController(this);
		mTCSwipeAnimationController.setAnimationView(mControllLayer);
		schoolmateList = (RecyclerView) findViewById(R.id.rv_schoolmate);
		re_schoolmate = (LinearLayout) findViewById(R.id.ll_show_schoolmate);
		mListViewMsg = (ListView) findViewById(R.id.im_msg_listview);
		mHeartLayout = (TCHeartLayout) findViewById(R.id.heart_layout);
		mInputTextMsgDialog = new TCInputTextMsgDialog(this, R.style.InputDialog);
		mInputTextMsgDialog.setmOnTextSendListener(this);
		mHeadIcon = (ImageView) findViewById(R.id.iv_teacher_icon);
		mHeadIcon.setOnClickListener(this);
		showHeadIcon(mHeadIcon, mHeadPicUrl);
		mMemberCount = (TextView) findViewById(R.id.tv_online_users);
		mMemberCount.setText("0");
		mChatMsgListAdapter = new TCChatMsgListAdapter(this, mListViewMsg, mArrayListChatEntity);
		mChatMsgListAdapter.hosterName = getString(R.string.my_colon);
		mListViewMsg.setAdapter(mChatMsgListAdapter);
		IDanmakuView mDanmakuView = (IDanmakuView) findViewById(R.id.danmakuView);
		mDanmuMgr = new TCDanmuMgr(this);
		mDanmuMgr.setDanmakuView(mDanmakuView);
		mAudioCtrl = (TCAudioControl) findViewById(R.id.layoutAudioControlContainer);
		mAudioPluginLayout = (LinearLayout) findViewById(R.id.audio_plugin_a);
		mAudioCtrl.setPluginLayout(mAudioPluginLayout);
		mNetBusyTips = (TextView) findViewById(R.id.netbusy_tv);
		// Example: isCanShare "Y" shows the share icon. "N" or a missing extra hides it.
		if ("Y".equals(isCanShare)){
			iv_port_share.setVisibility(View.VISIBLE);
		}else {
			iv_port_share.setVisibility(View.GONE);
		}
        ivLiveMsgSwitch = (ImageView) findViewById(R.id.iv_msg_switch);
		rlPortRoot = (RelativeRootView) findViewById(R.id.rl_port_root);
        ivLiveMsgSwitch.setOnClickListener(this);
		// Scrolling on the root is turned off so swipe gestures do not move the content layer.
		rlPortRoot.setScrollEnable(false);//不需要滑动
		// Returning false leaves touch events on the video surface unconsumed, so they still reach
		// the other views.
		mTXCloudVideoView.setGLOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
	}

	private TCSwipeAnimationController mTCSwipeAnimationController;
	private TextView tv_live_title;

	// 系统消息
	private void initLiveWarningMsg() {
		// Marks the host as live with status 0 (quitRoom and the error path use 1), then adds a
		// local system notice built from the displayed teacher name.
		TCPusherMgr.getInstance().changeLiveStatus(mUserId, 0);
		TCChatEntity entity = new TCChatEntity();
		entity.setSenderName(getString(R.string.system_tip));
		entity.setContent(getString(R.string.wellcome_to) + teacherName.getText() + getString (R.string.live_warning));
		entity.setType(0);
		notifyMsg(entity);
	}

	/**
	 * Starts the camera preview and the stream. The pusher, its config and the incoming-call
	 * listener are created only on the first call. Later calls reuse the same pusher and just
	 * restart the preview and push.
	 */
	private void startPublishImpl() {
		mSharedNotPublished = false;
		if (mTXLivePusher == null) {
			mTXLivePusher = new TXLivePusher(this);
			mTXLivePusher.setPushListener(this);
			mTXPushConfig.setAutoAdjustBitrate(false);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			Bitmap bmp;
			if (!isPrtart) {
				mTXPushConfig.setHomeOrientation(TXLiveConstants.VIDEO_ANGLE_HOME_RIGHT);
				bmp = BitmapFactory.decodeResource(this.getResources(),R.drawable.pause_landscape_publish, options);
			}else {
				bmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.pause_publish, options);
			}
			// The pause flags and pause image set what is sent while the pusher is paused, for
			// example during onStop, a phone call or with the camera off.
			mTXPushConfig.setPauseFlag(TXLiveConstants.PAUSE_FLAG_PAUSE_VIDEO| TXLiveConstants.PAUSE_FLAG_PAUSE_AUDIO);
			mTXPushConfig.enableHighResolutionCaptureMode(false);
			mTXPushConfig.setPauseImg(bmp);
			// The listener registered next pauses this pusher when the phone call state changes.
			// onDestroy unregisters it with LISTEN_NONE.
			mTXLivePusher.setConfig(mTXPushConfig);
			//来电时暂停推流的监听器
			mPhoneListener = new XzbLivePushUtil.TXPhoneStateListener(mTXLivePusher);
			// 获取TelephonyManager
			TelephonyManager telephonyManager = (TelephonyManager) this.getApplicationContext().getSystemService(Service.TELEPHONY_SERVICE);
			// 监听来电
			telephonyManager.listen(mPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);
		}
		// The audio control must receive the pusher before background music or mic controls can
		// act on it.
		mAudioCtrl.setPusher(mTXLivePusher);
		if (mTXCloudVideoView != null) {
			mTXCloudVideoView.setVisibility(View.VISIBLE);
			mTXCloudVideoView.clearLog();
		}
		// The two false arguments turn off both adaptive options, which matches
		// setAutoAdjustBitrate(false) above.
		mTXLivePusher.setVideoQuality(TXLiveConstants.VIDEO_QUALITY_HIGH_DEFINITION, false, false);
		mTXCloudVideoView.enableHardwareDecode(true);
		mTXLivePusher.startCameraPreview(mTXCloudVideoView);
		Drawable drawable = tv_live_status.getCompoundDrawables()[0];
		drawable.setLevel(1);
		//开启录制
		if (SharedPreferencesUtil.getInstance().spGetString("record","2").equals("1")){
			// When the stored record flag is "1", "&record=hls" is appended here. startPublish
			// appends the same suffix when registering the session, so the registered URL and the
			// pushed URL match.
			mTXLivePusher.startPusher(mPushUrl+"&record=hls");
		}else {
			mTXLivePusher.startPusher(mPushUrl);
		}
		// The first push uses the front-camera mirror. changePublishCamera flips it on later
		// switches.
		mTXLivePusher.setMirror(true);
		initLiveWarningMsg();
	}

	/**
	 * Registers the live session with the server and starts streaming only on success. If
	 * checkPermission returns false nothing happens here, and onRequestPermissionsResult with
	 * request code 100 calls this method again once every permission is granted.
	 */
	protected void startPublish() {
		if (xzbLivePushUtil.checkPermission(this)){
			mSharedNotPublished = false;
			// The URL sent to creatLive carries the same optional record suffix as the one
			// startPublishImpl pushes to.
			xzbLivePushUtil.creatLive(this, imageUrl, SharedPreferencesUtil.getInstance().spGetString("record","2").equals("1")?mPushUrl+"&record=hls":mPushUrl, mTitle, mGroupId, screen, startTime, isCanShare, new XzbDataCallBack<OrderLiveBean>() {
				@Override
				public void onSuccess(OrderLiveBean data) {
					// orderLiveBean has to be set before any stopPublish, because finishLive reports
					// with it.
					if (XzbConstants.REQUEST_SUCCESS.equals(data.getSuccess())){
						orderLiveBean=data;
						courseId = data.getEntity().getCourseId();
						courseNumber = data.getEntity().getCourseNumber();//开课码
						ShowUtils.showMsg(TCApplication.context,getString(R.string.create_live_success));
						//创建成功刷新人数列表
						utilLiveMemberList = new UtilLiveMemberList(XzbLivePulisherActivity.this,orderLiveBean.getEntity().getCourseId(), TCLoginMgr.getInstance().getLastUserInfo().identifier,"1".equals(screen), TAG)
								.initView(re_schoolmate,schoolmateList,mMemberCount)
								.refreshData(null);
						// Streaming starts only after the server has confirmed the session, so
						// courseId, courseNumber and orderLiveBean are set before any dialog or
						// stopPublish uses them.
						startPublishImpl();
					}else {
						ShowUtils.showMsg(TCApplication.context,data.getMessage());
						XzbLivePulisherActivity.this.setResult(1);
						XzbLivePulisherActivity.this.finish();
					}
				}

				@Override
				public void onFail() {
					ShowUtils.showMsg(TCApplication.context,getString(R.string.create_live_fail));
					XzbLivePulisherActivity.this.setResult(1);
					XzbLivePulisherActivity.this.finish();
					super.onFail();
				}
			});
		}
	}

	/**
	 * Reports the end of the live session, then stops the preview and the stream. The push
	 * listener is detached before stopPusher so no further events reach onPushEvent during
	 * shutdown. mAudioCtrl is nulled after unInit, so a later call skips that step.
	 */
	protected void stopPublish() {
		//结束直播
		xzbLivePushUtil.finishLive(XzbLivePulisherActivity.this,orderLiveBean,startTime);
		if (mTXLivePusher != null) {
			mTXLivePusher.stopCameraPreview(false);
			mTXLivePusher.setPushListener(null);
			mTXLivePusher.stopPusher();
		}
		if (mAudioCtrl != null) {
			mAudioCtrl.unInit();
			mAudioCtrl = null;
		}
	}

	/**
	 * 显示头像
	 */
	private void showHeadIcon(ImageView view, String url) {
		TCUtils.showPicWithUrl(this, view, url, R.drawable.tital_headpic);

	}

	@Override
	public void onTextSend(String msg, boolean sent) {

		// When not sent, the text is only kept in tv_chat as a draft and nothing is sent. When
		// sent, the draft is cleared and the text is sent.
		if (!sent) {
			tv_chat.setText(msg);
			return;
		} else {
			tv_chat.setText("");
		}
		// An empty sent message only clears the draft and sends nothing.
		if (msg.length() == 0)
			return;

		try {
			// The limit counts UTF-8 bytes, not characters. For example, 3000 Chinese characters
			// at 3 bytes each are 9000 bytes and are rejected.
			if (msg.getBytes("utf8").length > 8000) {
				Toast.makeText(this, R.string.input_too_much_content, Toast.LENGTH_SHORT).show();
				return;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return;
		}

		// The host's own message is added to the local list right away, because sending to the
		// room does not echo it back here.
		TCChatEntity entity = new TCChatEntity();
		entity.setSenderName(getString(R.string.my_colon));
		entity.setContent(msg);
		entity.setType(0);
		notifyMsg(entity);
		mTCChatRoomMgr.sendTextMessage(msg);// 向房间成员发送消息（房主发出的）
	}

	/**
	 * When isExit is false, the stream keeps running until the host confirms, and cancel leaves
	 * everything as it was. When it is true, the stream is already stopped and the room left
	 * before the dialog appears, and confirming only closes the screen.
	 */
	public void showComfirmDialog(String message,Boolean isExit) {
		if (!isExit){
			ShowUtils.showNormalDialog(this, message, true, new ShowUtils.ConfirmCancleBackCall() {
				@Override
				public void confirmOperation() {
					stopPublish();
					quitRoom();
					finish();
				}

				@Override
				public void cancleOperation() {

				}
			});
		}else {
			stopPublish();
			quitRoom();
			ShowUtils.showNormalDialog(this, message, false, new ShowUtils.ConfirmCancleBackCall() {
				@Override
				public void confirmOperation() {
					finish();
				}

				@Override
				public void cancleOperation() {

				}
			});
		}

	}

	/**
	 * Deletes the chat group and sets the live status to 1, the counterpart of the 0 sent in
	 * initLiveWarningMsg.
	 */
	public void quitRoom() {
		mTCChatRoomMgr.deleteGroup();
		mTCPusherMgr.changeLiveStatus(mUserId, 1);
	}

	/************************** Video **************************/
	private Handler mNetBusyHandler;

	/**
	 * Shows the network-busy banner for 5 seconds. The handler is created lazily on the main
	 * looper.
	 */
	private void showNetBusyTips() {
		if (mNetBusyHandler == null) {
			mNetBusyHandler = new Handler(Looper.getMainLooper());
		}

		// If the banner is already visible, no second hide timer is queued, so repeated warnings
		// within 5 seconds keep the first deadline.
		if (mNetBusyTips.isShown()) {
			return;
		}

		mNetBusyTips.setVisibility(View.VISIBLE);

		mNetBusyHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mNetBusyTips.setVisibility(View.GONE);
			}
		}, 5000);
	}

	/**
	 * Back does not close the screen directly. It empties the clipboard and then goes through the
	 * same end-live confirmation as the close buttons.
	 */
	@Override
	public void onBackPressed() {
		// 清空剪贴板
		ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clipData = ClipData.newPlainText("", "");
		clipboardManager.setPrimaryClip(clipData);
		showComfirmDialog(getString(R.string.confirm_end_live),false);
	}

	/************************** Activity生命周期相关函数 **************************/
	@Override
	protected void onResume() {
		// Resumes the danmaku, the video view and, unless the host switched the camera off, the
		// paused pusher. It also retries a publish that is pending after a share, and registers
		// the meeting-entry listener again on every resume.
		super.onResume();
		if (mDanmuMgr != null) {
			mDanmuMgr.resume();
		}

		if (mTXCloudVideoView != null) {
			mTXCloudVideoView.onResume();
		}
		// Both conditions are needed: a pause caused by onStop is lifted only if the camera was
		// on, so a camera turned off stays paused after returning.
		if (mPasuing && isOpenCamera) {
			mPasuing = false;

			if (mTXLivePusher != null) {
				// 恢复推流
				mTXLivePusher.resumePusher();
			}
		}
		if (mTXLivePusher != null) {
			mTXLivePusher.resumeBGM();
		}

		// Covers returning from a share app before any share callback has started the publish.
		if (mSharedNotPublished) {
			startPublish();
		}

		//进入会议时确认后结束直播
		ListenerRegistry.register(this, new MeetChatDialog.ChatDialogListener() {
			// Entering a meeting room first asks whether to end the live session. Confirming
			// stores the force_jump_meeting preference and then tears the stream and room down.
			@Override
			public void enterRoom(String roomId) {
				DialogHelper.showOperationExitLiveDialog(XzbLivePulisherActivity.this, new DialogHelper.OperationCallback() {
					@Override
					public void confirmOperation() {
						Prefs.getInstance().put("force_jump_meeting", Boolean.valueOf(true));
						stopPublish();
						quitRoom();
						finish();
					}

					@Override
					public void cancleOperation() {
						// Cancel dismisses the chat dialog most recently passed to showDialog,
						// which is stored in tipDialog.
						tipDialog.dismissAndClearClipboard();
					}
				});
			}

			@Override
			public void showDialog(MeetChatDialog dialog) {
				// Only one meeting chat dialog is kept: any previous one is dismissed before the
				// new one replaces it.
				if (tipDialog != null) {
					tipDialog.dismissAndClearClipboard();
				}
				tipDialog = dialog;
				tipDialog.show();
			}
		});
	}

	@Override
	protected void onPause() {
		// Only the danmaku is paused here. The pusher keeps running until onStop.
		super.onPause();

		if (mDanmuMgr != null) {
			mDanmuMgr.pause();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Marks the stream as paused so onResume knows to resume it. The pause flags set in
		// startPublishImpl decide what viewers receive meanwhile.
		mPasuing = true;

		if (mTXLivePusher != null) {
			mTXLivePusher.pausePusher();
		}
	}

	@Override
	protected void onDestroy() {
		// Removing pending messages first stops the delayed top-bar hide from running after the
		// views are gone.
		if (handler!=null){
			handler.removeCallbacksAndMessages(null);
		}
		if (mDanmuMgr != null) {
			mDanmuMgr.destroy();
			mDanmuMgr = null;
		}

		if (mTXCloudVideoView != null) {
			mTXCloudVideoView.onDestroy();
		}

		if (mTCChatRoomMgr != null) {
			mTCChatRoomMgr.removeMsgListener();
		}

		// stopPublish runs here as well as in the confirmation paths, so the end-of-live report
		// and pusher shutdown also happen when the screen is destroyed some other way.
		if (mTCPusherMgr != null) {
			stopPublish();
			mTCPusherMgr.setPusherListener(null);
		}
		// The call-state listener registered in startPublishImpl is removed with LISTEN_NONE. It
		// is null if publishing never started.
		TelephonyManager tm = (TelephonyManager) this.getApplicationContext().getSystemService(Service.TELEPHONY_SERVICE);
		if (mPhoneListener != null) {
			tm.listen(mPhoneListener, PhoneStateListener.LISTEN_NONE);
		}
		if (mFileUploadDialog!=null){
			mFileUploadDialog.dismiss();
			mFileUploadDialog =null;
		}
		// Clears the flag set in onCreate that marks the live screen as existing, then releases
		// the wake lock only if it is still held.
		ConstantsUtils.isExistXZB =false;
		if (wakeLock!=null && wakeLock.isHeld()){
			wakeLock.release();
		}
		super.onDestroy();
	}

	/*********************** start 点击类 **************************/
	public void openOrColseMic(View v) {// 静音
        // Mic muting is handled entirely by the helper, which receives the tapped view and the
        // audio manager.
        xzbLivePushUtil.openOrColseMic(this,v,audioManager);
	}

	public void openOrColseCamera(View v) {// 摄像头
		// The top compound drawable's level holds the camera state: level 0 means on, so a tap
		// pauses the stream and hides the preview; level 1 means off, so a tap shows, resumes and
		// may start a pending publish.
		TextView mCameraTextView = (TextView) v;
		if (mCameraTextView != null) {
			Drawable topDrawable = mCameraTextView.getCompoundDrawables()[1];
			if (topDrawable.getLevel() == 0) {
				// tv 变为打开样式
				topDrawable.setLevel(1);
				// 暂停
				mPasuing = true;
				if (mTXLivePusher != null) {
					// 暂停推流
					mTXLivePusher.pausePusher();
				}
				isOpenCamera = false;
				if (mTXCloudVideoView != null) {
					mTXCloudVideoView.setVisibility(View.GONE);
				}
			} else {
				// tv 变为关闭样式
				topDrawable.setLevel(0);
				isOpenCamera = true;
				if (mTXCloudVideoView != null) {
					mTXCloudVideoView.setVisibility(View.VISIBLE);
					mTXCloudVideoView.onResume();
				}
				// Only a pause recorded in mPasuing is resumed, so turning the camera on does not
				// call resumePusher on a stream that was never paused.
				if (mPasuing) {
					mPasuing = false;

					if (mTXLivePusher != null) {
						mTXLivePusher.resumePusher();
					}
				}

				if (mTXLivePusher != null) {
					mTXLivePusher.resumeBGM();
				}

				// Turning the camera on also retries a publish that was waiting on a share.
				if (mSharedNotPublished) {
					startPublish();
				}

			}
		}
	}

	public void changePublishCamera(View v) {// 切换摄像头
		// Switching needs both camera permission and an existing pusher. Before publishing starts,
		// taps do nothing.
		if (xzbLivePushUtil.checkCameraPermission(this) && mTXLivePusher != null) {
			mTXLivePusher.switchCamera();
			isFront = !isFront;
			mTXLivePusher.setMirror(isFront);
		}
	}

	public void setBanStatus(View v) {// 设置禁言
		// Only toggles the top drawable's level between 0 and 1, and then re-applies the drawable
		// so the new level is drawn.
		TextView mCameraTextView = (TextView) v;
		if (mCameraTextView != null) {
			Drawable topDrawable = mCameraTextView.getCompoundDrawables()[1];
			if (topDrawable.getLevel() == 0) {
				// tv 变为打开样式
				topDrawable.setLevel(1);
			} else {
				// tv 变为关闭样式
				topDrawable.setLevel(0);
			}
			mCameraTextView.setCompoundDrawablesWithIntrinsicBounds(null, topDrawable, null, null);
		}
	}

	/*********************** start 显示提示信息 **************************/
	@Override
	protected void showErrorAndQuit(String errString) {
		// Stops the preview, the stream and the room before the base class shows the error and
		// quits.
		mTXCloudVideoView.onPause();
		stopPublish();
		quitRoom();
		super.showErrorAndQuit(errString);
	}

	/************** start 直播过程中提示 **********************/

	@Override
	public void onPushEvent(int event, Bundle param) {
		// Negative events are errors. Every error branch ends the session, either through a
		// dialog, showErrorAndQuit or finish. Positive warnings adjust encoding or show the busy
		// banner.
		if (mTXCloudVideoView != null) {
			mTXCloudVideoView.setLogText(null, param, event);
		}
		// Example: a negative code not matched below shows the SDK's message, sets status 1 and
		// finishes without calling stopPublish. onDestroy then runs stopPublish.
		if (event < 0) {
			if ((-1307) == event) {
				showComfirmDialog(getString(R.string.net_exception),true);
			} else if (TXLiveConstants.PUSH_ERR_OPEN_CAMERA_FAIL == event) {
				showErrorAndQuit(getString(R.string.no_crame_permissions));
			} else if ((TXLiveConstants.PUSH_ERR_OPEN_MIC_FAIL == event) || ((-1311) == event)) {
				Toast.makeText(getApplicationContext(), param.getString(TXLiveConstants.EVT_MSG), Toast.LENGTH_SHORT).show();
				showErrorAndQuit(getString(R.string.no_micro_permissions));
			} else {
				Toast.makeText(getApplicationContext(), param.getString(TXLiveConstants.EVT_MSG), Toast.LENGTH_SHORT).show();
				mTXCloudVideoView.onPause();
				TCPusherMgr.getInstance().changeLiveStatus(mUserId, 1);
				finish();
			}
		}

		// The fallback switches to software encoding at 360x640 and a 700 bitrate, using the
		// shared config so all other settings stay as they were.
		if (event == TXLiveConstants.PUSH_WARNING_HW_ACCELERATION_FAIL) {// 硬件加速失败后切换到软件编码
			Log.d(TAG, getString(R.string.no_support_hard_coding));
			mTXPushConfig.setVideoResolution(TXLiveConstants.VIDEO_RESOLUTION_TYPE_360_640);
			mTXPushConfig.setVideoBitrate(700);
			mTXPushConfig.setHardwareAcceleration(TXLiveConstants.ENCODE_VIDEO_SOFTWARE);
			mTXPushConfig.enableHighResolutionCaptureMode(false);
			mTXLivePusher.setConfig(mTXPushConfig);
		} else if (event == TXLiveConstants.PUSH_WARNING_NET_BUSY) {
			// The banner appears at most once per 5-second window; see showNetBusyTips.
			showNetBusyTips();
		}
	}

	@Override
	public void onNetStatus(Bundle status) {
		// Forwards network stats to the video view's log. The render rotation is reset to 0 on
		// every status tick.
		if (mTXCloudVideoView != null) {
			mTXCloudVideoView.setLogText(status, null, 0);
		}
		if (mTXLivePusher != null) {
			mTXLivePusher.setRenderRotation(0);
		}

	}

	/************** start 聊天 **********************/

	// 添加消息内容
	private void notifyMsg(final TCChatEntity entity) {
		// Adds a message on mHandler's thread and trims old entries in bulk. Example: when the
		// list reaches 1001 entries, the oldest 101 are removed to leave 900, then the new entry
		// makes 901. The next trim happens only after it grows past 1000 again.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mArrayListChatEntity.size() > 1000) {// 若聊天条目超过1000条，移除900条之前的聊天条目
					while (mArrayListChatEntity.size() > 900) {
						mArrayListChatEntity.remove(0);
					}
				}
				mArrayListChatEntity.add(entity);
				mChatMsgListAdapter.notifyDataSetChanged();
			}
		});
	}

	/******************* start 消息回调 ****************************/
	/************** start 分享之类的 *******************/
	@Override
	public void onGetPusherUrl(int errCode, String groupId, String pushUrl, String pushId) {
		// Receives the push URL and group id. With no share platform (MORE) it publishes at once.
		// Otherwise it starts the share and publishes now only if the target app can handle it.
		if (errCode == 0) {
			mPushUrl = pushUrl;
			mGroupId = groupId;
			if (mShare_meidia == SHARE_MEDIA.MORE) {
				startPublish();
			} else {
				// startShare sets mSharedNotPublished, so if bFlag stays false below, the share
				// callbacks or onResume start the publish later.
				startShare(pushId);

				// Example: SINA always sets the flag. QZONE sets it when either QQ or QZONE is
				// installed. Any other platform sets it only when that app is installed.
				boolean bFlag = false;
				if ((mShare_meidia == SHARE_MEDIA.SINA)) {
					bFlag = true;
				} else if (mShare_meidia == SHARE_MEDIA.QZONE) {
					if (UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.QQ)
							|| UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.QZONE)) {
						bFlag = true;
					}
				} else {
					if (UMShareAPI.get(this).isInstall(this, mShare_meidia)) {
						bFlag = true;
					}
				}

				if (bFlag) {
					startPublish();
				}
			}
		} else {
			// A null groupId marks a failed room creation. Otherwise the push-URL fetch itself
			// failed.
			if (groupId == null) {
				showErrorAndQuit("创建直播房间失败,Error:");
			} else {
				showErrorAndQuit("拉取直播推流地址失败,Error:");
			}
		}
	}

	private void startShare(String pushId) {
		// Builds a share link by appending URL-encoded query parameters (including the user id and
		// pushId) to mShareUrl. It then shares it with the cover thumbnail and title, and marks
		// the publish as pending.
		ShareAction mShareAction = new ShareAction(this);

		try {
			// Each call appends to the current mShareUrl, which starts as an empty string.
			mShareUrl = mShareUrl + "?sdkappid=" + URLEncoder.encode("YOUR_SDK_APP_ID", "utf-8") + "&acctype="
					+ URLEncoder.encode("YOUR_ACCOUNT_TYPE", "utf-8") + "&userid="
					+ URLEncoder.encode(mUserId, "utf-8") + "&type=0&ts="
					+ URLEncoder.encode(pushId, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		com.umeng.socialize.media.UMWeb web = new com.umeng.socialize.media.UMWeb(mShareUrl);
		// An empty cover URL falls back to the bundled bg drawable as the thumbnail. A null cover
		// URL would throw here.
		if (mCoverPicUrl.isEmpty()) {
			web.setThumb(new UMImage(getApplicationContext(), R.drawable.bg));
		} else {
			web.setThumb(new UMImage(getApplicationContext(), mCoverPicUrl));
		}
		web.setTitle(mTitle);

		mShareAction.withText(mNickName + getString (R.string.liveing));
		mShareAction.withMedia(web);
		mShareAction.setCallback(umShareListener);
		mShareAction.setPlatform(mShare_meidia);
		mShareAction.share();

		// Set after share() so that whichever comes first, the share callback or onResume, starts
		// the pending publish.
		mSharedNotPublished = true;
	}

	/**
	 * Success, error and cancel all end the same way: they post a startPublish that runs only if
	 * the publish is still pending, so the stream starts whatever the share outcome.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onStart(SHARE_MEDIA platform) {
			Log.d("plat", "platform" + platform);
		}

		@Override
		public void onResult(SHARE_MEDIA platform) {
			Log.d("plat", "platform" + platform);

			Toast.makeText(XzbLivePulisherActivity.this, platform + XzbLivePulisherActivity.this.getString(R.string.share_success), Toast.LENGTH_SHORT).show();

			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (mSharedNotPublished) {
						startPublish();
					}
				}
			});
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(XzbLivePulisherActivity.this, XzbLivePulisherActivity.this.getString(R.string.share_fail) + t.getMessage(), Toast.LENGTH_LONG).show();

			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (mSharedNotPublished) {
						startPublish();
					}
				}
			});
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(XzbLivePulisherActivity.this, platform + XzbLivePulisherActivity.this.getString(R.string.share_cancle), Toast.LENGTH_SHORT).show();

			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (mSharedNotPublished) {
						startPublish();
					}
				}
			});
		}
	};

	/************** start 回调 ***********************/
	// 直播状态回调
	@Override
	public void onChangeLiveStatus(int resultCode) {
		// Only logs. Status changes need no further action on this screen.
		Log.d(TAG, "onChangeLiveStatus:" + resultCode);
	}

	// 加入群聊的回调
	@Override
	public void onJoinGroupCallback(int code, String msg) {
		// The second step of the startup chain. On success, msg carries the group id passed to
		// getPusherUrl, which answers through onGetPusherUrl. Any failure ends the screen through
		// showErrorAndQuit.
		if (code == 0) {
			Log.d(TAG, "onJoin group success" + msg);
			mTCPusherMgr.getPusherUrl(mUserId, msg, mTitle,mCoverPicUrl, mNickName, mHeadPicUrl, mLocation);
		} else if (1265 == code) {// 已在其它地方登录
			TXLog.d(TAG, "onJoin group failed" + msg);
			showErrorAndQuit("您的帐号已在其它地方登录");
		} else {
			TXLog.d(TAG, "onJoin group failed" + msg);
			showErrorAndQuit(getString(R.string.join_live_fail_msg));
		}
	}

	// 发消息的回调
	@Override
	public void onSendMsgCallback(int code, TIMMessage msg) {
		// Send results are only logged. The type comes from the message's first element, and a
		// null message is ignored.
		if (msg != null) {
			if (code == 0) {
				TIMElemType elemType = msg.getElement(0).getType(); // 获取第一个消息元素的类型
				if (elemType == TIMElemType.Text) {
					Log.d(TAG, "onSendTextMsgsuccess:" + code);
				} else if (elemType == TIMElemType.Custom) {
					Log.d(TAG, "onSendCustomMsgsuccess:" + code);
				}
			} else {
				Log.d(TAG, "onSendMsgfail:" + code + " msg:" + msg.getMsgId());
			}
		}
	}

	// 接受到消息
	@Override
	public void onReceiveMsg(int type, TCSimpleUserInfo user, String content) {
		// Type 1 text goes through the helper, which hands back a chat entity through
		// MessageRefresh that is then added to the list. Type 2 refreshes the member list. All
		// other types are ignored.
		switch (type) {

			case 1:// 文本消息
				xzbLivePushUtil.handleTextMsg(user,content,new MessageRefresh() {
					@Override
					public void updateData(TCChatEntity entity) {
						notifyMsg(entity);
					}
				});
				break;
			case 2:// 成员进入
				// Member joins before the session is created are dropped, because the member-list
				// helper does not exist yet.
				if (utilLiveMemberList != null) {
					utilLiveMemberList.refreshData(user);//刷新数据
				}
				break;

			default:
				break;
		}
	}

	@Override
	public void onGroupDelete() {

	}

	/**
	 * Builds a join notice of type 1, while chat and system messages use type 0. An empty nickname
	 * falls back to the user id.
	 */
	public void handleMemberJoinMsg(TCSimpleUserInfo user) {
		// 用户加入的消息
		TCChatEntity entity = new TCChatEntity();
		entity.setSenderName(getString(R.string.notifaction));
		if (user.nickname.equals("")) {
			entity.setContent(user.userid + getString(R.string.join_live));
		} else {
			entity.setContent(user.nickname + getString(R.string.join_live));
		}

		entity.setType(1);

		notifyMsg(entity);
	}

	@Override
	public void triggerSearch(String query, Bundle appSearchData) {
		super.triggerSearch(query, appSearchData);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes 233 and 234 go only to the file-upload dialog, so they never reach the
		// share SDK. mFileUploadDialog must already exist for them, since it is only created from
		// the upload button.
		if (requestCode == 234 || requestCode == 233){// 文件选择
			mFileUploadDialog.onChooseFileResume(requestCode,resultCode,data);
		}else {
			// All other results go to the share SDK first. Then, for RESULT_OK with request code
			// 1, the picked music URI goes to the audio control.
			UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
			if (resultCode == Activity.RESULT_OK) {
				if (requestCode == 1) {// 音乐选择
					if (data == null) {
						Log.e(TAG, "null data");
						return;
					}
					Uri uri = data.getData();
					if (mAudioCtrl != null) {
						mAudioCtrl.processActivityResult(uri);
					} else {
						Log.e(TAG, "NULL Pointer! Get Music Failed");
					}
				}
			}else if (requestCode ==XzbConstants.FILE_SELECT_CODE && data != null){
				data.getData();
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Request code 100 is the publish permission request. Other codes are left to the
		// superclass.
		if (requestCode == 100){
			// Any denied entry returns without publishing. An empty grantResults array skips the
			// loop and goes straight to startPublish.
			for (int result : grantResults){
				if (result != PackageManager.PERMISSION_GRANTED){
					return;
				}
			}
			startPublish();
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches clicks for every control registered with this activity as its listener. Most
		// dialogs are created on first use and reused afterwards, so values passed to their
		// constructors (such as courseId or isOpenCamera) are fixed at that first click.
		int id = v.getId();
		if (id == R.id.tv_chat) {//点击聊天
			xzbLivePushUtil.showInputMsgDialog(this,screen,mInputTextMsgDialog);
		} else if (id == R.id.iv_port_more) {//点击更多
			if (liveMoreDialog ==null){
				liveMoreDialog = new LiveMoreDialog(XzbLivePulisherActivity.this,isBanStatus,isOpenCamera,isPrtart);
			}
			liveMoreDialog.show();
		} else if (id == R.id.live_head_rl) {//点击头像
			if (teacherInfoDialog ==null){
				// courseNumber is null until creatLive succeeds, so opening this dialog earlier
				// builds it permanently without the course code.
				teacherInfoDialog = new LiveTeacherInfoDialog(XzbLivePulisherActivity.this,mHeadPicUrl,mNickName, SharedPreferencesUtil.getInstance().spGetString("channelName",""),courseNumber,"1".equals(screen));
			}
			teacherInfoDialog.show();
		} else if (id == R.id.iv_port_share) {
			if (liveShareDialog ==null){
				liveShareDialog = new LiveShareDialog(XzbLivePulisherActivity.this,"a"+ SharedPreferencesUtil.getInstance().spGetString("mobile","0"),courseId,mTitle,mUserId,imageUrl,"0","1".equals(screen));
			}
			liveShareDialog.show();
		} else if (id == R.id.iv_file) {
			if (mFileUploadDialog == null) {
				mFileUploadDialog = new FileUploadDialog(this,true,courseId,mTitle,isPrtart);
			}
			// Data is fetched again each time the dialog is opened from a hidden state, and not
			// while it is already showing.
			if (!mFileUploadDialog.isShowing()) {
				mFileUploadDialog.getFileData();// 设置数据源
				mFileUploadDialog.show();
			}
		} else if (id == R.id.iv_port_back) {
			showComfirmDialog(getString(R.string.confirm_end_live),false);
		} else if (id == R.id.fl_port_video) {
			// Clearing the running animation first lets a quick second tap reverse the slide
			// cleanly.
			mLlHideTop.clearAnimation();
			if (isShowing) {
				isShowing = false;
				handler.removeCallbacksAndMessages(null);
			} else {
				isShowing = true;
				Message msg = new Message();
				msg.what = 0;
				// Showing the bar queues a hide after 3000 ms. Hiding it by hand cancels that
				// pending message, so a later show gets a full 3 seconds.
				handler.sendMessageDelayed(msg, 3000);
			}
			mLlHideTop.startAnimation(isShowing ? slide_in_top : slide_out_top);
			mLlHideTop.setVisibility(isShowing ? View.VISIBLE : View.GONE);
		} else if (id == R.id.iv_msg_switch) {
            Drawable chatDrawable = ivLiveMsgSwitch.getDrawable();
            // The switch icon's level holds the chat state: level 1 means hidden, so a tap shows
            // the list and input and sets level 0; level 0 hides both and sets level 1.
            if (chatDrawable.getLevel() == 1){
                mListViewMsg.setVisibility(View.VISIBLE);
                tv_chat.setVisibility(View.VISIBLE);
                ivLiveMsgSwitch.setImageLevel(0);
            }else {
                mListViewMsg.setVisibility(View.GONE);
                tv_chat.setVisibility(View.GONE);
                ivLiveMsgSwitch.setImageLevel(1);

            }
		}

	}
}
