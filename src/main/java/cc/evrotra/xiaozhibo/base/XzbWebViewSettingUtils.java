package cc.evrotra.xiaozhibo.base;

import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class XzbWebViewSettingUtils {
    /**
     * 网页在本WebView内打开，开启JS和DOM存储，按屏宽适配
     */
    public static void setWebViewCommonAttrs(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("utf-8");
        webView.setWebViewClient(new WebViewClient());
    }
}
