/*
 * Supplies a base activity that sets up window styling and then runs its subclass hooks in a fixed
 * order. The order is initView, then a white status bar unless disabled, then initListener and
 * initData. It also wraps runtime permission requests: the PermissionHandler is either called at
 * once when all permissions are already held, or stored until the system returns a result for
 * request code 1. The stored handler is then told whether permission was granted, denied, or
 * denied with "never ask again".
 */
package cc.evrotra.xiaozhibo.base;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import cc.evrotra.xiaozhibo.R;
import cc.evrotra.live.file.utils.PermissionHandler;
import cc.evrotra.xiaozhibo.interfaces.statusbar.StatusBarUtil;
import cc.evrotra.live.file.utils.PermissionUtils;

/**
 * 目的：Activity基类
 */

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
	/**
	 * Assigned in onCreate, so it is null before that.
	 */
	protected Context context;
	public static String TAG = "GrowingUpOnline";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// TAG is static, so each created activity resets it to the base name plus a fresh timestamp.
		TAG = "GrowingUpOnline" + System.currentTimeMillis();
		// initView runs before the status-bar check, so a subclass can call setActionBar() from
		// initView to skip the white status bar.
		setWindowNavigation(true);
		initView();
		if (isSetActionBar) {
			setStatusBarState();
		}
		initListener();
		initData();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void setStatusBarState() {
		// Colors the status bar white through StatusBarUtil.
		StatusBarUtil.setColor(this, getResources().getColor(R.color.white), 0, false, false);
	}


	protected abstract void initView();

	protected abstract void initListener();

	protected abstract void initData();

	/**
	 * This only has an effect if called before onCreate reaches the isSetActionBar check, for
	 * example inside initView.
	 */
	protected void setActionBar() {
		isSetActionBar = false;
	}

	/**
	 * Holds one pending handler at a time, so a second request made before the first result
	 * arrives replaces it.
	 */
	private PermissionHandler mHandler;

	/**
	 * 申请权限
	 *
	 * @param permissions 权限列表
	 * @param handler     请求结果处理
	 */
	public void requestPermission(String[] permissions, PermissionHandler handler) {
		// When every permission is already held, the handler runs synchronously and nothing is
		// stored.
		if (!PermissionUtils.hasSelfPermissions(this, permissions)) {
			mHandler = handler;
			ActivityCompat.requestPermissions(this, permissions, 1);
		} else {
			handler.onGranted();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[]
			grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only results for request code 1 go to the stored handler, which is used once.
		if (requestCode != 1 || mHandler == null) {
			return;
		}
		// The field is cleared before the callback runs, so a handler that starts a new request
		// can store its own handler.
		PermissionHandler handler = mHandler;
		mHandler = null;

		if (PermissionUtils.verifyPermissions(grantResults)) {
			handler.onGranted();
		} else if (!PermissionUtils.shouldShowRequestPermissionRationale(this, permissions)) {
			if (!handler.onNeverAsk())
				Toast.makeText(this, R.string.permission_refuse_tip, Toast.LENGTH_LONG).show();
			PermissionUtils.hasSelfPermissions(this, Manifest.permission.CAMERA);
		} else {
			// This is a plain denial where the system would still show a rationale, so the user
			// can be asked again.
			handler.onDenied();
		}
	}

	/**
	 * 设置窗口状态栏
	 */
	protected void setWindowStatus(boolean StatusSwitch) {
		// When false, the window is left unchanged.
		if (StatusSwitch) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				Window window = getWindow();
				// Translucent flags are cleared and layout flags set so content draws behind both
				// bars. The bars are then painted transparent.
				window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams
						.FLAG_TRANSLUCENT_NAVIGATION);
				window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
						| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				}

				// API 23 and later use the theme-aware getColor; on API 21–22 the single-argument
				// form is used.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					window.setStatusBarColor(getResources().getColor(R.color.transparent, getTheme()));
					window.setNavigationBarColor(getResources().getColor(R.color.transparent, getTheme()));
				} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					window.setStatusBarColor(getResources().getColor(R.color.transparent));
					window.setNavigationBarColor(getResources().getColor(R.color.transparent));
				}
			}
		}
	}

	/**
	 * 设置窗口导航栏半透明
	 */
	protected void setWindowNavigation(boolean StatusSwitch) {
		if (StatusSwitch) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				// onCreate always calls this with true, so every subclass gets a translucent
				// navigation bar on API 19 and later.
				this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
						WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			}
		}
	}

	private boolean isSetActionBar = true;

	@Override
	protected void onStop() {
		super.onStop();
	}

}
