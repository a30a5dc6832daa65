package cc.evrotra.xiaozhibo.common.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import cc.evrotra.xiaozhibo.R;

/**
 * 直播页基类：收到退出应用广播(EXIT_APP_ACTION)时关闭；出错时提示后关闭
 */
public class TCBaseActivity extends Activity {
    public static final String EXIT_APP_ACTION = "cc.evrotra.xiaozhibo.EXIT_APP";
    protected String TAG = getClass().getSimpleName();

    private final BroadcastReceiver mExitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onReceiveExitMsg();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerReceiver(mExitReceiver, new IntentFilter(EXIT_APP_ACTION), Context.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mExitReceiver);
        super.onDestroy();
    }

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
