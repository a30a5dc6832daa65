/*
 * Helpers for the live pages: a display-width character count, a network check handed to the
 * shared net library, and image loading with a placeholder.
 */
package cc.evrotra.xiaozhibo.common.utils;

import android.content.Context;
import android.evrotra.imageutil.ImageUtils;
import android.text.TextUtils;
import android.upedu.netutil.net.Utils;
import android.widget.ImageView;

public class TCUtils {
    /**
     * 字数：汉字等非ASCII字符算2，其余算1
     */
    public static int getCharacterNum(String content) {
        // content must not be null; an empty string gives 0.
        int num = 0;
        for (int i = 0; i < content.length(); i++) {
            // Example: "ab你" counts 1+1+2 = 4. Each UTF-16 unit is checked, so a character outside
            // the BMP is two units and counts 4.
            num += content.charAt(i) > 0x7f ? 2 : 1;
        }
        return num;
    }

    public static boolean isNetworkAvailable(Context context) {
        return Utils.hasConnectedNetwork(context);
    }

    public static void showPicWithUrl(Context context, ImageView view, String url, int defResId) {
        // A null or empty URL shows the default image directly, without calling the loader.
        if (TextUtils.isEmpty(url)) {
            view.setImageResource(defResId);
        } else {
            ImageUtils.loadFromUrl(context, defResId, url, view, defResId);
        }
    }
}
