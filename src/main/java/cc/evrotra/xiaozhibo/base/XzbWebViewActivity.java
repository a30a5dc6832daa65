/*
 * Screen that loads the URL passed in the "H5Url" intent extra into a WebView, under a fixed
 * service-agreement title. initView inflates the layout and finds the views, and initData relies
 * on those views to apply the common WebView settings and load the page. The back key first walks
 * the page history, while the back icon closes the screen outright.
 */
package cc.evrotra.xiaozhibo.base;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cc.evrotra.xiaozhibo.R;

/**
 * 功能：协议显示界面
 */
public class XzbWebViewActivity extends BaseActivity {

    private WebView wvContent;
    private ImageView ivBack;
    private TextView tvTitle;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_webview);

        wvContent = (WebView) findViewById(R.id.wv_Xzb_content);
        ivBack = (ImageView) findViewById(R.id.iv_Xzb_wv_back);
        tvTitle = (TextView) findViewById(R.id.tv_Xzb_wv_title);

        ivBack.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        tvTitle.setText(context.getResources().getString(R.string.text_service_agreement));
        String H5Url = getIntent().getStringExtra("H5Url");
        if (wvContent != null) {
            XzbWebViewSettingUtils.setWebViewCommonAttrs(wvContent);
            wvContent.loadUrl(H5Url);
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_Xzb_wv_back:
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key steps back through the WebView history first; only when there is no history
        // does the activity handle it normally.
        if (keyCode == KeyEvent.KEYCODE_BACK && wvContent.canGoBack()) {
            wvContent.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The WebView's children are removed and it is destroyed before the activity is torn down,
        // which releases its resources.
        if (wvContent != null) {
            wvContent.removeAllViews();
            wvContent.destroy();
        }
        super.onDestroy();
    }

}
