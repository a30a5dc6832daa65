/*
 * Base for support-library fragments. The view is built through createView, and onActivityCreated
 * then creates a progress dialog and calls initViews. It also wraps the runtime-permission flow:
 * checkAndRequestPermissions runs a TaskCallback at once when the permissions are already held.
 * Otherwise it stores the callback, requests with code 1, and later picks onExecute, shouldCancel
 * or onFinish in onRequestPermissionsResult. adjustStatusBar places a layout relative to the
 * status bar when a subclass opts in through hasCustomStatusBar.
 */
package android.upedu.pmeeting.base;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.pmeeting.commonbase.model.CurrentUserSettings;
import android.pmeeting.commonbase.util.DialogHelper;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.upedu.pmeeting.MeetingAppLike;
import android.upedu.pmeeting.R;
import android.upedu.pmeeting.callback.TaskCallback;
import android.upedu.pmeeting.utils.PermissionUtils;
import android.upedu.pmeeting.utils.statusbar.StatusBarHelper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

public abstract class BaseFragmentV4 extends Fragment {
	protected static String logTag = "SAMPLE-TAG";
	protected Context context;
	protected Dialog loadingDialog;
	private TaskCallback permissionCallback;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		context = getActivity();
		// logTag is static and shared by every BaseFragmentV4. Each onCreateView resets it to the
		// base name plus a fresh timestamp.
		logTag = "SAMPLE-TAG" + System.currentTimeMillis();
		return createView(inflater, container);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The dialog is created here rather than in onCreateView, so loadingDialog is still null
		// while createView runs.
		loadingDialog = DialogHelper.createProgressDialog(context, true);
		initViews();
	}

	protected CurrentUserSettings getVideoSettings() {
		return MeetingAppLike.getVideoSettings();
	}

	/**
	 * 子类重写该抽象方法，实现各自的view创建
	 * @param inflater
	 * @return
	 */
	protected abstract View createView(LayoutInflater inflater, ViewGroup container);

	/**
	 * 初始化界面
	 */
	protected abstract void initViews();

	public boolean hasCustomStatusBar() {
		return false;
	}

	/**
	 * 权限申请
	 */
	public void requestMeetingPermissions() {
		// On the refusal paths, onFinish and shouldCancel show the same toast. Returning true from
		// shouldCancel keeps the generic refusal toast from also showing.
		checkAndRequestPermissions(new String[]{Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.WAKE_LOCK}, new TaskCallback() {

			@Override
			public void onExecute() {
				onPermissionsGranted();
			}

			@Override
			public void onFinish() {
				DialogHelper.showToast(context, getString(R.string.open_metting_permissions_msg));
			}

			@Override
			public boolean shouldCancel() {
				DialogHelper.showToast(context, getString(R.string.open_metting_permissions_msg));
				return true;
			}
		});
	}

	/**
	 * Empty hook run once the meeting permissions are held; subclasses override it.
	 */
	public void onPermissionsGranted() {
	}

	public void checkAndRequestPermissions(String[] permissions, final TaskCallback callback) {
		if (PermissionUtils.hasPermissions(context, permissions)) {
			callback.onExecute();
		} else {
			permissionCallback = callback;
			requestPermissions(permissions, 1);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// With no stored callback the result is ignored. If every permission is granted, onExecute
		// runs. If a permission is denied and shouldShowRationale is false, shouldCancel is asked
		// and permission_refuse_tip is toasted unless it returns true. Any other denial runs
		// onFinish.
		if (permissionCallback == null) {
			return;
		}
		if (PermissionUtils.isAllGranted(grantResults)) {
			permissionCallback.onExecute();
		} else if (!PermissionUtils.shouldShowRationale((BaseActivity) context, permissions)) {
			if (!permissionCallback.shouldCancel()) {
				Toast.makeText(context, R.string.permission_refuse_tip, Toast.LENGTH_LONG).show();
			}
		} else {
			permissionCallback.onFinish();
		}
		Log.i("TAG", "onRequestPermissionsResult: ");
	}

	/**
	 * 修改状态栏
	 */
	public void adjustStatusBar(boolean fullScreen, ViewGroup layout) {
		// Does nothing unless a subclass returns true from hasCustomStatusBar, and in that case
		// layout must carry RelativeLayout.LayoutParams. Full screen colours the bar white and
		// sets the top margin to the status bar height; otherwise the bar is reset and the margin
		// is zero.
		if (hasCustomStatusBar()) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.getLayoutParams();
			if (!fullScreen) {
				StatusBarHelper.resetStatusBar((Activity) context);
				params.topMargin = 0;
			} else {
				StatusBarHelper.setStatusBarColor((Activity) context, context.getResources().getColor(R.color.white), false, true);
				params.topMargin = StatusBarHelper.getStatusBarHeight((Context) getActivity());
			}
		}

	}

}
