/*
 * Shows the privacy-policy consent dialog. The back key and outside touches cannot dismiss it. The
 * agree button records the launch through UserSession and closes it. The two text links open
 * WebViewActivity with a title and page URL and leave the dialog up.
 */
package android.upedu.pmeeting.user;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.pmeeting.commonbase.util.UserSession;
import android.upedu.pmeeting.R;
import android.upedu.pmeeting.common.activity.WebViewActivity;
import android.view.View;
import android.widget.LinearLayout;

public class PrivacyPolicyDialog implements View.OnClickListener {

    private Dialog dialog;
    private Context context;

    public PrivacyPolicyDialog(Context context) {
        this.context = context;
        dialog = new Dialog(context, R.style.loading_dialog);
        // With a non-null root, View.inflate attaches the layout to the new LinearLayout and
        // returns that wrapper, which becomes the dialog content.
        View inflate = View.inflate(context, R.layout.dialog_privacy_policy_layout, new LinearLayout(context));
        inflate.findViewById(R.id.tv_agree).setOnClickListener(this);
        inflate.findViewById(R.id.tv_user_protocal).setOnClickListener(this);
        inflate.findViewById(R.id.tv_privacy_policy).setOnClickListener(this);

        dialog.setContentView(inflate);
        dialog.setCancelable(false);
    }

    public void showDialog() {
        // The isShowing guards make repeated show or dismiss calls harmless.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismissDialog() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        if (R.id.tv_agree == v.getId()) {
            // The launch flag is written before the dialog closes, and agreeing is the only way
            // this class closes the dialog.
            UserSession.markLaunched();
            dismissDialog();
        } else if (R.id.tv_user_protocal == v.getId()) {
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("H5Url", "http://web-docs.example/docs/service.html");
            intent.putExtra("title", "用户协议");
            context.startActivity(intent);
        } else if (R.id.tv_privacy_policy == v.getId()) {
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("title", "隐私政策");
            intent.putExtra("H5Url", "http://web-docs.example/docs/privacy.html");
            context.startActivity(intent);
        }
    }
}
