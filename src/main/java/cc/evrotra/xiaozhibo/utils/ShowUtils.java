/*
 * Static helpers that build toasts and dialogs: a bottom two-choice menu, a full-screen loading
 * dialog, a bottom list dialog, a share dialog, and a confirm/cancel dialog. The create and build
 * methods return the dialog unshown and leave showing it to the caller. The show methods build and
 * show in one call. The confirm dialog is held in the static basedialog field, so creating a new
 * one cancels the previous one.
 */
package cc.evrotra.xiaozhibo.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cc.evrotra.xiaozhibo.R;
import cc.evrotra.xiaozhibo.view.MyListDialog;
import cc.evrotra.xiaozhibo.xzbnet.StringUtil;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.List;

/**
 * 界面提示工具类
 */
public class ShowUtils {
	private static PopupWindow pop;
	private static LayoutInflater inflater;
	private static Dialog dialog;
	/**
	 * Last dialog built by createBaseDialog; being static, it is held until the next one replaces
	 * it.
	 */
	private static Dialog basedialog;


	/**
	 * 更多选择的弹出菜单
	 * @param context
	 * @param mDelectBackCall2
	 * @return
	 */
	public static Dialog showBottomViewTwoDialog(Context context, String[] menuNames,final DelectBackCall2 mDelectBackCall2) {
		// The menu's width is set to the full display width so that it spans the screen when
		// placed at the bottom.
		inflater = LayoutInflater.from(context);
		View layoutView = inflater.inflate(R.layout.layout_manager_dayi, null);

		WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		android.widget.FrameLayout.LayoutParams lp= new FrameLayout.LayoutParams(m.getDefaultDisplay().getWidth(), 
				LayoutParams.WRAP_CONTENT);

		final Dialog dialog = new Dialog(context, R.style.custom_dialog);
		dialog.setContentView(layoutView);
		layoutView.setLayoutParams(lp);
		// 设置显示的位置
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		TextView tvFinsh = (TextView) layoutView.findViewById(R.id.tv_finsh_answer);
		TextView tvDelete = (TextView) layoutView.findViewById(R.id.tv_delect);
		TextView tvCancle = (TextView) layoutView.findViewById(R.id.tv_cancel);
		// Custom labels apply only when at least two are given; otherwise the layout's texts stay.
		// The first row calls oneOperation and the second calls twoOperation.
		if(menuNames!=null&&menuNames.length>1){
			tvFinsh.setText(menuNames[0]);
			tvDelete.setText(menuNames[1]);
		}
		tvFinsh.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The menu is dismissed before the callback runs.
				dialog.dismiss();
				mDelectBackCall2.oneOperation();
			}
		});
		tvDelete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				mDelectBackCall2.twoOperation();
			}
		});
		tvCancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		return dialog;
	}



	/**
	 * 简单的显示toast
	 * 
	 * @param msg
	 */
	public static void showMsg(Context mContext,String msg) {
		Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Loading dialog that also closes on a tap outside it.
	 */
	public static Dialog createLoadingDialog(Context context, boolean cancelable) {
		return createLoadingDialog(context, cancelable, true);
	}

	/**
	 * 得到自定义的progressDialog
	 * 
	 * @param context
	 * @return
	 */
	public static Dialog createLoadingDialog(Context context, boolean cancelable, boolean canceledOnTouchOutside) {
		// A null context gives null, so callers must check the result.
		if (context == null) {
			return null;
		}
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated against a throwaway FrameLayout with attach false, so the root's layout params
		// are resolved without attaching it.
		View v = inflater.inflate(R.layout.layout_jump_net_dialog, new FrameLayout(context), false);
		FrameLayout layout = (FrameLayout) v.findViewById(R.id.rl_jump_net);
		final Dialog loadingDialog = new Dialog(context, R.style.jumpOrNetDialog);
		loadingDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
		loadingDialog.setCancelable(cancelable);
		loadingDialog.setContentView(layout, new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,android.view.ViewGroup.LayoutParams.MATCH_PARENT));// 设置布局
		WindowManager m = loadingDialog.getWindow().getWindowManager();
		android.view.WindowManager.LayoutParams p = loadingDialog.getWindow().getAttributes();
		// 改dialog大小为全屏
		Display d = m.getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		d.getMetrics(dm);
		p.height = dm.heightPixels;
		p.width = dm.widthPixels;
		loadingDialog.getWindow().setAttributes(p);
		return loadingDialog;
	}

	public static MyListDialog showBottomDialog(Context context, List<String> datas, AdapterView.OnItemClickListener clickListener, boolean isCancleable ) {
		// Built through MyListDialog's builder chain; the window is then anchored at the bottom
		// with its own animation style.
		MyListDialog dialog = new MyListDialog(context).builder().setListView(datas, clickListener).setCancelButton(isCancleable);
		android.view.Window win = dialog.getWindow();
		win.setGravity(Gravity.BOTTOM);
		win.setWindowAnimations(R.style.mydatadialogstyle);
		return dialog;
	}
	
	
	
	/**
	 * 选择图片的提示菜单
	 *
	 */
	public interface DelectBackCall2 {

		public void oneOperation();

		public void twoOperation();
	}
	
	
	/**
	 * Prepares one shared web item for a room. roomId goes into the link as the userid query
	 * value, tipText becomes the title, teacherName plus a localized invitation text becomes the
	 * description, and coverPic becomes the thumbnail. context must be an Activity because
	 * ShareAction is built from it. Each button sets its platform, shares the same item and
	 * cancels the dialog.
	 */
	public static Dialog xzbShareDialog(final Context context, final int roomId, String title, String tipText, String teacherName, String coverPic) {
		View contentView=LayoutInflater.from(context).inflate(R.layout.dialog_xzbshare,new LinearLayout(context),false);
		Button weiXinShare = (Button) contentView.findViewById(R.id.btn_share_weixin);
		Button qqShare = (Button) contentView.findViewById(R.id.btn_share_qq);
		Button frendcircleShare = (Button) contentView.findViewById(R.id.btn_share_weixinfriend);
		Button sinaShare = (Button) contentView.findViewById(R.id.btn_share_weibo);
		final Dialog share_dialog = new Dialog(context, R.style.shareDialogStyle);
		share_dialog.setContentView(contentView);
		share_dialog.setCanceledOnTouchOutside(true);
		final ShareAction mShareAction= new ShareAction((Activity) context);
		UMImage image = new UMImage(context,coverPic);
		String url = "http://share.example/share/xiaozhibo.html?sdkappid=YOUR_SDK_APP_ID&acctype=YOUR_ACCOUNT_TYPE&userid=" + roomId + "&type=0";
		UMWeb web = new UMWeb(url);
		web.setTitle(tipText);
		web.setThumb(image);
		web.setDescription(teacherName + context.getString(R.string.join_live_invitation));
		mShareAction.withMedia(web);
		weiXinShare.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mShareAction.setPlatform(SHARE_MEDIA.WEIXIN);
				mShareAction.share();
				share_dialog.cancel();
			}
		});
		qqShare.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mShareAction.setPlatform(SHARE_MEDIA.QQ);
				mShareAction.share();
				share_dialog.cancel();
			}
		});
		frendcircleShare.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mShareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
				mShareAction.share();
				share_dialog.cancel();
			}
		});
		sinaShare.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mShareAction.setPlatform(SHARE_MEDIA.SINA);
				mShareAction.share();
				share_dialog.cancel();
			}
		});
		// The share outcome is reported as a toast; onStart does nothing.
		UMShareListener umShareListener = new UMShareListener() {
			@Override
			public void onResult(SHARE_MEDIA arg0) {
				ShowUtils.showMsg(context, context.getString(R.string.share_success));
			}

			@Override
			public void onError(SHARE_MEDIA arg0, Throwable arg1) {
				Log.e("share", arg1.toString());
				ShowUtils.showMsg(context, context.getString(R.string.share_fail));
			}

			@Override
			public void onCancel(SHARE_MEDIA arg0) {
				ShowUtils.showMsg(context, context.getString(R.string.share_cancel));
			}

			@Override
			public void onStart(SHARE_MEDIA platform) {

			}
		};
		mShareAction.setCallback(umShareListener);
		return share_dialog;
	}


	/**
	 * 确定或取消的回调
	 *
	 */
	public interface ConfirmCancleBackCall {
		public void confirmOperation();

		public void cancleOperation();
	}
	
	
	
	/**
	 * @param context
	 * @param content
	 * @param backCall
	 */
	public static void showNormalDialog(Context context, String content,boolean leftViewShowOrHide, final ConfirmCancleBackCall backCall) {
		// Empty strings keep the layout's default button texts.
		showBaseDialog(context, content, leftViewShowOrHide, "", "", "", backCall);
	}

	/**
	 * @param context
	 * @param content
	 * @param leftViewShowOrHide
	 * @param singleViewText
	 * @param rightViewText
	 * @param leftViewText
	 * @param backCall
	 */
	public static void showBaseDialog(Context context, String content,boolean leftViewShowOrHide, String singleViewText, String rightViewText, String leftViewText, final ConfirmCancleBackCall backCall) {
		createBaseDialog(context, content,leftViewShowOrHide, singleViewText, rightViewText, leftViewText, backCall).show();
	}

	/**
	 * @param context
	 * @param content
	 * @param leftViewShowOrHide
	 * @param singleViewText
	 * @param rightViewText
	 * @param leftViewText
	 * @param backCall
	 */
	public static void showLiveFinishDialog(Context context, String content,boolean leftViewShowOrHide, String singleViewText, String rightViewText, String leftViewText, final ConfirmCancleBackCall backCall) {
		// Closes a showing confirm dialog before a new one takes its place.
		if(basedialog!=null&&basedialog.isShowing())basedialog.dismiss();
		createBaseDialog(context, content,leftViewShowOrHide, singleViewText, rightViewText, leftViewText, backCall).show();
	}

	/**
	 * @param context
	 * @param content
	 * @param leftViewShowOrHide
	 * @param confirmCancleBackCall
	 * @return
	 */
	public static Dialog createBaseDialog(Context context, String content,boolean leftViewShowOrHide, String singleViewText, String rightViewText, String leftViewText,
										  final ConfirmCancleBackCall confirmCancleBackCall) {
		// Cancelling the previous dialog keeps two confirm dialogs from stacking; the new one
		// replaces it in basedialog.
		if (basedialog != null) {
			basedialog.cancel();
		}
		basedialog = new Dialog(context, R.style.loading_dialog);
		// Listeners capture this local copy instead of the static field, so a button always
		// cancels its own dialog even after basedialog has been replaced.
		final Dialog shownDialog = basedialog;
		// The back key closes it; taps outside do not.
		basedialog.setCancelable(true);
		basedialog.setCanceledOnTouchOutside(false);
		View v = View.inflate(context, R.layout.dialog_normal, new LinearLayout(context));
		basedialog.setContentView(v, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));// 设置布局

		TextView title = (TextView) v.findViewById(R.id.tv_exit_message);
		title.setText(content);
		final Button forceSingleConfirm=(Button) v.findViewById(R.id.force_single_confirm);
		final Button forceConfirm = (Button) v.findViewById(R.id.force_normal_confirm);
		final Button forceCancel = (Button) v.findViewById(R.id.force_normal_cancel);
		// An empty label keeps the layout's default text.
		if(!StringUtil.isEmpty(singleViewText))forceSingleConfirm.setText(singleViewText);
		if(!StringUtil.isEmpty(rightViewText))forceConfirm.setText(rightViewText);
		if(!StringUtil.isEmpty(leftViewText))forceCancel.setText(leftViewText);
		// true shows the confirm and cancel pair; false shows only the single confirm button.
		if(leftViewShowOrHide){
			v.findViewById(R.id.force_normal_twoll).setVisibility(View.VISIBLE);
			v.findViewById(R.id.force_normal_singlell).setVisibility(View.GONE);
		}else{
			v.findViewById(R.id.force_normal_twoll).setVisibility(View.GONE);
			v.findViewById(R.id.force_normal_singlell).setVisibility(View.VISIBLE);
		}

		forceConfirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The callback runs before the dialog closes; with a null callback the button just
				// closes it.
				if (confirmCancleBackCall != null) {
					confirmCancleBackCall.confirmOperation();
				}
				shownDialog.cancel();
			}
		});
		forceSingleConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (confirmCancleBackCall != null) {
					confirmCancleBackCall.confirmOperation();
				}
				shownDialog.cancel();
			}
		});
		forceCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (confirmCancleBackCall != null) {
					confirmCancleBackCall.cancleOperation();
				}
				shownDialog.cancel();
			}
		});
		return basedialog;
	}
	
	
	/**
	 * Uses the two-button layout with its default button texts.
	 */
	public static void showClearFilesTip(Context context, String content, final ConfirmCancleBackCall backCall) {
		showBaseDialog(context, content, true, "", "", "", backCall);
	}
}
