/*
 * Collects the settings for a new live broadcast and launches the publisher screen with them. Taps
 * on the cover image, start button, guide link, close icon, share buttons and orientation buttons
 * all go through one onClick. The cover goes through a lazily created ImageChooseUtil whose
 * callback fills imageUrl and the preview, and onActivityResult forwards picker results to it.
 * Starting checks the title, upload flag, network and cover, then passes everything to
 * XzbLivePulisherActivity as intent extras. It also registers a receiver so that a
 * CLOSE_PAGE_ACTION broadcast finishes this page later; onDestroy unregisters it.
 */
package cc.evrotra.xiaozhibo.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.pmeeting.commonbase.meetchat.MeetChatDialog;
import android.pmeeting.commonbase.util.ListenerRegistry;
import android.pmeeting.commonbase.util.Prefs;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cc.evrotra.xiaozhibo.R;
import cc.evrotra.xiaozhibo.base.BaseActivity;
import cc.evrotra.xiaozhibo.base.XzbLivePushUtil;
import cc.evrotra.xiaozhibo.base.XzbWebViewActivity;
import cc.evrotra.xiaozhibo.common.utils.TCUtils;
import cc.evrotra.xiaozhibo.interfaces.ForResultCallBack;
import cc.evrotra.xiaozhibo.interfaces.ImageChooseDataCallBack;
import cc.evrotra.xiaozhibo.userinfo.TCUserInfoMgr;
import cc.evrotra.xiaozhibo.utils.ImageChooseUtil;
import cc.evrotra.xiaozhibo.utils.SharedPreferencesUtil;
import cc.evrotra.xiaozhibo.utils.ShowUtils;
import cc.evrotra.xiaozhibo.utils.XzbConstants;
import cc.evrotra.xiaozhibo.xzbnet.StringUtil;

import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.soexample.ShareHelper;

import java.util.HashMap;

/**
 *
 * 直播发起页
 *
 */
public class XzbPublishSettingActivity extends BaseActivity {
    private static final int CAPTURE_IMAGE_CAMERA = 100;
    /**
     * Broadcast action that CloseActivityReceiver listens for; the receiver is registered only
     * once a live start has passed validation, so the broadcast closes this page only after that.
     */
    public static String CLOSE_PAGE_ACTION = "cc.evrotra.xiaozhibo.activity.closeXzbPublishSettingActivity";
    private static final int IMAGE_STORE = 200;
    private Button btnStart;
    private Uri cropUri;
    private String imageUrl;
    private boolean isShare;
    private ImageView ivClose;
    private ImageView ivLivePic;
    private EditText etTitle;
    private EditText etPrice;
    private TextView tvliveTime;
    private TextView tvLaw;
    private RadioGroup rgShare;
    private ImageView iv_add;
    private TextView tv_add;
    private String type;
    private String groupId;
    private Dialog mPicChsDialog;
    private Uri fileUri;
    private ImageChooseUtil imageChooseUtil;
    private Bitmap headBitmap;// 直播封面bitmap图片
    String picPath;

    /**
     * Set to true just before the publisher is started and cleared in onResume, so repeated taps
     * on the start button before this screen is covered launch only one publisher.
     */
    private boolean hasClick;
    // 同意协议
    private CheckBox cb;
    private boolean isShowWheel;
    String time;

    private HashMap<String, String> userChangedDataMap;

    private RadioGroup rg_live_mode;
    private RadioButton rb_land_mode;
    private RadioButton rb_port_mode;
    public static final String LIVE_LAND_TYPE = "0";// 横屏
    public static final String LIVE_PORT_TYPE = "1";// 竖屏
    /**
     * Holds LIVE_LAND_TYPE or LIVE_PORT_TYPE and is passed unchanged as the "screentype" extra.
     */
    private String screen;// 默认横屏："0"
    private XzbLivePushUtil xzbLivePushUtil;

    // 关闭ActivityReceiver
    private CloseActivityReceiver mCloseActivityReceiver;
    private MeetChatDialog tipDialog;
    // 选中的分享类型
    private RadioButton rb_weibo;
    private RadioButton rb_weixin;
    private RadioButton rb_qq;
    private RadioButton rb_quan;
    private ShareHelper mShareManager;
    /**
     * Also serves as the index of the matching child in rgShare: weixin 0, weibo 1, QQ 2, moments
     * 3, which is how onClick picks the child to check.
     */
    private int shareType;// -1不分享, 0微信, 1微博, 2 QQ, 3朋友圈
    private CheckBox shareBtn;

