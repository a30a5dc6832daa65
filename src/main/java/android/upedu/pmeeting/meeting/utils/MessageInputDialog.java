/*
 * Provides a full-screen dialog for typing one message at a time. The send button passes non-blank
 * text to the SendListener and clears the box. Tapping the root view hides the keyboard and
 * cancels. Any cancel that happens while the dialog is showing hands the current text to the
 * KeywordCallback, so the caller can keep the draft. The views exist only after onCreate, so
 * getText and the public view fields need the dialog to have been shown at least once.
 */
package android.upedu.pmeeting.meeting.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.text.Editable;
import android.text.TextWatcher;
import android.upedu.pmeeting.R;
import android.upedu.pmeeting.callback.KeywordCallback;
import android.upedu.pmeeting.utils.MiscUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Full screen dialog for typing and sending a message
 */
public class MessageInputDialog extends Dialog {

    /**
     * 接口回调
     */
    private KeywordCallback cancelListener;

    /**
     * 接口回调
     */
    private SendListener sendListener;

    /**
     * 上下文对象
     */
    private Context context;

    /**
     * 资源文件View
     */
    private View rootView;

    /**
     * 调整输入框位置
     */
    private ResizeLayout resizeLayout;

    /**
     * Null until onCreate runs.
     */
    public EditText messageInput;

    /**
     * Looked up in both constructors, so it is ready before any view exists.
     */
    public InputMethodManager inputMethodManager;

    public Button sendButton;

    /**
     * Changed only by the three-argument constructor, and used only as the send button's label,
     * not as input text.
     */
    private String initialText = "";

    /**
     * Used by both public constructors to apply the CustomDialog theme.
     */
    private MessageInputDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    /**
     * Leaves initialText at its field default.
     */
    public MessageInputDialog(Context context, KeywordCallback cancelListener) {
        this(context, R.style.CustomDialog);
        this.cancelListener = cancelListener;
        this.context = context;
        this.inputMethodManager = (InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Same as the two-argument constructor, plus a label for the send button.
     */
    public MessageInputDialog(Context context, String initialText, KeywordCallback cancelListener) {
        this(context, R.style.CustomDialog);
        this.cancelListener = cancelListener;
        this.context = context;
        this.initialText = initialText;
        this.inputMethodManager = (InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The throwaway LinearLayout lets the layout's root parameters be resolved without
        // attaching the view to it.
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_message_input, new LinearLayout(context), false);
        setContentView(rootView);

        Window window = getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Hardware acceleration is set explicitly for this dialog window.
        window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        // take up the whole window
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);

        initViews();
        bindListeners();
    }

    private void initViews() {
        messageInput = (EditText) findViewById(R.id.ed_message_input);
        resizeLayout = (ResizeLayout) findViewById(R.id.el_resizelayout);

        // Keeps the keyboard from opening its full-screen extract editor in landscape, so the
        // dialog stays visible.
        messageInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

        sendButton = (Button) findViewById(R.id.btn_dialog_message);

        // A blank value keeps the label from the layout; the input box always starts empty.
        if (!MiscUtils.isBlank(initialText)) {
            sendButton.setText(initialText);
        }
    }

    private void bindListeners() {
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blank text or a missing listener makes the tap do nothing and keeps the text.
                // After a send, clearing the box triggers afterTextChanged, which switches back to
                // the no-message background.
                if (!MiscUtils.isBlank(messageInput.getText().toString()) && sendListener != null) {
                    sendListener.onSend(messageInput.getText().toString());
                    messageInput.setText("");
                }
            }
        });

        messageInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    // show the soft keyboard
                    inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    // Also asks the window to keep the keyboard visible whenever it gains focus.
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });

        resizeLayout.setOnResizeListener(new ResizeLayout.OnResizeListener() {
            @Override
            public void onResize(int width, int height, int oldWidth, int oldHeight) {
            }
        });

        rootView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // If the input method is not active, a tap on the root view neither hides anything
                // nor cancels.
                if (inputMethodManager.isActive()) {
                    inputMethodManager.hideSoftInputFromWindow(messageInput.getApplicationWindowToken(), 0);

                    // The isShowing check keeps cancel from running on a dialog that is already
                    // closing.
                    if (isShowing()) {
                        cancel();
                    }
                }
            }
        });

        messageInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            // Tests length, not blankness: "  " gets the send background, even though the send
            // button ignores blank text.
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    sendButton.setBackgroundResource(R.drawable.btn_send_message);
                } else {
                    sendButton.setBackgroundResource(R.drawable.btn_send_no_message);
                }
            }
        });
    }

    /**
     * Throws if called before onCreate, because messageInput is still null.
     */
    public String getText() {
        return messageInput.getText().toString();
    }

    /**
     * Silently does nothing before onCreate, because messageInput is still null.
     */
    public void setText(String message) {
        if (messageInput != null) {
            messageInput.setText(message);
        }
    }

    /**
     * Dialog routes back presses and outside touches through cancel(), so the keyword callback
     * runs for those as well as for root-view taps. The callback receives the text after
     * super.cancel().
     */
    @Override
    public void cancel() {
        // A second cancel after the dialog has closed neither calls super.cancel() nor reports the
        // text again.
        if (this.isShowing()) {
            super.cancel();

            if (cancelListener != null) {
                cancelListener.onKeywordChanged(messageInput.getText().toString());
            }
        }
    }

    @Override
    public void show() {
        super.show();

        // Runs after super.show(), which has already created the views, and puts the caret after
        // any existing text.
        messageInput.setSelection(messageInput.getText().length());
        // Re-applied on every show, so outside touches always cancel.
        this.setCanceledOnTouchOutside(true);
    }

    public interface SendListener {
        void onSend(String message);
    }

    /**
     * Null is accepted and makes the send button do nothing.
     */
    public void setSendListener(SendListener sendListener) {
        this.sendListener = sendListener;
    }
}
