/*
 * Applies the shared WebView settings and then sets UTF-8 as the default text encoding.
 */
package cc.evrotra.xiaozhibo.base;

import android.upedu.pmeeting.utils.WebViewUtils;
import android.webkit.WebView;

public class XzbWebViewSettingUtils {
    /**
     * 网页在本WebView内打开，开启JS和DOM存储，按屏宽适配
     */
    public static void setWebViewCommonAttrs(WebView webView) {
        WebViewUtils.applySettings(webView);
        // Set after applySettings, so this encoding replaces whatever it configured.
        webView.getSettings().setDefaultTextEncodingName("utf-8");
    }
}
