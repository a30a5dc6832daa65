/*
 * Each method passes its arguments straight to the file module's PermissionUtils and returns that
 * answer unchanged, under the names hasPermissions, isAllGranted and shouldShowRationale.
 */
package android.upedu.pmeeting.utils;

import android.app.Activity;
import android.content.Context;

/**
 * The app's names for the file module's permission checks.
 */
public class PermissionUtils {

    public static boolean hasPermissions(Context context, String[] permissions) {
        return cc.evrotra.live.file.utils.PermissionUtils.hasSelfPermissions(context, permissions);
    }

    public static boolean isAllGranted(int[] grantResults) {
        return cc.evrotra.live.file.utils.PermissionUtils.verifyPermissions(grantResults);
    }

    public static boolean shouldShowRationale(Activity activity, String[] permissions) {
        return cc.evrotra.live.file.utils.PermissionUtils.shouldShowRequestPermissionRationale(activity, permissions);
    }
}
