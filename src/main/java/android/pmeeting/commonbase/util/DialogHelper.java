/*
 * Static helpers that build and show the app's dialogs, toasts and popups: confirmation prompts,
 * notices with one button, update prompts drawn as overlay windows, a history drop-down under an
 * input field, progress dialogs and a picker for resolution or duration. Most prompts go through
 * the private showTitledDialog, which only builds a dialog into the shared static field
 * baseDialog, and its public wrappers then call toggleBaseDialog to show it. Building a new base
 * dialog first cancels any base dialog still showing, so at most one of them is visible at a time.
 * The update, other-login and exit prompts keep their own static fields and do not affect
 * baseDialog. Button clicks report back through OperationCallback or ActionCallback, and all of
 * this runs on the UI thread.
 */
package android.pmeeting.commonbase.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.pmeeting.commonbase.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Holds no instance state: every member is static, and the dialog fields below stay shared across
 * every caller in the process.
 */
public class DialogHelper {
    /**
     * Dialog built by the latest showExitConfirmDialog call. Its click listeners read this field
     * at click time, so they cancel whichever exit dialog was created last.
     */
    private static Dialog exitDialog;
    /**
     * The single shared prompt that showTitledDialog (both overloads) and
     * createSingleActionTipDialog replace on each call. toggleBaseDialog and cancelBaseDialog act
     * on whatever it holds at that moment.
     */
    private static Dialog baseDialog;
    /**
     * Update prompt that both update methods reuse while it is showing. A new one is built only
     * when this is null or no longer visible.
     */
    private static AlertDialog updateDialog;
    /**
     * Public so that other code can check or close the other-login tip. showOtherLoginTipDialog
     * replaces it only when it is not showing.
     */
    public static AlertDialog otherLoginDialog;
    /**
     * Tag that showResolutionDialog compares with its tag argument. Any other tag, including
     * timeKey or null, gives the duration list.
     */
    public static final String resolutionKey = "Resolution";
    public static final String timeKey = "Time";

    /**
     * Two-button contract: confirmOperation runs for the right or confirm button, cancleOperation
     * for the left or cancel button. Each helper below checks the callback for null, so passing
     * null just closes the dialog.
     */
    public interface OperationCallback {
        void confirmOperation();
        void cancleOperation();
    }

    /**
     * Uses the short duration. The context must be able to show a toast, which in practice means a
     * call from a thread with a Looper, normally the UI thread.
     */
    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows a non-cancelable update prompt as a system overlay window, so the context does not
     * need to be an activity. Blank button labels keep the default text from the layout. Confirm
     * blocks re-clicks while the callback runs, and both buttons close the prompt after their
     * callback.
     */
    public static void showUpdateDialog(Context context, String content, String buttonLeft, String buttonRight, final OperationCallback callback) {
        View layout = View.inflate(context,R.layout.cm_dialog_update, null);
        TextView contentTv = (TextView) layout.findViewById(R.id.tv_content);
        final Button leftButton = (Button) layout.findViewById(R.id.btn_dialog_left);
        final Button rightButton = (Button) layout.findViewById(R.id.btn_dialog_right);
        contentTv.setText(content);
        // A blank label leaves the button's layout text in place. This differs from
        // showUpdateDialogNullSafe, which writes an empty string instead.
        if (!CommonUtils.isBlank(buttonLeft)) {
            leftButton.setText(buttonLeft);
        }

        if (!CommonUtils.isBlank(buttonRight)) {
            rightButton.setText(buttonRight);
        }
        // With setCancelable(false), the Back key cannot close the dialog, so the user has to
        // press one of the two buttons.
        AlertDialog.Builder alertDialgBuilder = new AlertDialog.Builder(context,R.style.custom_dialog);
        alertDialgBuilder.setCancelable(false);
        // When an update prompt is already visible, it is left on screen and the layout inflated
        // above is not attached to it.
        if (updateDialog == null || !updateDialog.isShowing()) {
            updateDialog = alertDialgBuilder.create();
            // From API 26 the overlay window type must be TYPE_APPLICATION_OVERLAY, and
            // TYPE_SYSTEM_ALERT is used before that. Both types need the overlay permission, or
            // show() will fail.
            if (Build.VERSION.SDK_INT >= 26) {
                updateDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else {
                updateDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
            updateDialog.setView(layout);
            updateDialog.show();
        }
        // These listeners go on the buttons inflated in this call. They then call cancel on
        // whatever updateDialog holds when the click happens.
        rightButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Turning clicks off while the confirm callback runs ignores a second tap during
                // that time. Clicks come back on before the prompt is cancelled.
                rightButton.setClickable(false);
                if(callback != null){
                    callback.confirmOperation();
                }
                rightButton.setClickable(true);
                updateDialog.cancel();
            }
        });

