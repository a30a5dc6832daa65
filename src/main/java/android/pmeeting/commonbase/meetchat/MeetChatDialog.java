/*
 * Shows a meeting invitation in a full-screen, transparent, undimmed Dialog. The constructor
 * inflates the layout, wires the three clickable views, picks one close icon by orientation and
 * stores the room number. bindMeetingInfo then fills in the inviter, meeting name, attendees and
 * enter-button state from an AllMemberBean. show displays the dialog once. A click on the enter
 * button reports the stored room number to ChatDialogListener, and every close path run by a click
 * dismisses the dialog and empties the clipboard.
 */
package android.pmeeting.commonbase.meetchat;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.pmeeting.commonbase.R;
import android.pmeeting.commonbase.model.AllMemberBean;
import android.pmeeting.commonbase.util.CommonUtils;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class MeetChatDialog implements View.OnClickListener {

    private Dialog dialog;
    private Context context;
    private TextView meetingNameView;
    private TextView roomNumText;
    private TextView senderView;
    private TextView attendeeView;
    private TextView enterRoomButton;
    private ImageView closeLandButton;
    private ImageView closeButton;
    private String roomNumber;
    private TextView attendeeTextView;
    private ChatDialogListener listener;

    public MeetChatDialog(Context context, String roomNumber, ChatDialogListener listener) {
        // Anonymous subclass so FLAG_FULLSCREEN is set in onCreate, once the dialog's window is
        // being created for its first show, hiding the status bar while it is visible.
        dialog = new Dialog(context, R.style.custom_dialog) {
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        };
        this.context = context;
        this.listener = listener;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_meetchat_tip_layout, null, false);
        // Back key cancels but outside touches do not; a back-key cancel dismisses without the
        // clipboard clearing that the close buttons perform.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);

        meetingNameView = (TextView) view.findViewById(R.id.tv_meeting_name);
        roomNumText = (TextView) view.findViewById(R.id.tv_room_num);
        senderView = (TextView) view.findViewById(R.id.tv_room_sender);
        attendeeTextView = (TextView) view.findViewById(R.id.tv_attendee_text);
        attendeeView = (TextView) view.findViewById(R.id.tv_attendee);
        enterRoomButton = (TextView) view.findViewById(R.id.tv_enter_room);
        enterRoomButton.setOnClickListener(this);
        closeLandButton = (ImageView) view.findViewById(R.id.image_close_land);
        closeButton = (ImageView) view.findViewById(R.id.image_close);
        closeLandButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        // Only one of the two close icons is visible, chosen from the orientation at construction
        // time; a later rotation does not switch them.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            closeLandButton.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.GONE);
        } else {
            closeButton.setVisibility(View.VISIBLE);
            closeLandButton.setVisibility(View.GONE);
        }

        roomNumText.setText(roomNumber);
        setupWindow();
        this.roomNumber = roomNumber;
    }

    private void setupWindow() {
        Window window = dialog.getWindow();
        // Zero dim and a transparent decor view let the screen behind show through around the
        // layout, while MATCH_PARENT width and height make the window cover the whole screen.
        window.setDimAmount(0f);
        window.getDecorView().setBackgroundColor(context.getResources().getColor(android.R.color.transparent));

        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);

        // Clearing these two flags makes the dialog window focusable and able to work with the
        // input method; ADJUST_RESIZE shrinks the window when the keyboard appears and
        // STATE_HIDDEN keeps the keyboard closed when the dialog opens.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    /**
     * getEntity(), getInviterInfo() and getAllmemberLists() must all be non-null, otherwise this
     * throws NullPointerException; call it after construction, before or while the dialog is
     * showing.
     */
    public void bindMeetingInfo(AllMemberBean allMemberBean) {
        senderView.setText(CommonUtils.ellipsize(allMemberBean.getEntity().getInviterInfo().getNickName(), 8, 2));
        meetingNameView.setText(allMemberBean.getEntity().getRoomName());
        // refresh attendee list
        List<AllMemberBean.Entity.AllMemberList> list = allMemberBean.getEntity().getAllmemberLists();
        // Builds a comma-joined list: nicknames "A" and "B" give "A,B," and the trailing comma is
        // removed below, leaving "A,B"; a null nickname is appended as "null".
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            String nickName = list.get(i).getNickName();
            sb.append(nickName + ",");
        }
        // An empty member list leaves sb empty, so only the attendee label is hidden; attendeeView
        // keeps its layout text.
        if (!TextUtils.isEmpty(sb)) {
            int length = sb.length();
            attendeeView.setText(sb.deleteCharAt(length - 1));
        } else {
            attendeeTextView.setVisibility(View.GONE);
        }

        // Any status other than "2" or "3", including null, leaves the enter button's
        // layout-defined text, colour and background unchanged.
        String status = allMemberBean.getEntity().getStatus();
        /* event status: 2-ongoing, 3-end */
        if ("2".equals(status)) {
            enterRoomButton.setText(context.getResources().getString(R.string.Immediate_access));
            enterRoomButton.setTextColor(context.getResources().getColor(android.R.color.white));
            enterRoomButton.setBackgroundResource(R.drawable.btn_enter_meetchat_bg);
        } else if ("3".equals(status)) {
            enterRoomButton.setText(context.getResources().getString(R.string.meetting_has_finish));
            enterRoomButton.setTextColor(context.getResources().getColor(R.color.color_999CA0));
            enterRoomButton.setBackgroundResource(R.drawable.btn_meetchat_end_bg);
        }
    }

    /**
     * Checked so a second call while the dialog is already visible does nothing.
     */
    public void show() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Overwrites the primary clip with an empty plain-text clip before dismissing; the clipboard
     * is cleared even when the dialog is not showing.
     */
    public void dismissAndClearClipboard() {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("", "");
        clipboard.setPrimaryClip(clip);
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        // The listener runs first, while the dialog is still on screen, and the dismissal follows;
        // both close icons only dismiss.
        if (R.id.tv_enter_room == view.getId()) {
            if (listener != null) {
                listener.enterRoom(roomNumber);
            }
            dismissAndClearClipboard();
        } else if (R.id.image_close == view.getId()) {
            dismissAndClearClipboard();
        } else if (R.id.image_close_land == view.getId()) {
            dismissAndClearClipboard();
        }
    }

    /**
     * enterRoom receives the room number given to the constructor; showDialog is not called from
     * within this class.
     */
    public interface ChatDialogListener {
        void enterRoom(String roomCode);
        void showDialog(MeetChatDialog dialog);
    }
}
