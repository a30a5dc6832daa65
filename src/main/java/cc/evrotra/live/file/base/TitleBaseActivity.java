/*
 * Template activity. initView inflates the title layout, finds the title and right-text views,
 * calls initTitle, and then places the view from initContentView into R.id.ll_root at full size.
 * The back button is wired to onBackPressed.
 */
package cc.evrotra.live.file.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.evrotra.live.file.R;
import cc.evrotra.live.file.interfaces.OnClickMyListener;

/**
 * 带标题栏的 activity：先 initTitle，再把 initContentView 返回的内容放进 R.id.ll_root
 */
public abstract class TitleBaseActivity extends BaseActivity {
    private TextView titleText;
    private TextView rightText;

    @Override
    protected void initView() {
        setContentView(R.layout.picker_title_base);
        titleText = (TextView) findViewById(R.id.picker_title_text);
        rightText = (TextView) findViewById(R.id.picker_title_right);
        // initTitle runs after the title views are found, so it can call setTitleText and
        // setRightText; before initView those calls would hit null fields.
        initTitle();
        View content = initContentView();
        if (content != null) {
            ((ViewGroup) findViewById(R.id.ll_root)).addView(content,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    protected abstract void initTitle();

    protected abstract View initContentView();

    @Override
    protected void initListener() {
        findViewById(R.id.picker_title_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.picker_title_back) {
            onBackPressed();
        }
    }

    public void setTitleText(String title) {
        titleText.setText(title);
    }

    public void setRightText(String text, final OnClickMyListener listener) {
        rightText.setText(text);
        rightText.setVisibility(View.VISIBLE);
        // Each call replaces the earlier click handler and makes the right text visible.
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
    }
}
