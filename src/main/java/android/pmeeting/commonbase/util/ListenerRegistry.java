/*
 * Looks at the clipboard when an activity registers and, if it holds share text, turns it into a
 * meeting invitation. The text must carry the "*#" marker and decode through ShareTextCodec. Then
 * one branch runs: clear the clip if the user is already in that room, enter the room at once when
 * the one-shot force_jump_meeting flag is set, ignore the user's own share, or fetch room info and
 * hand a MeetChatDialog to the listener. Clearing the clipboard afterwards keeps the same share
 * from being handled again on the next check.
 */
package android.pmeeting.commonbase.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.pmeeting.commonbase.meetchat.MeetChatDialog;
import android.pmeeting.commonbase.model.AllMemberBean;
import android.pmeeting.commonbase.model.CurrentUserSettings;
import android.pmeeting.commonbase.model.ShareText;
import android.pmeeting.commonbase.net.ApiParams;
import android.pmeeting.commonbase.net.GsonParser;
import android.pmeeting.commonbase.net.NetManager;
import android.pmeeting.commonbase.net.RequestConfig;
import android.pmeeting.commonbase.net.ResponseCallback;
import android.text.TextUtils;
import android.util.Log;

public class ListenerRegistry {
    private static final String TAG = "d";

    private static final String SHARE_MARKER = "*#";
    private static final String MEET_ACTIVITY_CLASS = "android.upedu.pmeeting.meeting.activity.MeetAndChatActivity";
    private static final String LOGIN_ACTIVITY_CLASS = "android.upedu.pmeeting.user.activity.LoginActivity";
    private static final String SPLASH_ACTIVITY_CLASS = "android.upedu.pmeeting.user.activity.SplashActivity";
    private static final String XIAOZHIBO_PACKAGE = "cc.evrotra.xiaozhibo";

    public static void register(Context context, MeetChatDialog.ChatDialogListener listener) { checkClipboardForShare(context, listener); }

    public static void checkClipboardForShare(final Context context,
                                              final MeetChatDialog.ChatDialogListener listener) {
        // The context must be an Activity; its class name decides whether the check runs and which
        // branch applies.
        final String className = ((Activity) context).getClass().getName();
        Log.i(TAG, className);
        if (LOGIN_ACTIVITY_CLASS.equals(className) || SPLASH_ACTIVITY_CLASS.equals(className))
            return;
        final ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = null;
        if (null != clipboardManager) {
            clipData = clipboardManager.getPrimaryClip();
        }
        if (null == clipData) {
            return;
        }
        String text = clipData.getItemAt(0).coerceToText(context).toString();
        if (CommonUtils.isBlank(text) || !text.contains(SHARE_MARKER)) {
            return;
        }

        final ShareText share = ShareTextCodec.parseShareText(text);
        if (null == share)
            return;
        // 已在分享的会议中时,清空剪贴板,不去查询会议信息
        if (MEET_ACTIVITY_CLASS.equals(className) && !TextUtils.isEmpty(share.getRoomId()) && share.getRoomId().equals(CurrentUserSettings.getInstance().mRoomId)) {
            // clipboardManager is non-null here, since clipData stays null when it is missing and
            // the method has already returned.
            clipboardManager.setPrimaryClip(ClipData.newPlainText("", ""));
            return;
        }
        // The flag is cleared right after use, so only the next share found after it was set skips
        // the server lookup.
        if (Prefs.getInstance().getBoolean("force_jump_meeting")) {
            listener.enterRoom(share.getRoomId());
            clipboardManager.setPrimaryClip(ClipData.newPlainText("", ""));
            Prefs.getInstance().saveBoolean("force_jump_meeting", false);
            return;
        }
        // 自己分享的不显示
        if (CurrentUserSettings.getInstance().mUid == Integer.parseInt(share.getuId())) {
            return;
        }
        RequestConfig request = new RequestConfig("http://conference.example/meeting/v1/roomInfo", context, ApiParams.inviterParams(share.getRoomId(),
                share.getuId()), new GsonParser(AllMemberBean.class), ListenerRegistry.class.getSimpleName());
        NetManager.getInstance().request(request,
                new ResponseCallback<AllMemberBean>() {
                    // A failed lookup clears the clip, so it is not retried on the next check.
                    @Override
                    public void onError() {
                        super.onError();
                        clipboardManager.setPrimaryClip(ClipData.newPlainText("", ""));
                    }


                    @Override
                    public void onSuccess(AllMemberBean result) {
                        // Boolean.valueOf on the string treats only "true", in any case, as
                        // success; anything else, including null, shows no dialog.
                        if (Boolean.valueOf(result.getSuccess())) {
                            MeetChatDialog meetChatDialog = new MeetChatDialog(context, share.getRoomId(), listener);
                            meetChatDialog.bindMeetingInfo(result);
                            listener.showDialog(meetChatDialog);
                        }
                        // Inside activities whose class name starts with that package name the
                        // clip is kept, so later checks can find the same share again.
                        if (!className.startsWith(XIAOZHIBO_PACKAGE)) {
                            clipboardManager.setPrimaryClip(ClipData.newPlainText("", ""));
                        }
                    }
                });
    }

}
