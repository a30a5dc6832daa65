/*
 * Chat input dialog. The send button reads and trims the text, clears the field, closes the
 * dialog, then hands the text to the listener with sent=true. Cancelling hands over the untrimmed
 * draft with sent=false. The layout is set in the constructor, so the views exist before any
 * listener runs. showSoftInputFromWindow focuses the field and asks for the keyboard.
 */
package cc.evrotra.xiaozhibo.common.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cc.evrotra.xiaozhibo.R;

/**
 * 聊天输入框：点发送交出文字(sent=true)；未发送就取消时交出草稿(sent=false)
 */
public class TCInputTextMsgDialog extends Dialog {
    private final EditText mMessageText;
    private OnTextSendListener mOnTextSendListener;

    public TCInputTextMsgDialog(Activity context, int theme) {
        super(context, theme);
        setContentView(R.layout.live_dialog_input_text);
        mMessageText = (EditText) findViewById(R.id.live_et_input_message);
        findViewById(R.id.live_btn_send_message).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input still reaches the listener, as an empty string with sent=true.
                String msg = mMessageText.getText().toString().trim();
                // Cleared after reading, so the next open starts empty and a later cancel reports
                // no leftover draft.
                mMessageText.setText("");
                // dismiss, unlike cancel, does not fire the cancel listener below, so a send
                // reports only once.
                dismiss();
                if (mOnTextSendListener != null) mOnTextSendListener.onTextSend(msg, true);
            }
        });
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Reached through Dialog.cancel, for example by back or an outside touch; the
                // draft is passed untrimmed.
                if (mOnTextSendListener != null)
                    mOnTextSendListener.onTextSend(mMessageText.getText().toString(), false);
            }
        });
    }

    public void setmOnTextSendListener(OnTextSendListener onTextSendListener) {
        mOnTextSendListener = onTextSendListener;
    }

    public void showSoftInputFromWindow() {
        mMessageText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT is a request the system may turn down, and the field needs focus first,
        // hence requestFocus above.
        imm.showSoftInput(mMessageText, InputMethodManager.SHOW_IMPLICIT);
    }

    public interface OnTextSendListener {
        void onTextSend(String msg, boolean sent);
    }
}
