/*
 * On each broadcast, shows the logged-in-elsewhere dialog using the receiver's context. Confirming
 * calls jumpLogin on the application object, and cancelling leaves everything as it is.
 */
package android.upedu.pmeeting.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.pmeeting.commonbase.util.DialogHelper;
import android.upedu.pmeeting.MeetingAppLike;

/**
 * "com.logout.receiver": the account was logged in elsewhere; confirming goes to the login page.
 */
public class LogoutReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        DialogHelper.showOtherLoginDialog(context, new DialogHelper.OperationCallback() {
            @Override
            public void confirmOperation() {
                MeetingAppLike.meetingApp.jumpLogin();
            }

            @Override
            public void cancleOperation() {
            }
        });
    }
}
