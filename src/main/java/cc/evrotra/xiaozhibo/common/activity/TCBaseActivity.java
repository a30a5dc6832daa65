/*
 * Base activity for live pages: subclasses get a TAG holding their own class name, an exit hook
 * that just finishes, and a modal error dialog that closes the page.
 */
package cc.evrotra.xiaozhibo.common.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import cc.evrotra.xiaozhibo.R;

/**
 * 直播页基类：出错时提示后关闭
 */
public class TCBaseActivity extends Activity {
    /**
     * Computed per instance from the runtime class, so a subclass's logs carry its own simple
     * name.
     */
    protected String TAG = getClass().getSimpleName();

    public void onReceiveExitMsg() {
        finish();
    }

    protected void showErrorAndQuit(String errString) {
        new AlertDialog.Builder(this)
                .setMessage(errString)
                .setCancelable(false)
                .setPositiveButton(R.string.live_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .show();
    }
}
