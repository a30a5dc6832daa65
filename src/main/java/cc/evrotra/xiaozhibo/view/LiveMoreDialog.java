/*
 * Offers four live-stream controls in a dialog and forwards each tap to the owning
 * XzbLivePulisherActivity. The mic, camera and tv_shutup TextViews are passed along so the
 * activity can update them, and the camera-switch tap passes null. The window is 150dp tall, full
 * width at the bottom in portrait and 294dp wide otherwise. initView shows the starting ban and
 * camera states by switching drawable levels. cancel and dismiss notify an optional listener once
 * per close, guarded by mCancelling.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.evrotra.xiaozhibo.R;
import cc.evrotra.xiaozhibo.activity.XzbLivePulisherActivity;
import cc.evrotra.xiaozhibo.xzbnet.StringUtil;

public class LiveMoreDialog  extends Dialog implements View.OnClickListener{
    private XzbLivePulisherActivity mActivity;
    private TextView tv_mic;
    private TextView tv_camera;
    public TextView tv_turn_camera;
    public TextView tv_shutup;
    private RelativeLayout root;
    private boolean isBanStatus;
    private boolean isOpenCamera;
    private boolean isPrtart;

    /**
     * Delegates to the private constructor for the memberMenuDialog theme, then keeps the activity
     * and the three flags that onCreate and initView read later.
     */
    public LiveMoreDialog(@NonNull XzbLivePulisherActivity activity,boolean isBanStatus,boolean isOpenCamera,boolean isPrtart) {
        this(activity, R.style.memberMenuDialog);
        this.mActivity = activity;
        this.isBanStatus = isBanStatus;
        this.isOpenCamera = isOpenCamera;
        this.isPrtart = isPrtart;
    }


    private LiveMoreDialog(@NonNull XzbLivePulisherActivity activity, @StyleRes int themeResId) {
        super(activity, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        root = (RelativeLayout) View.inflate(mActivity, R.layout.dialog_live_more,null);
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
        if(isPrtart) {
            attributes.width = mActivity.getResources().getDisplayMetrics().widthPixels;
        }else{
            attributes.width = StringUtil.dip2px(294);
        }
        // Height is the same in both orientations; only width and gravity depend on isPrtart.
        attributes.height = StringUtil.dip2px(150);
        window.setAttributes(attributes);
        window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        initView();
    }

    private void initView() {
        // Looked up in root, the view inflated in onCreate, so initView must run after root is
        // inflated.
        tv_mic = (TextView)root.findViewById(R.id.tv_mic);
        tv_camera = (TextView)root.findViewById(R.id.tv_camera);
        tv_turn_camera = (TextView)root.findViewById(R.id.tv_turn_camera);
        tv_shutup = (TextView)root.findViewById(R.id.tv_shutup);
        tv_mic.setOnClickListener(this);
        tv_camera.setOnClickListener(this);
        tv_turn_camera.setOnClickListener(this);
        tv_shutup.setOnClickListener(this);
        // Index 1 of getCompoundDrawables() is the top drawable, and level 1 selects its alternate
        // state when it is level-based. A TextView without a top drawable would throw here.
        if (isBanStatus){
            tv_shutup.getCompoundDrawables()[1].setLevel(1);
        }

        if (!isOpenCamera){
            tv_camera.getCompoundDrawables()[1].setLevel(1);
        }

    }

    @Override
    public void onClick(View view) {
        // Dispatches on the view id; ids not listed here do nothing.
        int id = view.getId();
        if (id == R.id.tv_mic) {
            mActivity.openOrColseMic(tv_mic);
        } else if (id == R.id.tv_camera) {
            mActivity.openOrColseCamera(tv_camera);
        } else if (id == R.id.tv_turn_camera) {
            mActivity.changePublishCamera(null);
        } else if (id == R.id.tv_shutup) {
            mActivity.setBanStatus(tv_shutup);
        }
    }

    @Override
    public void cancel() {
        // super.cancel() ends in the overridden dismiss(), which skips its notify while
        // cancelling. So a cancel notifies the listener once, below.
        mCancelling = true;
        super.cancel();
        mCancelling = false;
        if (mOnCancelOrDismiss!=null){
            mOnCancelOrDismiss.onCancelOrDismissListener();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (mOnCancelOrDismiss!=null && !mCancelling){
            mOnCancelOrDismiss.onCancelOrDismissListener();
        }
    }

    /**
     * A null argument is ignored, so an existing listener is kept.
     */
    public void setOnCancelOrDismiss(OnCancelOrDismiss onCancelOrDismiss) {
        if (onCancelOrDismiss!=null) {
            this.mOnCancelOrDismiss = onCancelOrDismiss;
        }
    }

    public interface OnCancelOrDismiss {
        void onCancelOrDismissListener();
    }

    private OnCancelOrDismiss mOnCancelOrDismiss;

    /**
     * True only for the span of super.cancel(); every other dismiss() call sees false and
     * notifies.
     */
    private boolean mCancelling;
}