        // Unlike the confirm button, cancel does not block re-clicks while its callback runs.
        leftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(callback != null){
                    callback.cancleOperation();
                }
                updateDialog.cancel();
            }
        });

    }

    /**
     * Shows the invite prompt with Cancel and Confirm labels, blocking the Back key and outside
     * taps. The message is a hard-coded literal and not a string resource.
     */
    public static void showInviteToStageDialog(Context context, OperationCallback callback) {
        String returnMeeting = "主持人邀请你上线";
        showTitledDialog(context, returnMeeting,
                context.getResources().getString(R.string.cancle),
                context.getResources().getString(R.string.confirm), false, false, false, callback);
        // The private showTitledDialog only builds the dialog, and this call is what puts it on
        // screen.
        toggleBaseDialog();
    }

    /**
     * Builds a new exit dialog on each call and shows it at once. The Back key can close it
     * (setCancelable(true)), and in that case neither callback method runs.
     */
    public static void showExitConfirmDialog(Context context, String exit, final OperationCallback callback) {
        // Replaces the previous reference without closing it. An older exit dialog that is still
        // visible stays on screen, but its buttons now act on this newer one.
        exitDialog = new Dialog(context, R.style.loading_dialog);
        exitDialog.setCancelable(true);
        LinearLayout root = new LinearLayout(context);
        // Inflating into a throwaway LinearLayout attaches the layout, so the returned view is
        // that LinearLayout, which then becomes the dialog content.
        View layout = View.inflate(context, R.layout.cm_dialog_exit_notitle, root);
        exitDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        TextView contentView = (TextView) layout.findViewById(R.id.tv_exit_message);
        contentView.setText(exit);
        View forceExit = layout.findViewById(R.id.force_exit_confirm);
        // The callback runs first and the dialog is cancelled after it, so the callback still sees
        // the dialog open.
        forceExit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(callback != null){
                    callback.confirmOperation();
                }
                exitDialog.cancel();
            }
        });
        View forceCancel = layout.findViewById(R.id.force_exit_cancel);
        forceCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(callback != null){
                    callback.cancleOperation();
                }
                exitDialog.cancel();
            }
        });
        exitDialog.show();
    }

    /**
     * One-action callback for the tip dialogs that have a single button.
     */
    public static interface ActionCallback {
        void onAction();
    }

    /**
     * Shows a non-cancelable tip with one confirm button, stored in otherLoginDialog. A tip that
     * is already showing is shown again without the new text. This is because the layout is only
     * attached when a new dialog is built.
     */
    private static void showOtherLoginTipDialog(Context context, String tip, final ActionCallback callback) {
        LinearLayout root = new LinearLayout(context);
        View layout = View.inflate(context, R.layout.cm_dialog_outher_login_tip,
                root);
        Button otherConfirm = (Button) layout.findViewById(R.id.btn_other_confirm);
        TextView otherTip = (TextView) layout.findViewById(R.id.tv_other_tip);
        otherTip.setText(tip);
        AlertDialog.Builder alertDialgBuilder = new AlertDialog.Builder(context,R.style.custom_dialog);
        alertDialgBuilder.setCancelable(false);
        // If a tip is already visible, the new layout is not attached, and the listener set below
        // goes onto a button that is never shown.
        if (otherLoginDialog == null || !otherLoginDialog.isShowing()) {
            otherLoginDialog = alertDialgBuilder.create();
            otherLoginDialog.setView(layout);
        }
        // A null callback is allowed, and the button then only closes the tip.
        otherConfirm.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onAction();
                }
                if (otherLoginDialog != null) {
                    otherLoginDialog.cancel();
                }
            }
        });
        // Runs in both branches. For a tip that is already showing, this only brings the same
        // dialog forward.
        otherLoginDialog.show();
    }

    /**
     * Shows the other-login notice with a single button, so Cancel is hidden and only
     * confirmOperation can be reported. The Back key and outside taps are blocked.
     */
    public static void showOtherLoginDialog(Context ctx, OperationCallback callback) {
        String otherLogin = ctx.getString(R.string.other_login);
        showTitledDialog(ctx, otherLogin,
                ctx.getResources().getString(R.string.cancle),
                ctx.getResources().getString(R.string.confirm), true, false, false, callback);
        toggleBaseDialog();
    }

    /**
     * Public overload with a separate title and message, using the titled layout. It replaces
     * baseDialog but does not show it, so the caller must call show() on the returned dialog.
     * Buttons run the callback first, then dismiss.
     */
    public static Dialog showTitledDialog(Context ctx, String tip, String content, String btnLeft, String btnRight, final OperationCallback callback) {
        LinearLayout root = new LinearLayout(ctx);
        View layout = View.inflate(ctx, R.layout.cm_dialog_base_title_layout,
                root);
        // Closes any base dialog still on screen before it is replaced, so two prompts from this
        // helper never stack.
        if (baseDialog != null && baseDialog.isShowing()) {
            baseDialog.cancel();
        }
        baseDialog = null;
        baseDialog = new Dialog(ctx, R.style.loading_dialog);
        // This local keeps a reference to the dialog built here, because a callback that calls
        // another helper reassigns baseDialog.
        final Dialog shown = baseDialog;
        baseDialog.setCancelable(false);
        baseDialog.setCanceledOnTouchOutside(false);
        baseDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        TextView contentView = (TextView) layout.findViewById(R.id.tv_basedalog_message);
        TextView titleView = (TextView) layout.findViewById(R.id.tv_basedalog_title);
        Button textCancle = (Button) layout.findViewById(R.id.force_basedialog_cancel);
        Button textConfirm = (Button) layout.findViewById(R.id.force_basedialog_confirm);
        titleView.setText(tip);
        contentView.setText(content);
        textCancle.setText(btnLeft);
        textConfirm.setText(btnRight);
        textCancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.cancleOperation();
                }
                // This dismisses the dialog it belongs to, even if the callback opened another.
                shown.dismiss();
            }
        });
        textConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.confirmOperation();
                }
                shown.dismiss();
            }
        });
        // Returned without show() and without a title or message check, so null strings go
        // straight to setText.
        return baseDialog;
    }

    /**
     * Builds an update confirmation with the two update button labels and returns it unshown. It
     * uses the private overload, so the caller must show it (for example through the returned
     * Dialog's show()).
     */
    public static Dialog showUpdateConfirmDialog(Context ctx, String title_tip, OperationCallback callback) {
        return showTitledDialog(ctx, title_tip,
                ctx.getString(R.string.cancle_update),
                ctx.getString(R.string.confrim_update),
                false, false, false, callback);
    }

    /**
     * Builds a two-button prompt with the platform's Cancel and OK strings and returns it unshown.
     * The Back key and outside taps are blocked.
     */
    public static Dialog showCancelOkDialog(Context ctx, String title, OperationCallback callback) {
        return showTitledDialog(ctx, title,
                ctx.getString(android.R.string.cancel),
                ctx.getString(android.R.string.ok),
                false, false, false, callback);
    }

    /**
     * Private builder that the show* wrappers share: it inflates the untitled layout, replaces
     * baseDialog and wires both buttons, but never calls show(). singleButton hides Cancel and
     * gives Confirm the one-button background. The two flags map directly to setCancelable and
     * setCanceledOnTouchOutside.
     */
    private static Dialog showTitledDialog(Context ctx, String title, String btnLeft, String btnRight,
                                          boolean singleButton, boolean cancelable, boolean canceledOnTouchOutside,
                                          final OperationCallback callback) {
        LinearLayout root = new LinearLayout(ctx);
        View layout = View.inflate(ctx,
                R.layout.cm_dialog_base_layout, root);
        // Any visible base dialog is cancelled, so its cancel listener, if it has one, fires
        // before the replacement is built.
        if (baseDialog != null && baseDialog.isShowing()) {
            baseDialog.cancel();
        }
        baseDialog = null;
        baseDialog = new Dialog(ctx, R.style.loading_dialog);
        // With cancelable true, Back closes the dialog without calling either callback method. The
        // same holds for outside taps when canceledOnTouchOutside is true.
        baseDialog.setCancelable(cancelable);
        baseDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        baseDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        TextView contentView = (TextView) layout.findViewById(R.id.tv_basedalog_message);
        Button textCancle = (Button) layout.findViewById(R.id.force_basedialog_cancel);
        Button textConfirm = (Button) layout.findViewById(R.id.force_basedialog_confirm);
        // With a single button, the left label is still set but hidden with GONE, so
        // cancleOperation can no longer come from a click.
        if (singleButton) {
            textCancle.setVisibility(View.GONE);
            textConfirm.setBackgroundResource(R.drawable.cm_dialog_one_confrim);
        }
        // The text passed as title goes into the message view, because this layout has no separate
        // title view.
        contentView.setText(title);
        textCancle.setText(btnLeft);
        textConfirm.setText(btnRight);
        // Each listener dismisses what baseDialog holds at click time, before the callback runs. A
        // callback that opens a new base dialog therefore finds nothing showing and is not closed
        // afterward.
        textCancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                baseDialog.dismiss();
                if (callback != null) {
                    callback.cancleOperation();
                }
            }
        });
        textConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Dismiss rather than cancel, so a cancel listener on the dialog does not fire for
                // a button press.
                baseDialog.dismiss();
                if (callback != null) {
                    callback.confirmOperation();
                }
            }
        });
        return baseDialog;
    }

    /**
     * Does nothing when there is no base dialog or it is already hidden. Using cancel instead of
     * dismiss means any cancel listener runs.
     */
    public static void cancelBaseDialog() {
        if (baseDialog != null && baseDialog.isShowing()) {
            baseDialog.cancel();
        }
    }

    /**
     * Used to make the base dialog visible. If it is hidden, only the second check passes and it
     * is shown. If it is showing, it is dismissed and then, now hidden, shown again. Either way a
     * non-null base dialog ends up on screen.
     */
    private static void toggleBaseDialog() {
        if (baseDialog != null && baseDialog.isShowing()) {
            baseDialog.dismiss();
        }
        // Checks again after the possible dismiss above, which is why these are two separate ifs
        // and not an if/else.
        if (baseDialog != null && !baseDialog.isShowing()) {
            baseDialog.show();
        }
    }

    /**
     * Left button, labelled from btn_text_go_offline, reports cancleOperation. Right button,
     * labelled from btn_text_ignore, reports confirmOperation.
     */
    public static void showHandUpOvertimeDialog(Context ctx, String meetingName, OperationCallback callback) {
        // For example, a meetingName of "Weekly" gives "Weekly" followed by the handup_tip text, a
        // newline, then the overtop_tip text.
        String handOverTime = meetingName + ctx.getString(R.string.handup_tip) + "\n"
                + ctx.getResources().getString(R.string.overtop_tip);
        showTitledDialog(ctx, handOverTime,
                ctx.getResources().getString(R.string.btn_text_go_offline),
                ctx.getResources().getString(R.string.btn_text_ignore),
                false, false, false, callback);
        toggleBaseDialog();
    }

    /**
     * Cancel plus the platform OK label. Back and outside taps can close it, and then no callback
     * method runs.
     */
    public static void showBecomeAudienceDialog(Context ctx, OperationCallback callback) {
        String offline_well_became_audience = ctx.getResources().getString(R.string.offline_well_became_audience);
        showTitledDialog(ctx, offline_well_became_audience,
                ctx.getResources().getString(R.string.cancle),
                ctx.getString(android.R.string.ok),
                false, true, true, callback);
        toggleBaseDialog();
    }

    /**
     * Left reports cancleOperation and right reports confirmOperation. Back or an outside tap
     * closes it silently.
     */
    public static void showMeetingNotExistDialog(Context ctx, OperationCallback callback) {
        String texExitMeeting = ctx.getResources().getString(R.string.current_meeting_not_exit);
        showTitledDialog(ctx, texExitMeeting,
                ctx.getResources().getString(R.string.reture_meeting),
                ctx.getResources().getString(R.string.close_meeting), false, true, true, callback);
        toggleBaseDialog();
    }

    /**
     * Same message as showMeetingNotExistDialog, but the right button uses the exit_meeting label.
     */
    public static void showMeetingNotExistExitDialog(Context ctx, OperationCallback callback) {
        String texExitMeeting = ctx.getResources().getString(R.string.current_meeting_not_exit);
        showTitledDialog(ctx, texExitMeeting,
                ctx.getResources().getString(R.string.reture_meeting),
                ctx.getResources().getString(R.string.exit_meeting), false, true, true, callback);
        toggleBaseDialog();
    }

    /**
     * Right button, labelled from again_login, reports confirmOperation. The dialog can also be
     * closed silently by Back or an outside tap.
     */
    public static void showConnectionLostDialog(Context ctx, OperationCallback callback) {
        String connection_lost = ctx.getString(R.string.connection_lost);
        showTitledDialog(ctx, connection_lost,
                ctx.getResources().getString(R.string.cancle),

                ctx.getString(R.string.again_login), false, true, true, callback);
        toggleBaseDialog();
    }

    /**
     * Cancel and Confirm, with Back and outside taps blocked, so the user must choose one.
     */
    public static void showWifiDisconnectDialog(Context ctx, OperationCallback callback) {
        String wifi_disconnect = ctx.getString(R.string.wifi_disconnect_msg);
        showTitledDialog(ctx, wifi_disconnect,
                ctx.getResources().getString(R.string.cancle),
                ctx.getResources().getString(R.string.confirm), false, false, false, callback);
        toggleBaseDialog();
    }

    /**
     * Cancel and Confirm, with Back and outside taps blocked.
     */
    public static void showAddContactDialog(Context ctx, OperationCallback callback) {
        String add_constact_to_organization = ctx.getResources().getString(R.string.add_contact_to_organization);
        showTitledDialog(ctx, add_constact_to_organization,
                ctx.getResources().getString(R.string.cancle),
                ctx.getResources().getString(R.string.confirm), false, false, false, callback);
        toggleBaseDialog();
    }

    /**
     * Goes through the other-login tip path, so it shares otherLoginDialog with
     * showNoParticipantsDialog.
     */
    public static void showForceExitTipDialog(Context ctx, ActionCallback callback) {
        String forceExitTip = ctx.getString(R.string.forece_exit_tip);
        showOtherLoginTipDialog(ctx, forceExitTip, callback);
    }

    /**
     * Single button, so the empty left label is never visible. Back closes it, but outside taps do
     * not.
     */
    public static void showNetworkLostDialog(Context ctx, OperationCallback callback) {
        String unavailable_net_work = ctx.getString(R.string.text_not_network);
        showTitledDialog(ctx, unavailable_net_work, "",
                ctx.getResources().getString(R.string.confirm), true, true, false, callback);
        toggleBaseDialog();
    }

    /**
     * Cancel and Confirm. Back and outside taps close it without a callback.
     */
    public static void showExitMeetingDialog(Context ctx, OperationCallback callback) {
        String exit_meeting_tip = ctx.getResources().getString(R.string.sure_exit_meeting_tip);
        showTitledDialog(ctx, exit_meeting_tip,
                ctx.getResources().getString(R.string.cancle),
                ctx.getResources().getString(R.string.confirm), false, true, true, callback);
        toggleBaseDialog();
    }

    /**
     * Same behaviour as showExitMeetingDialog with the operation_exit_meeting_tip message.
     */
    public static void showOperationExitMeetingDialog(Context ctx, OperationCallback callback) {
        String exit_meeting_tip = ctx.getResources().getString(R.string.operation_exit_meeting_tip);
        showTitledDialog(ctx, exit_meeting_tip,
                ctx.getResources().getString(R.string.cancle),
                ctx.getResources().getString(R.string.confirm), false, true, true, callback);
        toggleBaseDialog();
    }

    /**
     * Same behaviour as showExitMeetingDialog with the operation_exit_live_tip message.
     */
    public static void showOperationExitLiveDialog(Context ctx, OperationCallback callback) {
        String exit_live_tip = ctx.getResources().getString(R.string.operation_exit_live_tip);
        showTitledDialog(ctx, exit_live_tip,
                ctx.getResources().getString(R.string.cancle),
                ctx.getResources().getString(R.string.confirm), false, true, true, callback);
        toggleBaseDialog();
    }

    public static void showUnstableNetworkDialog(Context ctx, OperationCallback callback) {
        // A literal message kept in code rather than in a string resource, so it is not translated
        // with the app's resources.
        String exit_live_tip = "检测到您当前网络环境不稳定，有可能会影响上下线成员等操作，建议您退出会议，切换网络后重新加入。";
        showTitledDialog(ctx, exit_live_tip,
                ctx.getResources().getString(R.string.cancle),
                ctx.getResources().getString(R.string.confirm), false, true, true, callback);
        toggleBaseDialog();
    }

    /**
     * A null callback makes the confirm button only close the tip.
     */
    public static void showNoParticipantsDialog(Context ctx) {
        String exit_live_tip = ctx.getString(R.string.meeting_no_participants);
        showOtherLoginTipDialog(ctx, exit_live_tip, null);
    }

    /**
     * Uses the single-action tip built into baseDialog, so it replaces any other base prompt. It
     * has no callback, and Back and outside taps are blocked, so only the button closes it.
     */
    public static void showNoBindChannelDialog(Context ctx) {
        String no_bind_channel = ctx.getString(R.string.no_bind_channel);
        createSingleActionTipDialog(ctx, no_bind_channel, false, false, null);
        toggleBaseDialog();
    }

    /**
     * Single button, so only confirmOperation can be reported. Back and outside taps are blocked.
     */
    public static void showLogonFailureDialog(Context ctx, OperationCallback callback) {
        String logon_failure = ctx.getString(R.string.text_logon_failure);
        showTitledDialog(ctx, logon_failure,
                ctx.getResources().getString(R.string.cancle),
                ctx.getResources().getString(R.string.confirm), true, false, false, callback);
        toggleBaseDialog();
    }

    /**
     * The message is the meeting name followed directly by the handup_tip text, with no separator
     * added.
     */
    public static void showHandUpDialog(Context ctx, String meetingName, OperationCallback callback) {
        String handup_tip = meetingName + ctx.getString(R.string.handup_tip);
        showTitledDialog(ctx, handup_tip,
                ctx.getResources().getString(R.string.cancle),
                ctx.getResources().getString(R.string.confirm), false, false, false, callback);
        toggleBaseDialog();
    }

    /**
     * Outside taps close it silently, but the Back key does not.
     */
    public static void showCompereOutDialog(Context ctx, OperationCallback callback) {
        String compere_out = ctx.getString(R.string.compere_out);
        showTitledDialog(ctx, compere_out,
                ctx.getResources().getString(R.string.cancle),
                ctx.getResources().getString(R.string.confirm), false, false, true, callback);
        toggleBaseDialog();
    }

    /**
     * Outside taps close it silently, but the Back key does not.
     */
    public static void showReloginDialog(Context ctx, OperationCallback callback) {
        String login_fail_relogin = ctx.getString(R.string.login_fail_relogin);
        showTitledDialog(ctx, login_fail_relogin,
                ctx.getResources().getString(R.string.cancle),
                ctx.getResources().getString(R.string.confirm), false, false, true, callback);
        toggleBaseDialog();
    }

    /**
     * Outside taps close it silently, but the Back key does not.
     */
    public static void showNoMemberDialog(Context ctx, OperationCallback callback) {
        String meeting_no_member = ctx.getString(R.string.meeting_no_member);
        showTitledDialog(ctx, meeting_no_member,
                ctx.getResources().getString(R.string.cancle),
                ctx.getResources().getString(R.string.confirm), false, false, true, callback);
        toggleBaseDialog();
    }

    /**
     * Outside taps close it silently, but the Back key does not.
     */
    public static void showExitAppDialog(Context ctx, OperationCallback callback) {
        String exit_app = ctx.getString(R.string.exit_app_name);
        showTitledDialog(ctx, exit_app,
                ctx.getResources().getString(R.string.cancle),
                ctx.getResources().getString(R.string.confirm), false, false, true, callback);
        toggleBaseDialog();
    }

    /**
     * The title fills the format slot in confirm_remove_meeting through String.format. If the
     * resource has no slot, the title is ignored.
     */
    public static void showRemoveMeetingDialog(Context ctx, String title, OperationCallback callback) {
        String meeting_no_member = String.format(ctx.getString(R.string.confirm_remove_meeting), title);
        showTitledDialog(ctx, meeting_no_member,
                ctx.getResources().getString(R.string.cancle),
                ctx.getResources().getString(R.string.confirm),
                false, false, true, callback);
        toggleBaseDialog();
    }

    /**
     * Cancel and Confirm. Outside taps close it silently, but the Back key does not.
     */
    public static void showNoWifiDialog(Context ctx, OperationCallback callback) {
        String no_wifi_tip = ctx.getString(R.string.no_wifi_msg);
        showTitledDialog(ctx, no_wifi_tip,
                ctx.getResources().getString(R.string.cancle),
                ctx.getResources().getString(R.string.confirm), false, false, true, callback);

        toggleBaseDialog();
    }

    /**
     * View holder stored in each row's tag, so recycled rows skip findViewById.
     */
    static class ListItemHolder {
        TextView text;
        ImageView deleteButton;
        View divider;
    }

    /**
     * Shows a drop-down of history strings under the input, matched to its width. Tapping a row
     * copies it into the input and closes the popup. The delete icon removes the entry from
     * SettingsStore and from the caller's list, which is changed in place. Returns the popup so
     * the caller can dismiss it.
     */
    public static PopupWindow showUserHistoryPopup(final Context context, final EditText input,
                                                       final ArrayList<String> items) {

        View content = LayoutInflater.from(context)
                .inflate(R.layout.cm_popwindow_user_histroy_list,
                        new RelativeLayout(context), false);
        // getWidth is 0 until the input has been laid out, and then the popup gets zero width.
        int width = input.getWidth();
        final PopupWindow popupWindow = new PopupWindow(content, width,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        ListView lv = (ListView) content.findViewById(R.id.lv);
        // The adapter reads the caller's list live, so the caller's own changes show up after
        // notifyDataSetChanged.
        lv.setAdapter(new BaseAdapter() {

            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public Object getItem(int position) {
                return items.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Read per call, and the delete listener below captures this value instead of the
                // position, because positions shift once an entry is removed.
                final String item = items.get(position);
                ListItemHolder holder;
                View v;
                // Inflates a new row only when there is no recycled view; otherwise the holder
                // comes from the tag.
                if (convertView == null) {
                    holder = new ListItemHolder();
                    v = LayoutInflater
                            .from(context)
                            .inflate(
                                    R.layout.cm_popwindow_common_list_item,
                                    parent, false);
                    holder.text = (TextView) v.findViewById(R.id.textView);
                    holder.deleteButton = (ImageView) v.findViewById(R.id.iv_delete);
                    holder.divider = v.findViewById(R.id.view_line);
                    v.setTag(holder);
                } else {
                    holder = (ListItemHolder) convertView.getTag();
                    v = convertView;
                }

                holder.text.setText(item);
                // A new listener is set on each bind, so a recycled row never deletes the entry it
                // showed before.
                holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes the entry from the stored history first, then from the list.
                        // List.remove(Object) removes only the first equal entry, so of two
                        // duplicates one stays.
                        SettingsStore.getInstance().removeHistory(item);
                        items.remove(item);
                        notifyDataSetChanged();
                    }
                });
                // Hides the divider under the last row only. After a delete, notifyDataSetChanged
                // rebinds rows, so the new last row loses its divider too.
                if (position == items.size() - 1) {
                    holder.divider.setVisibility(View.GONE);
                } else {
                    holder.divider.setVisibility(View.VISIBLE);
                }
                return v;
            }
        });

        // The index i matches the list position, because getItemId returns the position.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                input.setText(items.get(i));
                popupWindow.dismiss();
            }
        });

        // Outside touches dismiss the popup. On older platform versions this also needs the
        // background drawable set below.
        popupWindow.setOutsideTouchable(true);
        // Not focusable, so the EditText keeps focus and the soft keyboard stays open while the
        // list is shown.
        popupWindow.setFocusable(false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Moves the popup left by the dp_5 dimension and down by dp_2, with both converted to
        // pixels.
        popupWindow.showAsDropDown(input,
                -(int) context.getResources().getDimension(R.dimen.dp_5),
                (int) context.getResources().getDimension(R.dimen.dp_2));
        // Shown already, unlike most returned dialogs here.
        return popupWindow;
    }

    /**
     * Builds a loading dialog from the dialog_view container and returns it unshown. isOutside
     * controls only the Back key, since outside taps are turned off. A tap on the content itself
     * always dismisses it.
     */
    public static Dialog createProgressDialog(final Context context, boolean isOutside) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View content = inflater.inflate(R.layout.cm_progress_dialog_layout, new RelativeLayout(context), false);
        LinearLayout dialogLl = (LinearLayout) content.findViewById(R.id.dialog_view);

        final Dialog dialog = new Dialog(context, R.style.loading_dialog);
        dialog.setCanceledOnTouchOutside(false);
        // Despite the parameter name, this decides whether Back closes the dialog, not whether
        // outside taps do.
        dialog.setCancelable(isOutside);
        dialog.setContentView(dialogLl, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // Because the container fills the window, a tap almost anywhere dismisses the dialog,
        // whatever isOutside is.
        dialogLl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        return dialog;
    }

    /**
     * Same as createProgressDialog with the white layout, except that setCanceledOnTouchOutside is
     * not called, so outside-tap handling is left to the dialog style.
     */
    public static Dialog createWhiteProgressDialog(final Context context, boolean isOutside) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View content = inflater.inflate(R.layout.cm_layout_progress_white_layout, new RelativeLayout(context), false);
        LinearLayout dialogLl = (LinearLayout) content.findViewById(R.id.dialog_view);

        final Dialog dialog = new Dialog(context, R.style.loading_dialog);
        dialog.setCancelable(isOutside);
        dialog.setContentView(dialogLl, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        dialogLl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        return dialog;
    }


    /**
     * Builds an option dialog and returns it unshown. When tag equals resolutionKey it lists two
     * clarity options; any other tag lists four durations. The current choice is marked from
     * SettingsStore, and a tap marks the row and reports its index 0 to 3. The dialog closes 300
     * ms later, and saving the choice is left to the listener.
     */
    public static Dialog showResolutionDialog(final Context context, String tag, final OnOptionSelectedListener listener) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View content = inflater.inflate(R.layout.cm_resolution_dialog_layout,
                new LinearLayout(context), false);
        TextView dialogTitle = (TextView) content.findViewById(R.id.m_tv_dialog_title);
        TextView txtOne = (TextView) content.findViewById(R.id.tv_dialog_item_one);
        TextView txtTwo = (TextView) content.findViewById(R.id.tv_dialog_item_two);
        TextView txtThree = (TextView) content.findViewById(R.id.tv_dialog_item_three);
        TextView txtFour = (TextView) content.findViewById(R.id.tv_dialog_item_four);
        TextView txtBottom = (TextView) content.findViewById(R.id.tv_bottom_resulation_warn);

        final RelativeLayout rlOne = (RelativeLayout) content.findViewById(R.id.rl_dialog_item_one);
        final RelativeLayout rlTwo = (RelativeLayout) content.findViewById(R.id.rl_dialog_item_two);
        final RelativeLayout rlThree = (RelativeLayout) content.findViewById(R.id.rl_dialog_item_three);
        final RelativeLayout rlFour = (RelativeLayout) content.findViewById(R.id.rl_dialog_item_four);

        // Resolution mode hides rows three and four, so only indices 0 and 1 can be reported.
        if (DialogHelper.resolutionKey.equals(tag)) {
            dialogTitle.setText(R.string.meeting_clarity);
            txtOne.setText(context.getResources().getString(R.string.text_four_sd));
            txtTwo.setText(R.string.four_sd_above);
            rlThree.setVisibility(View.GONE);
            rlFour.setVisibility(View.GONE);
            txtBottom.setVisibility(View.VISIBLE);


        } else {
            // Duration mode shows all four rows: the 30 min, 1 h, 90 min and 2 h labels map to
            // indices 0 to 3.
            dialogTitle.setText(R.string.estimate_length);
            txtOne.setText(context.getResources().getString(R.string.text_time_30m));
            txtTwo.setText(context.getResources().getString(R.string.text_time_one_h));
            rlThree.setVisibility(View.VISIBLE);
            rlFour.setVisibility(View.VISIBLE);
            txtThree.setText(context.getResources().getString(R.string.text_time_90m));
            txtFour.setText(context.getResources().getString(R.string.text_time_two_h));
            txtBottom.setVisibility(View.GONE);
        }

        final ImageView imgOne = (ImageView) content.findViewById(R.id.iv_dialog_item_one);
        final ImageView imgTwo = (ImageView) content.findViewById(R.id.iv_dialog_item_two);
        final ImageView imgThree = (ImageView) content.findViewById(R.id.iv_dialog_item_three);
        final ImageView imgFour = (ImageView) content.findViewById(R.id.iv_dialog_item_four);

        // Back and outside taps close it without calling the listener.
        final Dialog dialog = new Dialog(context, R.style.shareDialogStyle);
        dialog.setContentView(content);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        // Integer.valueOf throws NumberFormatException if the stored value is not numeric. The
        // default "4" applies only when the key is missing.
        final int upperlimt = Integer.valueOf(SettingsStore.getInstance().getString("upperLimit", "4"));
        // Compared as a string below, so only exactly "30", "60", "90" or "120" marks a row. Any
        // other stored value leaves all four unmarked.
        String mDuration = SettingsStore.getInstance().getString("mDuration", "30");
        // For example, a stored upperLimit of 4 marks row one. Any other number, such as 8, marks
        // row two.
        if (DialogHelper.resolutionKey.equals(tag)) {
            imgOne.setImageResource((upperlimt == 4) ?
                    R.drawable.cm_img_select_status : R.drawable.cm_img_no_select_status);
            imgTwo.setImageResource((upperlimt == 4) ?
                    R.drawable.cm_img_no_select_status : R.drawable.cm_img_select_status);
        } else {
            imgOne.setImageResource((mDuration.equals("30")) ?
                    R.drawable.cm_img_select_status : R.drawable.cm_img_no_select_status);
            imgTwo.setImageResource((mDuration.equals("60")) ?
                    R.drawable.cm_img_select_status : R.drawable.cm_img_no_select_status);
            imgThree.setImageResource((mDuration.equals("90")) ?
                    R.drawable.cm_img_select_status : R.drawable.cm_img_no_select_status);
            imgFour.setImageResource((mDuration.equals("120")) ?
                    R.drawable.cm_img_select_status : R.drawable.cm_img_no_select_status);
        }

        // Marks this row and clears the other three before reporting index 0, so the tick shows
        // even if the listener is slow.
        rlOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgOne.setImageResource(R.drawable.cm_img_select_status);
                imgTwo.setImageResource(R.drawable.cm_img_no_select_status);
                imgThree.setImageResource(R.drawable.cm_img_no_select_status);
                imgFour.setImageResource(R.drawable.cm_img_no_select_status);
                if (listener != null) {
                    listener.onOptionSelected(0);
                }
                // The 300 ms delay keeps the new tick on screen briefly before the dialog closes.
                // The Runnable runs on the UI thread through the view's handler.
                rlOne.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.cancel();
                    }
                }, 300L);
            }
        });
        // Same pattern as row one, reporting index 1.
        rlTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgOne.setImageResource(R.drawable.cm_img_no_select_status);
                imgTwo.setImageResource(R.drawable.cm_img_select_status);
                imgThree.setImageResource(R.drawable.cm_img_no_select_status);
                imgFour.setImageResource(R.drawable.cm_img_no_select_status);
                if (listener != null) {
                    listener.onOptionSelected(1);
                }
                rlTwo.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.cancel();
                    }
                }, 300L);
            }
        });
        // Reachable only in duration mode, and reports index 2.
        rlThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgOne.setImageResource(R.drawable.cm_img_no_select_status);
                imgTwo.setImageResource(R.drawable.cm_img_no_select_status);
                imgThree.setImageResource(R.drawable.cm_img_select_status);
                imgFour.setImageResource(R.drawable.cm_img_no_select_status);
                if (listener != null) {
                    listener.onOptionSelected(2);
                }
                rlThree.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.cancel();
                    }
                }, 300L);
            }
        });
        // Reachable only in duration mode, and reports index 3.
        rlFour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgOne.setImageResource(R.drawable.cm_img_no_select_status);
                imgTwo.setImageResource(R.drawable.cm_img_no_select_status);
                imgThree.setImageResource(R.drawable.cm_img_no_select_status);
                imgFour.setImageResource(R.drawable.cm_img_select_status);
                if (listener != null) {
                    listener.onOptionSelected(3);
                }
                rlFour.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.cancel();
                    }
                }, 300L);
            }
        });
        return dialog;
    }

    /**
     * Variant of showUpdateDialog that never passes a blank string to setText. Blank or null
     * values become empty strings, so blank button labels show no text instead of the layout
     * default. It also sets non-cancelable and no outside-tap close on the dialog itself.
     */
    public static void showUpdateDialogNullSafe(Context context, String content, String buttonLeft, String buttonRight, final OperationCallback callback) {
        View layout = View.inflate(context, R.layout.cm_dialog_update, null);
        TextView contentTv = (TextView) layout.findViewById(R.id.tv_content);
        final Button leftButton = (Button) layout.findViewById(R.id.btn_dialog_left);
        final Button rightButton = (Button) layout.findViewById(R.id.btn_dialog_right);
        // CommonUtils.isBlank decides the fallback, so the layout's own text is always
        // overwritten, with "" at the least.
        contentTv.setText(CommonUtils.isBlank(content) ? "" : content);
        leftButton.setText(CommonUtils.isBlank(buttonLeft) ? "" : buttonLeft);
        rightButton.setText(CommonUtils.isBlank(buttonRight) ? "" : buttonRight);
        AlertDialog.Builder alertDialgBuilder = new AlertDialog.Builder(context, R.style.custom_dialog);
        alertDialgBuilder.setCancelable(false);
        // Same reuse rule as showUpdateDialog: a visible update prompt is kept, and this call's
        // layout and listeners are not attached.
        if (updateDialog == null || !updateDialog.isShowing()) {
            updateDialog = alertDialgBuilder.create();
            if (Build.VERSION.SDK_INT >= 26) {
                updateDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else {
                updateDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
            // Sets the flags on the dialog itself as well as on the builder, so outside taps
            // cannot close it either.
            updateDialog.setCancelable(false);
            updateDialog.setCanceledOnTouchOutside(false);
            updateDialog.setView(layout);
            updateDialog.show();
        }
        // Same confirm flow as showUpdateDialog: clicks are off while the callback runs, then the
        // prompt is cancelled.
        rightButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                rightButton.setClickable(false);
                if (callback != null) {
                    callback.confirmOperation();
                }
                rightButton.setClickable(true);
                updateDialog.cancel();
            }
        });

        leftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.cancleOperation();
                }
                updateDialog.cancel();
            }
        });

    }

    /**
     * Receives the zero-based row index from showResolutionDialog.
     */
    static public interface OnOptionSelectedListener {
        void onOptionSelected(int index);
    }

    /**
     * Builds the same remove-meeting prompt as showRemoveMeetingDialog and shows it through
     * toggleBaseDialog.
     */
    public static void showRemoveMeetingConfirmDialog(Context ctx, String title, OperationCallback callback) {
        String meeting_no_member = String.format(ctx.getString(R.string.confirm_remove_meeting), title);
        showTitledDialog(ctx, meeting_no_member,
                ctx.getResources().getString(R.string.cancle),
                ctx.getResources().getString(R.string.confirm),
                false, false, true, callback);
        toggleBaseDialog();
    }
    /**
     * Builds a one-button tip into baseDialog and returns it unshown, cancelling any base dialog
     * on screen. The button runs the optional callback and then cancels its own dialog. Callers
     * show it through toggleBaseDialog.
     */
    private static Dialog createSingleActionTipDialog(Context ctx, String tip, boolean cancelable, boolean canceledOnTouchOutside, final ActionCallback callback) {
        LinearLayout root = new LinearLayout(ctx);
        View layout = View.inflate(ctx, R.layout.cm_dialog_outher_login_tip,
                root);
        Button otherConfirm = (Button) layout.findViewById(R.id.btn_other_confirm);
        TextView otherTip = (TextView) layout.findViewById(R.id.tv_other_tip);
        otherTip.setText(tip);
        // Shares the replace rule with showTitledDialog, so a tip and a titled prompt never show
        // together.
        if (baseDialog != null && baseDialog.isShowing()) {
            baseDialog.cancel();
        }
        baseDialog = null;
        baseDialog = new Dialog(ctx, R.style.loading_dialog);
        // This local keeps a reference for the click listener, because a callback may reassign
        // baseDialog before the listener closes this tip.
        final Dialog shown = baseDialog;
        baseDialog.setCancelable(cancelable);
        baseDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        baseDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        otherConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onAction();
                }

                // Cancels the dialog it belongs to, even if the callback opened another.
                shown.cancel();
            }
        });

        // Returned unshown, and showNoBindChannelDialog relies on toggleBaseDialog to display it.
        return baseDialog;
    }

}