    private final int NO_SHARE = -1;//不分享，
    private final int WEIBO_SHARE = 1;//分享到微博，
    private final int WEIXIN_SHARE = 0;//分享到微信，
    private final int QQ_SHARE = 2;//分享到QQ,
    private final int QUAN_SHARE = 3;//分享到朋友圈；
    protected String mPushUrl;
    private boolean mPermission = false;

    private SHARE_MEDIA mShare_meidia = SHARE_MEDIA.MORE;
    private final String LIVE_ORDER = "2";
    private final String LIVE_AT_ONCE = "1";

    /**
     * While true, createXzbLive shows the "wait for upload" toast instead of launching.
     */
    private boolean mUploading = false;

    /**
     * 把数据保存到某个map中回传
     *
     * @param key   要更改的数据对应的key
     * @param value 要更改的数据的值
     */
    private void disposeCollBackData(String key, String value) {
        // Created on first use, so the map stays null until an image has been chosen.
        if (userChangedDataMap == null) {
            userChangedDataMap = new HashMap<String, String>();
        }
        userChangedDataMap.put(key, value);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        // The layout must be set before findView looks up views, and setPricePoint needs the
        // etPrice that findView assigns.
        setContentView(R.layout.activity_create_live2);
        findView();
        tvliveTime.setText(StringUtil.getStringDateLong());
        setPricePoint(etPrice);
        mShareManager = new ShareHelper(context);
        xzbLivePushUtil = XzbLivePushUtil.getInstance();
    }

    private void findView() {
        ivLivePic = (ImageView) findViewById(R.id.iv_live_pic);
        etTitle = (EditText) findViewById(R.id.et_live_title);
        etPrice = (EditText) findViewById(R.id.et_price);
        tvliveTime = (TextView) findViewById(R.id.tv_time);
        rgShare = (RadioGroup) findViewById(R.id.rg_share);
        btnStart = (Button) findViewById(R.id.btn_start);
        tvLaw = (TextView) findViewById(R.id.tv_guiding);
        rb_port_mode = (RadioButton) findViewById(R.id.rb_port_mode);
        rb_land_mode = (RadioButton) findViewById(R.id.rb_land_mode);
        rg_live_mode = (RadioGroup) findViewById(R.id.rg_live_mode);
        // The activity starts in landscape, and rb_land_mode must agree with this default.
        screen = LIVE_LAND_TYPE;// 默认横屏
        iv_add = (ImageView) findViewById(R.id.iv_add);
        tv_add = (TextView) findViewById(R.id.tv_add);
        cb = (CheckBox) findViewById(R.id.cb_agree);
        ivClose = (ImageView) findViewById(R.id.iv_close);

        rb_weibo = (RadioButton) findViewById(R.id.rb_weibo);
        rb_weixin = (RadioButton) findViewById(R.id.rb_weixin);
        rb_qq = (RadioButton) findViewById(R.id.rb_qq);
        rb_quan = (RadioButton) findViewById(R.id.rb_quan);
        shareBtn = (CheckBox) findViewById(R.id.share_cbtn);

        // Because the starting value is QUAN_SHARE, the first tap on rb_quan goes to the "already
        // selected" branch and clears the share selection rather than selecting it.
        shareType = QUAN_SHARE;//用变量记录分享类型
    }

