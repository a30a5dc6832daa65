/*
 * Static pass-throughs to the commonbase helpers for blank checks, connectivity, dropping empty
 * parameters, building query strings and showing toasts.
 */
package android.upedu.netutil.net;

import android.content.Context;
import android.pmeeting.commonbase.net.NetManager;
import android.pmeeting.commonbase.net.VolleyClient;
import android.pmeeting.commonbase.util.CommonUtils;
import android.pmeeting.commonbase.util.DialogHelper;

import java.util.Map;

public class Utils {
    public static boolean isEmpty(String text) {
        return CommonUtils.isEmpty(text);
    }

    public static boolean hasConnectedNetwork(Context context) {
        // Reports whatever VolleyClient decides about connectivity for this context.
        return VolleyClient.isNetworkConnected(context);
    }

    /**
     * Copy of map without blank values.
     */
    public static Map<String, String> checkRequestMap(Map<String, String> map) {
        return NetManager.filterEmptyValues(map);
    }

    /**
     * "k1=v1&k2=v2", keys sorted.
     */
    public static String getParamsString(Map<String, String> map) {
        return NetManager.buildQuery(map);
    }

    public static void showMsg(Context context, String msg) {
        DialogHelper.showToast(context, msg);
    }
}
