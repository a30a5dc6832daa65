/*
 * Shows an H5 page in a WebView below a title bar. The URL comes from the "H5Url" extra, and the
 * title from the "title" extra or, failing that, from the "type" extra. The page loads only if
 * createTitleContent has already inflated the WebView. Back, from the title icon or the hardware
 * key, steps through the WebView history before closing the screen.
 */
package android.upedu.pmeeting.common.activity;

import android.upedu.pmeeting.R;
import android.upedu.pmeeting.base.TitleBaseActivity;
import android.upedu.pmeeting.callback.ViewClickListener;
import android.upedu.pmeeting.utils.MiscUtils;
import android.upedu.pmeeting.utils.WebViewUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

public class WebViewActivity extends TitleBaseActivity {
    private WebView webView;
    private String type = "Explanation";
    private String explanationType = "Explanation";

    @Override
    protected void initData() {
        super.initData();
        String h5Url = getIntent().getStringExtra("H5Url");
        if (webView != null) {
            WebViewUtils.applySettings(webView);
            webView.loadUrl(h5Url);
        }
    }

    @Override
    protected void initTitle() {
        // The extra replaces the default and may be null. Because equals is called on
        // explanationType, a null type still works. For example, "Explanation" gives
        // text_Explanation, while any other or missing type gives text_instructions.
        type = getIntent().getStringExtra("type");
        String viewTitle = getIntent().getStringExtra("title");
        if (!MiscUtils.isBlank(viewTitle)) {
            setTitleText(viewTitle);
        } else {
            setTitleText(explanationType.equals(type) ? context.getResources().getString
                    (R.string.text_Explanation) : context.getResources().getString(R.string.text_instructions));
        }
        setLeftIcon(R.drawable.title_back, new ViewClickListener() {

            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    protected View createTitleContent() {
        View view = View.inflate(context, R.layout.web_view_activity, null);
        webView = (WebView) view.findViewById(R.id.c_wv_content);
        return view;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Consumes the back key while the WebView has history; otherwise the default handling
        // applies.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack(); // goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Clears the WebView's child views and destroys it before the activity's own teardown.
            webView.removeAllViews();
            webView.destroy();
        }
        super.onDestroy();
    }

}
