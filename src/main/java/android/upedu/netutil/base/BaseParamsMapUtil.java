/*
 * Returns the map ApiParams.newStringMap gives, as the base for request parameters.
 */
package android.upedu.netutil.base;

import android.pmeeting.commonbase.net.ApiParams;

import java.util.Map;

public class BaseParamsMapUtil {
    public static Map<String, String> getParamsMap() {
        return ApiParams.newStringMap();
    }
}
