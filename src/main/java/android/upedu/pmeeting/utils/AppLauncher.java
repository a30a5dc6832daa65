/*
 * Opens another installed app by package name: the two public methods each pass a fixed package to
 * launchPackage. launchPackage asks PackageManager for that app's launch intent. It then either
 * starts the intent through the application context held by MeetingAppLike or shows a short toast
 * when no intent exists.
 */
package android.upedu.pmeeting.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.upedu.pmeeting.MeetingAppLike;
import android.widget.Toast;

public class AppLauncher {
    public static void launchQq(Context context) {
        launchPackage(context, "com.tencent.mobileqq");
    }

    public static void launchWechat(Context context) {
        launchPackage(context, "com.tencent.mm");
    }
    
    private static void launchPackage(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(packageName);
        if (intent == null) {
            Toast.makeText(context, "没有安装该应用", Toast.LENGTH_SHORT).show();
        } else {
            MeetingAppLike.meetingApp.context.startActivity(intent);
        }
    }
}
