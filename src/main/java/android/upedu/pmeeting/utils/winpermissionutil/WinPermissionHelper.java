/*
 * Checks and requests the permission to draw over other apps, through one shared instance that
 * holds no state.
 */
package android.upedu.pmeeting.utils.winpermissionutil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * The permission to draw over other apps (floating window, dialogs over other screens).
 */
public class WinPermissionHelper {
    private static final WinPermissionHelper INSTANCE = new WinPermissionHelper();

    public static WinPermissionHelper getInstance() {
        return INSTANCE;
    }

    public boolean checkPermission(Context context) {
        return Settings.canDrawOverlays(context);
    }

    public void requestPermission(Context context) {
        // Opens the system overlay-permission settings page for this app's package.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
        // A context that is not an Activity cannot start an activity without
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