    @Override
    protected void initListener() {

        ivLivePic.setOnClickListener(this);
        btnStart.setOnClickListener(this);
        tvliveTime.setOnClickListener(this);
        tvLaw.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        rb_land_mode.setOnClickListener(this);
        rb_port_mode.setOnClickListener(this);
        //设置监听事件
        rb_weibo.setOnClickListener(this);
        rb_weixin.setOnClickListener(this);
        rb_qq.setOnClickListener(this);
        rb_quan.setOnClickListener(this);
        //etTitle焦点监听
        etTitle.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The hint is hidden while the title has focus and put back when focus leaves; the
                // cursor is made visible only on focus gain.
                if (hasFocus) {
                    etTitle.setHint("");
                    etTitle.setCursorVisible(true);
                } else {
                    etTitle.setHint(context.getString(R.string.text_createlive_title));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_live_pic) {//配图
            // The chooser is built only once, on the first permitted tap, and reused afterwards;
            // its callback stores the uploaded URL and bitmap, shows the image stretched to fit,
            // and hides the "add" icon and text.
            if (xzbLivePushUtil.checkPermission(XzbPublishSettingActivity.this)) {
                if (imageChooseUtil == null) {
                    imageChooseUtil = ImageChooseUtil.getInstence((BaseActivity) context, new ImageChooseDataCallBack() {
                        @Override
                        public void onCallBack(Bitmap bitmap, String url, String path) {
                            imageUrl = url;
                            headBitmap = bitmap;
                            disposeCollBackData("live", url);
                            ivLivePic.setScaleType(ImageView.ScaleType.FIT_XY);
                            ivLivePic.setImageBitmap(bitmap);
                            iv_add.setVisibility(View.GONE);
                            tv_add.setVisibility(View.GONE);
                        }
                    }, new ForResultCallBack() {

                        @Override
                        public void startActivityForResult(Intent intent, int requestCode) {
                            XzbPublishSettingActivity.this.startActivityForResult(intent, requestCode);
                        }
                    }, TAG);
                }
                imageChooseUtil.showChooseImageDialog();
            } else {
                ShowUtils.showMsg(context, getString(R.string.no_file_permissions));
            }
        } else if (id == R.id.btn_start) {
            // A start needs the checkbox checked and no launch pending since the last onResume;
            // otherwise a message explains which condition failed.
            if (cb.isChecked()) {
                if (!hasClick) {
                    startLive();
                } else {
                    ShowUtils.showMsg(context, getString(R.string.create_live_now));
                }
            } else {
                ShowUtils.showMsg(context, getString(R.string.sign_agreement_create_live));
            }

        } else if (id == R.id.tv_guiding) {
            Intent guide = new Intent(context, XzbWebViewActivity.class);
            guide.putExtra("H5Url", "http://www.portal.example/liveLabelPage/indexServer.html");
            startActivity(guide);
        } else if (id == R.id.iv_close) {//关闭按钮
            finish();

        } else if (id == R.id.rb_weibo) {//微博选定
            // Each share button works as a toggle. Tapping the selected one clears the group and
            // resets to NO_SHARE and SHARE_MEDIA.MORE. Tapping another checks the rgShare child
            // whose index equals its share constant. For example, weibo checks child 1 and sets
            // SHARE_MEDIA.SINA. If the layout order of rgShare changes, these indexes must change
            // with it.
            if (shareType == WEIBO_SHARE) {//取消选择
                rgShare.clearCheck();
                shareType = NO_SHARE;
                mShare_meidia = SHARE_MEDIA.MORE;
            } else {
                rgShare.check(rgShare.getChildAt(1).getId());
                shareType = WEIBO_SHARE;
                mShare_meidia = SHARE_MEDIA.SINA;
            }
        } else if (id == R.id.rb_weixin) {
            if (shareType == WEIXIN_SHARE) {
                rgShare.clearCheck();
                shareType = NO_SHARE;
                mShare_meidia = SHARE_MEDIA.MORE;
            } else {
                rgShare.check(rgShare.getChildAt(0).getId());
                shareType = WEIXIN_SHARE;
                mShare_meidia = SHARE_MEDIA.WEIXIN;
            }
        } else if (id == R.id.rb_qq) {
            if (shareType == QQ_SHARE) {
                rgShare.clearCheck();
                shareType = NO_SHARE;
                mShare_meidia = SHARE_MEDIA.MORE;
            } else {
                rgShare.check(rgShare.getChildAt(2).getId());

                shareType = QQ_SHARE;
                mShare_meidia = SHARE_MEDIA.QQ;
            }
        } else if (id == R.id.rb_quan) {
            if (shareType == QUAN_SHARE) {
                rgShare.clearCheck();
                shareType = NO_SHARE;
                mShare_meidia = SHARE_MEDIA.MORE;
            } else {
                rgShare.check(rgShare.getChildAt(3).getId());
                shareType = QUAN_SHARE;
                mShare_meidia = SHARE_MEDIA.WEIXIN_CIRCLE;
            }
        } else if (id == R.id.rb_land_mode) {
            // 选中横屏
            screen = LIVE_LAND_TYPE;
            // The group is cleared before the new button is checked. The text colors are then
            // swapped so the selected mode is white and the other is color_0188fb.
            rg_live_mode.clearCheck();
            rg_live_mode.check(R.id.rb_land_mode);
            rb_port_mode.setTextColor(getResources().getColor(R.color.color_0188fb));
            rb_land_mode.setTextColor(getResources().getColor(R.color.white));
        } else if (id == R.id.rb_port_mode) {
            // 选中竖屏
            screen = LIVE_PORT_TYPE;
            rg_live_mode.clearCheck();
            rg_live_mode.check(R.id.rb_port_mode);
            rb_port_mode.setTextColor(getResources().getColor(R.color.white));
            rb_land_mode.setTextColor(getResources().getColor(R.color.color_0188fb));
        }
    }

