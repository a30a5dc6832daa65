/*
 * Base activity that runs a fixed startup order and routes runtime permission results to one
 * stored handler. onCreate adds the current time to TAG so each instance gets its own tag, and
 * builds a TokenUtil from it. It then calls initView, applies the status bar style, and calls
 * initListener and initData, in that order. onDestroy cancels NetUtil requests made under that
 * same TAG. requestPermission and onRequestPermissionsResult share mHandler, which holds the
 * handler for one pending request at a time.
 */
package cc.evrotra.live.file.base;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.upedu.netutil.net.NetUtil;
import android.upedu.netutil.net.TokenUtil;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import cc.evrotra.live.file.R;
import cc.evrotra.live.file.utils.PermissionHandler;
import cc.evrotra.live.file.utils.PermissionUtils;
import cc.evrotra.live.file.utils.statusbar.StatusBarUtil;

/**
 * Description:activity的基类
 *
 */
public abstract class BaseActivity extends AppCompatActivity implements
        View.OnClickListener {
    protected Context context;
    /**
     * Made unique per instance in onCreate, so cancelling by tag in onDestroy only hits this
     * instance's requests; BaseFragment copies this value.
     */
    public String TAG = "CloudBusiness";
    private PermissionHandler mHandler;
    private Bundle savedInstanceState;
    public TokenUtil tokenUtil;
    /**
     * Read in onCreate only after initView returns, so setActionBar must be called from initView
     * or earlier to have any effect.
     */
    private boolean isSetActionBar = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.savedInstanceState = savedInstanceState;
        context = this;
        TAG = TAG + System.currentTimeMillis();
        tokenUtil = new TokenUtil(TAG);
        initView();
        // Full screen takes priority over the flag. If the flag is false and the screen is not
        // full, the status bar is left as the theme sets it.
        if (isSetActionBar && !isScreenFull()) {
            setStatusBarState(false);
        } else if (isScreenFull()) {
            StatusBarUtil.fullScreen((Activity) context, true);
        }
        initListener();
        initData();
    }

    /**
     * 初始化view
     */
    protected abstract void initView();

    /**
     * 初始化事件监听
     */
    protected abstract void initListener();

    /**
     * 初始化添加数据等操作
     */
    protected abstract void initData ();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 取消本类的所有请求
        NetUtil.getInstance().cancelAll(TAG);
    }

    /**
     * Default is false; override to return true so onCreate switches to full screen instead of the
     * white status bar.
     */
    protected boolean isScreenFull(){
        return false;
    }

    /**
     * 设置ActionBar状态栏都属于white.
     *
     */
    protected void setStatusBarState(boolean isDark) {
        // onCreate always passes false here; the colour is the white resource.
        StatusBarUtil.setColorNoTranslucent(this, getResources().getColor(R.color.white), isDark);
    }

    protected void setActionBar(boolean isSetActionBar){
        this.isSetActionBar = isSetActionBar;
    }

    /**
     * 动态权限申请
     */
    public void requestPermission(String[] permissions, PermissionHandler mHandler) {
        // When every permission is already held, the handler is called at once and no system
        // dialog appears.
        if (PermissionUtils.hasSelfPermissions(this, permissions)) {
            mHandler.onGranted();
        } else {
            // Only one handler is held, so a second request before the result replaces the first.
            // The request code is always 1.
            this.mHandler = mHandler;
            ActivityCompat.requestPermissions(this, permissions, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only results for request code 1 go to the stored handler, which is used once.
        if (requestCode != 1 || mHandler == null) {
            return;
        }
        // Cleared before any callback runs, so a handler that asks again from inside its callback
        // can store its replacement.
        PermissionHandler handler = mHandler;
        mHandler = null;
        if (PermissionUtils.verifyPermissions(grantResults) && PermissionUtils.hasSelfPermissions(this, permissions)) {
            handler.onGranted();
        } else {
            // A denial with no rationale to show is treated as permanent: the handler may take
            // care of it through onNeverAsk, and a false return from it falls back to the toast.
            if (!PermissionUtils.shouldShowRequestPermissionRationale(this, permissions)) {
                //never ask
                if (!handler.onNeverAsk()) {
                    // 没有处理掉，toast默认提示
                    Toast.makeText(this, getString(R.string.text_permissions_rejected), Toast.LENGTH_LONG).show();
                }
            } else {
                // Denied, but a rationale can still be shown, so the request may be made again
                // later.
                handler.onDenied();
            }
        }
    }

    /**
     * 透明状态栏和导航栏，内容延伸到系统栏下方
     */
    protected void setWindowStatus(boolean enable) {
        // Does nothing when enable is false or the device is below KitKat; passing false does not
        // undo an earlier call with true.
        if (enable && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            // The translucent flags are cleared because colours set through setStatusBarColor and
            // setNavigationBarColor only show without them.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
            // The theme-aware getColor overload exists from API 23; API 21 and 22 use the older
            // single-argument form.
            if (Build.VERSION.SDK_INT >= 23) {
                window.setStatusBarColor(getResources().getColor(R.color.transparent, getTheme()));
                window.setNavigationBarColor(getResources().getColor(R.color.transparent, getTheme()));
            } else if (Build.VERSION.SDK_INT >= 21) {
                window.setStatusBarColor(getResources().getColor(R.color.transparent));
                window.setNavigationBarColor(getResources().getColor(R.color.transparent));
            }
        }
    }

}
