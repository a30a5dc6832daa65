/*
 * Passes the emptiness check straight to CommonUtils.isEmpty.
 */
package cc.evrotra.updatelib.util;

import android.pmeeting.commonbase.util.CommonUtils;

public class StringUtils {

    public static boolean isEmpty(String str) {
        return CommonUtils.isEmpty(str);
    }
}