    /**
     * 点击开始直播
     */
    private void startLive() {
        createXzbLive();
    }

    private void createXzbLive() {
        // The checks run in order and the first failure shows its toast and stops. Empty or blank
        // title, then a character count above 30 by TCUtils.getCharacterNum, then an upload in
        // progress, then no network, then no cover URL.
        if (TextUtils.isEmpty(etTitle.getText().toString().trim())) {
        /*点击创建直播的直播间标题为空*/
            Toast.makeText(getApplicationContext(), getString(R.string.text_xzbname_input_notentity), Toast.LENGTH_SHORT).show();
        } else if (TCUtils.getCharacterNum(etTitle.getText().toString()) > 30) {
            // The message is formatted with 15 while the check compares the count against 30.
            Toast.makeText(getApplicationContext(), String.format(getString(R.string.text_xzbname_lenght_d), 15), Toast.LENGTH_SHORT).show();
        } else if (mUploading) {
            Toast.makeText(getApplicationContext(), getString(R.string.publish_wait_uploading), Toast.LENGTH_SHORT).show();
        } else if (!TCUtils.isNetworkAvailable(this)) {
      /*网络不可用*/
            Toast.makeText(getApplicationContext(), getString(R.string.text_xzbcreate_neterr), Toast.LENGTH_SHORT).show();
        } else if (StringUtil.isEmpty(imageUrl)) {
            ShowUtils.showMsg(context, getString(R.string.publish_needimg));
        } else {
            //注册关闭Activity广播
            if (mCloseActivityReceiver == null) {
                mCloseActivityReceiver = new CloseActivityReceiver();
            }
            registerReceiver(mCloseActivityReceiver, new IntentFilter(CLOSE_PAGE_ACTION));
            Intent intent = new Intent(this, XzbLivePulisherActivity.class);
            // The extras carry the start time, title, stored user id, name and avatar, and the
            // cover URL under both "cover_pic" and "CourseImage". They also carry a fixed location
            // string, the share platform, the orientation and the share-permission flag.
            intent.putExtra("time", StringUtil.getStringDateLong());
            intent.putExtra("room_title", TextUtils.isEmpty(etTitle.getText().toString()) ?
                    TCUserInfoMgr.getInstance().getNickname() :
                    etTitle.getText().toString()
            );
            intent.putExtra("user_id", SharedPreferencesUtil.getInstance().spGetString("zxbUserId"));
            intent.putExtra("user_nick", SharedPreferencesUtil.getInstance().spGetString("name"));
            intent.putExtra("user_headpic", SharedPreferencesUtil.getInstance().spGetString("avatar"));
            intent.putExtra("cover_pic", imageUrl);
            intent.putExtra("user_location", getString(R.string.text_live_close_lbs));
            mShare_meidia = SHARE_MEDIA.MORE;
            intent.putExtra("share_platform", mShare_meidia);
            intent.putExtra("screentype", screen);
            intent.putExtra("CourseImage", imageUrl);
            // The shareBtn checkbox alone decides whether the live can be shared, separately from
            // the rgShare selection.
            intent.putExtra("isCanShare", shareBtn.isChecked() ? XzbConstants.LIVE_CAN_SHARE : XzbConstants.LIVE_NOT_CAN_SHARE); //是否允许分享
            // Set before startActivity so any tap handled before this page is covered is rejected;
            // onResume clears it when the user comes back.
            hasClick = true;
            startActivity(intent);
        }
    }

