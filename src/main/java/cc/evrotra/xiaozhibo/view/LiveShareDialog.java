/*
 * Builds one Umeng ShareAction for a live course and lets the user send it to WeChat, QQ, WeChat
 * Moments or Weibo. initView assembles a UMWeb link from the uid, orientation, course id and video
 * type, adds a title, a thumbnail from imageUrl and a description, and attaches it to the
 * ShareAction. Each button sets the platform, starts the share and cancels the dialog. The share
 * callback reports the outcome with a short message on the activity.
 */
package cc.evrotra.xiaozhibo.view;

import android.app.Dialog;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import cc.evrotra.xiaozhibo.R;
import cc.evrotra.xiaozhibo.common.activity.TCBaseActivity;
import cc.evrotra.xiaozhibo.utils.SharedPreferencesUtil;
import cc.evrotra.xiaozhibo.utils.ShowUtils;
import cc.evrotra.xiaozhibo.xzbnet.StringUtil;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class LiveShareDialog  extends Dialog implements View.OnClickListener{

    private TCBaseActivity mActivity;
    private RelativeLayout root;
    private String shareTile;
    private String description;
    private String imageUrl;
    private String vidoeType;
    private String courseId;
    private boolean isPrtart = true;
    private String mUid;

    /**
     * Sets only the theme; every share field keeps its default, so isPrtart stays true and the
     * strings stay null.
     */
    public LiveShareDialog(@NonNull TCBaseActivity context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    /**
     * Keeps the activity and the share values; nothing is built until onCreate calls initView.
     */
    public LiveShareDialog(@NonNull TCBaseActivity context, String uid, String courseId, String shareTile, String description,String imageUrl,String vidoeType,boolean isPrtart) {
        super(context, R.style.memberMenuDialog);

        this.mUid = uid;
        this.courseId = courseId;
        this.shareTile = shareTile;
        this.description = description;
        this.mActivity = context;
        this.isPrtart = isPrtart;
        this.imageUrl = imageUrl;
        this.vidoeType = vidoeType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        root = (RelativeLayout) View.inflate(mActivity, R.layout.dialog_xzbshare,null);
        setContentView(root);
        Window window = getWindow();
        window.setFormat(PixelFormat.TRANSPARENT);
        if(isPrtart) {
            window.setGravity(Gravity.BOTTOM);
        }
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        // Portrait uses the screen's pixel width and a 148dp height at the bottom; otherwise the
        // window is 294 by 128dp with the window's default gravity.
        if(isPrtart){
            attributes.width = mActivity.getResources().getDisplayMetrics().widthPixels;
            attributes.height = StringUtil.dip2px(148);
        }else{
            attributes.width = StringUtil.dip2px(294);
            attributes.height = StringUtil.dip2px(128);
        }

        window.setAttributes(attributes);
        window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        initView();
    }

    private void initView() {
        Button btn_weixin = (Button) root.findViewById(R.id.btn_share_weixin);
        Button btn_qq = (Button) root.findViewById(R.id.btn_share_qq);
        Button btn_weixinFriend = (Button) root.findViewById(R.id.btn_share_weixinfriend);
        Button btn_weibo = (Button) root.findViewById(R.id.btn_share_weibo);

        setCanceledOnTouchOutside(true);

        // Final so the click listeners below can capture it; the four buttons share this one
        // instance, and each sets its own platform just before share().
        final ShareAction mShareAction = new ShareAction(mActivity);
        UMImage image = new UMImage(mActivity, imageUrl);

        // Query values are joined as they are, and a null becomes the text "null". videoType is 1
        // in portrait and 0 otherwise, so uid u1, course c9 and type 2 in portrait give
        // ...&userid=u1&videoType=1&courseId=c9&type=2.
        String shareurl = "http://share.example/share/xiaozhibo.html?sdkappid=YOUR_SDK_APP_ID&acctype=YOUR_ACCOUNT_TYPE&userid=" + mUid + "&videoType=" + (isPrtart ? 1 : 0) + "&courseId=" + courseId + "&type=" + vidoeType;
        UMWeb url = new UMWeb(shareurl);
        url.setTitle(shareTile);
        url.setThumb(image);
        // A non-empty stored name replaces the description passed to the constructor. Either way
        // the invitation string is appended, so the name abc yields abc followed by
        // join_live_invitation.
        if(!StringUtil.isEmpty(SharedPreferencesUtil.getInstance().spGetString("name"))){
            description = SharedPreferencesUtil.getInstance().spGetString("name");
        }

        url.setDescription(  description+ mActivity.getString(R.string.join_live_invitation));//描述
        mShareAction.withMedia(url);

        btn_weixin.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The platform is set on each click because the ShareAction is shared. cancel()
                // closes the dialog right after share() starts, and the callback still shows its
                // messages on mActivity.
                mShareAction.setPlatform(SHARE_MEDIA.WEIXIN);
                mShareAction.share();
                LiveShareDialog.this.cancel();
            }
        });

        btn_qq.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                mShareAction.setPlatform(SHARE_MEDIA.QQ);
                mShareAction.share();
                LiveShareDialog.this.cancel();
            }
        });

        btn_weixinFriend.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                mShareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
                mShareAction.share();
                LiveShareDialog.this.cancel();
            }
        });

        btn_weibo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                mShareAction.setPlatform(SHARE_MEDIA.SINA);
                mShareAction.share();
                LiveShareDialog.this.cancel();
            }
        });



        // Registered once in initView, before any button can be tapped, so every share reports
        // through it.
        mShareAction.setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                ShowUtils.showMsg(mActivity, mActivity.getString(R.string.share_success));
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                // An error message containing 2008 gets a platform-specific hint: QQ shows
                // no_check_qq, and every other platform, Weibo included, shows no_check_wechat.
                // Any other error shows share_fail.
                if (throwable.getMessage().contains("2008")){
                    if (share_media.equals(SHARE_MEDIA.QQ)){
                        ShowUtils.showMsg(mActivity, mActivity.getString(R.string.no_check_qq));
                    }else{
                        ShowUtils.showMsg(mActivity, mActivity.getString(R.string.no_check_wechat));
                    }
                }else{
                    ShowUtils.showMsg(mActivity, mActivity.getString(R.string.share_fail));
                }

            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                ShowUtils.showMsg(mActivity, mActivity.getString(R.string.share_cancel));
            }
        });
    }

    @Override
    public void onClick(View view) {
    }
}
