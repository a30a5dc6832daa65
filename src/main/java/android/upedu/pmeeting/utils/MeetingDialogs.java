/*
 * Builds two full-screen dialogs: a share sheet for a meeting room, and a chooser between joining
 * and creating a meeting. createShareDialog packs the room id and the sharer's uid into hex share
 * text through ShareHelper. It copies that text to the clipboard as soon as the dialog is built,
 * and wires the SMS, WeChat and QQ buttons to it. showOperatingDialog shows itself at once and
 * cancels itself before starting JoinMeetingActivity or NewCreateMeetActivity.
 */
package android.upedu.pmeeting.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.pmeeting.commonbase.model.ShareText;
import android.pmeeting.commonbase.util.DialogHelper;
import android.pmeeting.commonbase.util.ShareTextCodec;
import android.upedu.pmeeting.R;
import android.upedu.pmeeting.meeting.activity.JoinMeetingActivity;
import android.upedu.pmeeting.meeting.activity.NewCreateMeetActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class MeetingDialogs {

    /**
     * Returns the dialog without showing it, so the caller must call show(). context must be an
     * Activity, since it is cast for ShareAction. The clipboard is overwritten with the share text
     * on every call, even if the dialog is never shown.
     */
    public static Dialog createShareDialog(final Context context, final int uid, final String channelId, final String channelKey, final String roomName) {
        // Inflating against a throwaway LinearLayout with attach set to false lets the root's
        // layout params resolve without adding the view to any parent.
        View item_share = LayoutInflater.from(context).inflate(R.layout.dialog_share, new LinearLayout(context), false);
        final Button btn_weixin = (Button) item_share.findViewById(R.id.btn_share_weixin);
        final Button btn_qq = (Button) item_share.findViewById(R.id.btn_share_qq);
        final Button btn_sms = (Button) item_share.findViewById(R.id.btn_share_sms);

        // onCreate is overridden so the fullscreen flag is applied once the dialog's window
        // exists.
        final Dialog dialog = new Dialog(context, R.style.custom_dialog) {
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                // 全屏显示
                Window window_ = getWindow();
                window_.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }


        };

        dialog.setContentView(item_share);
        dialog.setCanceledOnTouchOutside(true);
        // Match-parent size, a transparent decor view and zero dim together leave only the
        // inflated layout's own drawing visible over the screen.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // 设置背景色透明
        window.getDecorView().setBackgroundColor(context.getResources().getColor(android.R.color.transparent));

        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        // 背景不变暗
        window.setDimAmount(0.0f);
        // A tap on the root view, outside the buttons, dismisses the sheet.
        item_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Holds the room id and the string "10" followed by the uid, each passed through
        // ShareTextCodec.toHex and joined by '#'. It is sent as the cmd parameter below.
        String urlString = ShareTextCodec.toHex(channelId) + "#" + ShareTextCodec.toHex("10" + String.valueOf(uid));
        ShareAction shareAction = new ShareAction((Activity) context);
        ShareText shareText = new ShareText();
        // Share type "10" is placed before the uid when the text is encoded.
        // ShareHelper.parseShareText later takes the first two decimal digits back as the type.
        shareText.setShareType("10");
        shareText.setuId(uid + "");
        shareText.setRoomId(channelId);
        shareText.setPassWord(channelKey);
        shareText.setRoomName(roomName);
        // content is final so the SMS listener sends exactly the text that was put on the
        // clipboard.
        final String content = ShareHelper.formatShareText(context, shareText);
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(content);
        btn_sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.putExtra("sms_body", content);
                // ACTION_VIEW with the mms-sms type opens a message composer with sms_body
                // prefilled. startActivity throws ActivityNotFoundException if no app handles the
                // intent.
                intent.setType("vnd.android-dir/mms-sms");
                context.startActivity(intent);
            }
        });
        // The query carries the room id, the room password, the uid and the hex cmd value. The
        // callback ignores any result.
        RequestHelper.fetchUrl("http://conference.meeting.example/meetingShare/index.html?rid=" +
                channelId + "&pwd=" + channelKey + "&uid=" + uid + "&cmd=" + urlString, new RequestHelper.ResultCallback() {

            @Override
            public void onResult(String result) {
            }
        });
        btn_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The WeChat and QQ buttons pass no text themselves; the share text reaches those
                // apps only through the clipboard copy made above.
                AppLauncher.launchWechat(context);
            }
        });

        btn_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLauncher.launchQq(context);
            }
        });
        // Each outcome is reported to the user as a toast.
        shareAction.setCallback(new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA share_media) {
                //分享成功的回调
                DialogHelper.showToast(context, context.getString(R.string.share_success));
            }

            //分享失败的回调
            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                // If the error message contains "2008", QQ gets the no_qq_msg toast and every
                // other platform gets no_wechat_msg. Any other error shows the generic share_fail
                // toast.
                if (throwable.getMessage().contains("2008")) {
                    if (share_media.equals(SHARE_MEDIA.QQ))
                        DialogHelper.showToast(context, context.getString(R.string.no_qq_msg));
                    else
                        DialogHelper.showToast(context, context.getString(R.string.no_wechat_msg));
                } else
                    DialogHelper.showToast(context, context.getString(R.string.share_fail));
            }

            //分享取消的回调
            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                DialogHelper.showToast(context, context.getString(R.string.share_cancle));
            }

            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }
        });

        return dialog;
    }

    /**
     * Builds and shows the chooser at once. Each option cancels it before starting the next
     * activity, so it is already gone when the user comes back.
     */
    public static void showOperatingDialog(final Context context) {
        View view1 = View.inflate(context, R.layout.m_dialog_choose_operating, null);
        final Dialog dialog_operating = new Dialog(context, R.style.chooseOperating);
        dialog_operating.setContentView(view1);
        dialog_operating.setCancelable(true);
        dialog_operating.setCanceledOnTouchOutside(true);
        // Stretches the chooser window to the full screen width and height.
        WindowManager.LayoutParams attributes = dialog_operating.getWindow().getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog_operating.getWindow().setAttributes(attributes);
        final Button btn_cancel = (Button) view1.findViewById(R.id.m_btn_cancel_choose);
        final LinearLayout llj_join_meet = (LinearLayout) view1.findViewById(R.id.m_ll_choose_join_meet);
        LinearLayout ll_create_meet = (LinearLayout) view1.findViewById(R.id.m_ll_choose_create_meet);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog_operating.cancel();
            }
        });
        llj_join_meet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_operating.cancel();
                Intent joinMeeting = new Intent(context, JoinMeetingActivity.class);
                context.startActivity(joinMeeting);
            }
        });
        ll_create_meet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog_operating.cancel();
                Intent joinMeeting = new Intent(context, NewCreateMeetActivity.class);
                context.startActivity(joinMeeting);
            }
        });
        dialog_operating.show();
    }
}