    /**
     * 按分享类型分享直播
     */
    private void shareLive() {
        switch (shareType) {
            case NO_SHARE:

                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to this screen allows another start attempt.
        hasClick = false;

        // joinBukaLive runs only when isShare is true and type is "1"; nothing shown sets either
        // field, so with default values this branch is skipped.
        if (this.isShare) {
            if ("1".equals(this.type)) {
                joinBukaLive();
            }
        }
        // Each time the page resumes, the clipboard is checked for shared content. A new dialog
        // replaces any earlier one, which is dismissed with its clipboard cleared first. Entering
        // a room saves the "force_jump_meeting" flag and closes this page.
        ListenerRegistry.checkClipboardForShare(this, new MeetChatDialog.ChatDialogListener() {
            @Override
            public void showDialog(MeetChatDialog tipdialog) {
                if (tipDialog != null) {
                    tipDialog.dismissAndClearClipboard();
                }
                tipDialog = tipdialog;
                tipDialog.show();
            }

            @Override
            public void enterRoom(String meetId) {
                Prefs.getInstance().saveBoolean("force_jump_meeting", true);
                finish();
            }
        });
    }

    private void joinBukaLive() {

    }
    @Override
    public void onBackPressed() {
        // 清空剪贴板
        ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData
                .newPlainText("",""));
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // If no chooser exists yet, this branch only creates one with the same callbacks as
        // onClick, and the result passed in is not handed on. Only when a chooser already exists
        // is the result forwarded to it and then to the superclass.
        if (imageChooseUtil == null) {
            imageChooseUtil = ImageChooseUtil.getInstence((BaseActivity) context, new ImageChooseDataCallBack() {
                @Override
                public void onCallBack(Bitmap bitmap, String url, String path) {
                    imageUrl = url;
                    headBitmap = bitmap;
                    disposeCollBackData("live", url);
                    ivLivePic.setScaleType(ImageView.ScaleType.FIT_XY);
                    ivLivePic.setImageBitmap(bitmap);
                    iv_add.setVisibility(View.GONE);
                    tv_add.setVisibility(View.GONE);
                }
            }, new ForResultCallBack() {

                @Override
                public void startActivityForResult(Intent intent, int requestCode) {
                    XzbPublishSettingActivity.this.startActivityForResult(intent, requestCode);
                }
            }, TAG);
        } else {
            imageChooseUtil.onImageChooseResult(requestCode, resultCode, data);
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 控制editText输入小数点后最多保留两位
     * @param editText
     */
    private void setPricePoint(final EditText editText) {

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Digits after the decimal point are capped at two, for example "12.345" has
                // 6-1-2=3 fraction digits, so it is cut to subSequence(0, 5) = "12.34" and the
                // cursor moves to the end. setText fires this listener again, but the trimmed text
                // passes unchanged.
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        editText.setText(s);
                        editText.setSelection(s.length());
                    }
                }
                // A lone "." becomes "0." with the cursor after the point.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    editText.setText(s);
                    editText.setSelection(2);
                }

                // A leading zero may be followed only by a point. For "05", the second character
                // is not ".", so the text is cut back to "0" and the method returns.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        editText.setText(s.subSequence(0, 1));
                        editText.setSelection(1);
                        return;
                    }
                }
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The share API is released on every destroy. The receiver is unregistered only if it was
        // created, which happens only after a successful start.
        UMShareAPI.get(this).release();
        if (mCloseActivityReceiver != null) {
            unregisterReceiver(mCloseActivityReceiver);
        }
    }

    /**
     * 关闭Activity广播接收器
     */
    public class CloseActivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again in case the receiver gets an intent with another action;
            // only CLOSE_PAGE_ACTION finishes the outer activity.
            if (CLOSE_PAGE_ACTION.equals(intent.getAction())) {
                finish();
            }
        }
    }
}
