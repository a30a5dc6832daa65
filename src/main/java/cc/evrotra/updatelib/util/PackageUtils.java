/*
 * Asks PackageManager for the package's info; NameNotFoundException means the package is not
 * installed.
 */
package cc.evrotra.updatelib.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtils {

    //判断手机是否安装了指定包名的应用
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
