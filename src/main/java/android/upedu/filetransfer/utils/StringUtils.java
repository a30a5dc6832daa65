/*
 * Static helpers for the transfer code. The blank-string test and current-time string delegate to
 * StringUtil. The network checks go through a ConnectivityManager taken from the context
 * FileParams holds, so that context must be available before they are called. The service lookup
 * uses the context passed in.
 */
package android.upedu.filetransfer.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;

import cc.evrotra.xiaozhibo.xzbnet.StringUtil;

/**
 * Small checks the transfer code shares; the network checks use the configured context.
 */
public class StringUtils {

    public static boolean isEmpty(String str) {
        return StringUtil.isEmpty(str);
    }

    public static String getCurrentTime() {
        return StringUtil.getStringDate();
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo info = getConnectivityManager().getActiveNetworkInfo();
        // With no active network the result is false rather than an exception.
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected() {
        // Checks the Wi-Fi network specifically, whether or not it is the active one.
        NetworkInfo info = getConnectivityManager().getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return info != null && info.isConnected();
    }

    private static ConnectivityManager getConnectivityManager() {
        return (ConnectivityManager) FileParams.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service. A match needs the exact, fully
        // qualified class name.
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo info : services) {
            if (info.service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }
}
