/*
 * Shows a non-cancellable update dialog with a title, message, progress bar and confirm and cancel
 * buttons, and passes button clicks on to a CheckDialogListener. The views are looked up in
 * onCreate, so any setter that touches them needs the dialog to have been created first; only
 * setProgress checks for a missing progress bar. A confirm click tells the listener and then hides
 * the confirm button and its divider, leaving the dialog open. A cancel click tells the listener
 * and then closes the dialog.
 */
package android.upedu.pmeeting.utils.update;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.upedu.pmeeting.R;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

public class CheckUpdateDialog extends Dialog implements View.OnClickListener {
    private TextView titleView;
    private TextView messageView;
    private Button confirmButton;
    private Button cancelButton;
    private ProgressBar progressBar;
    private View divider;
    private CheckDialogListener listener;
    /**
     * Kept only so setProgress can read the download_progress string resource.
     */
    private final Context context;

    public CheckUpdateDialog(@NonNull Context context) {
        super(context, R.style.loading_dialog);
        this.context=context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_check_update);
        // With both flags off, neither the back key nor a touch outside the dialog can close it;
        // it closes through the cancel button or from code.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        messageView = (TextView) findViewById(R.id.tv_basedalog_message);
        titleView = (TextView) findViewById(R.id.tv_basedalog_title);
        cancelButton = (Button) findViewById(R.id.force_basedialog_cancel);
        confirmButton = (Button) findViewById(R.id.force_basedialog_confirm);
        progressBar = (ProgressBar) findViewById(R.id.pb_check_update);
        divider = findViewById(R.id.v_driver_line);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    public CheckUpdateDialog setProgress(int progress) {
        if (progressBar != null)
            progressBar.setProgress(progress);
        // Builds the label and the percentage, where %% prints a literal percent sign; a progress
        // of 42 gives the download_progress text followed by "42%".
        messageView.setText(String.format("%s%d%%", context.getResources().getString(R.string.download_progress), progress));
        return this;
    }

    public void setMessage(String msg) {
        messageView.setText(msg);
    }

    public void setConfirmText(String text) {
        confirmButton.setText(text);
    }

    public CheckUpdateDialog setListener(CheckDialogListener l) {
        listener = l;
        return this;
    }

    public CheckUpdateDialog setMessageVisibility(int visibility) {
        this.messageView.setVisibility(visibility);
        return this;
    }

    public CheckUpdateDialog setProgressVisibility(int visibility) {
        this.progressBar.setVisibility(visibility);
        return this;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.force_basedialog_cancel) {
            if (listener != null) {
                listener.onCancel();
            }
            // The listener runs first, while the dialog is still showing, and then the dialog is
            // cancelled and dismissed.
            cancel();
        } else if (v.getId() == R.id.force_basedialog_confirm) {
            if (listener != null) {
                listener.onConfirm();
            }
            // The dialog stays open after confirm; hiding the button and its divider stops a
            // second confirm and leaves only cancel.
            confirmButton.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
    }

    /**
     * Both callbacks run before the dialog reacts: onCancel runs before the close, and onConfirm
     * runs before the confirm button is hidden.
     */
    public interface CheckDialogListener {
        void onCancel();

        void onConfirm();
    }
}
