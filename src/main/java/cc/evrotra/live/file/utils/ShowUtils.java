/*
 * Shows toasts and builds two kinds of dialog: a full-screen loading dialog from
 * layout_jump_net_dialog, and a confirm/cancel message dialog from dialog_show sized to two thirds
 * of the screen width. The message dialog keeps its newest instance and inflater in static fields,
 * and its buttons run the caller's callback before cancelling. showMsgOnUi posts the toast through
 * Activity.runOnUiThread so it can be called from a worker thread.
 */
package cc.evrotra.live.file.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.evrotra.live.file.R;
import cc.evrotra.xiaozhibo.xzbnet.StringUtil;

public class ShowUtils {

	private static LayoutInflater inflater;
	/**
	 * Holds the most recently created dialog; the button listeners in showDiaLog cancel the
	 * dialog they belong to.
	 */
	private static Dialog dialog;

	/**
	 * 显示短时提示
	 *
	 * @param context
	 * @param msg
	 */
	public static void showMsg(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 在主线程上 显示消息
	 *
	 * @param activity
	 * @param msg
	 */
	public static void showMsgOnUi(final Activity activity, final String msg) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();

			}
		});
	}

	/**
	 * 展示加载动画
	 *
	 * @param context
	 * @param isCancelable
	 * @return
	 */
	public static Dialog createLoadingDialog(Context context,
			boolean isCancelable) {
		return createLoadingDialog(context, isCancelable, true);
	}

	/**
	 * 展示加载动画，弹窗总是可通过返回键取消
	 *
	 * @param context
	 * @param isCancelable
	 * @param isOutsideCancelable
	 * @return
	 */
	public static Dialog createLoadingDialog(Context context,
			boolean isCancelable, boolean isOutsideCancelable) {
		// Returns null for a null context, so callers must check before calling show().
		if (context == null)
			return null;
		// A throwaway FrameLayout parent lets the inflater apply the root's layout attributes
		// without attaching the view anywhere.
		View view = LayoutInflater.from(context).inflate(
				R.layout.layout_jump_net_dialog,
				new FrameLayout(context), false);
		FrameLayout layout = (FrameLayout) view
				.findViewById(R.id.rl_jump_net);

		Dialog dialog = new Dialog(context, R.style.jumpOrNetDialog);
		// 可以通过点击返回键取消
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(isOutsideCancelable);

		dialog.setContentView(layout, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		// The window is sized to the display's full pixel width and height, e.g. 1080 by 1920, so
		// the loading overlay covers the screen.
		WindowManager wm = dialog.getWindow().getWindowManager();
		WindowManager.LayoutParams lay = dialog.getWindow().getAttributes();
		Display d = wm.getDefaultDisplay(); // 获取屏幕宽、高用
		DisplayMetrics dm = new DisplayMetrics();
		d.getMetrics(dm);
		lay.height = dm.heightPixels; // 高度设置为屏幕的高度
		lay.width = dm.widthPixels; // 宽度设置为屏幕的宽度
		dialog.getWindow().setAttributes(lay);
		return dialog;
	}

	/**
	 * 显示对话框
	 *
	 * @param context
	 * @param title
	 * @param msg
	 *            指定点击确定监听事件(内部操作),不添加UI上的操作回调
	 */
	public static void showDiaLog(Context context, String title, String msg,
			ConfirmBackCall mConfirmBackCall) {
		// With no button texts and a do-nothing cancel callback, this overload shows the dialog at
		// once instead of returning it.
		showDiaLog(context, title, msg, null, null, mConfirmBackCall,
				new EditBackCall() {

					@Override
					public void editOperation() {

					}
				}).show();
	}

	/**
	 * 显示对话框
	 *
	 * @param context
	 * @param title
	 * @param msg
	 *            点击确定/取消，执行的逻辑操作
	 */
	public static Dialog showDiaLog(Context context, String title, String msg,
			String sureTxt, String canleTxt,
			final ConfirmBackCall mConfirmBackCall,
			final EditBackCall editBackCall) {
		inflater = LayoutInflater.from(context);
		View mEditDialogView = inflater.inflate(R.layout.dialog_show, null);

		// 此处为了适应，将宽度设置为屏幕的2/3
		int mWidth = ((WindowManager) (context)
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
				.getWidth();
		// Divides before multiplying, so the width is rounded down to an even number: 1080 gives
		// 720, and 1000 gives 333 * 2 = 666.
		int width = (mWidth / 3) * 2;

		LinearLayout.LayoutParams editDialogView_tempParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		editDialogView_tempParams.width = width;
		mEditDialogView.setLayoutParams(editDialogView_tempParams);

		dialog = new Dialog(context, R.style.custom_dialog);
		// Captured in a final local so each dialog's buttons cancel that dialog, even after a
		// later call has overwritten the static field.
		final Dialog ownDialog = dialog;
		dialog.setContentView(mEditDialogView);

		Button mconfirm = (Button) mEditDialogView
				.findViewById(R.id.dialogbtnsure);
		// An empty label keeps the text defined in the layout.
		if (!StringUtil.isEmpty(sureTxt)) {
			mconfirm.setText(sureTxt);
		}

		TextView mMessage = (TextView) mEditDialogView
				.findViewById(R.id.textmessage);
		mMessage.setText(msg);
		TextView mTitles = (TextView) mEditDialogView
				.findViewById(R.id.texttitles);
		mTitles.setText(title);
		mconfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The confirm callback may be null, but the cancel callback below has no such
				// check, so editBackCall must be non-null.
				if (mConfirmBackCall != null) {
					mConfirmBackCall.confirmOperation();
				}

				ownDialog.cancel();
			}
		});

		Button mcancle = (Button) mEditDialogView
				.findViewById(R.id.dialogbtncancle);
		if (!StringUtil.isEmpty(canleTxt)) {
			mcancle.setText(canleTxt);
		}

		mcancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				editBackCall.editOperation();
				ownDialog.cancel();
			}
		});
		// Returned unshown; callers of this overload call show() themselves.
		return dialog;

	}

	/**
	 * Run when the confirm button is pressed, before the dialog is cancelled.
	 */
	public interface ConfirmBackCall {
		public void confirmOperation();
	}

	/**
	 * Run when the cancel button is pressed, before the dialog is cancelled.
	 */
	public interface EditBackCall {
		public void editOperation();
	}

}
