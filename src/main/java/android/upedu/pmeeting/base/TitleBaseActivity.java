/*
 * Builds a screen from a shared title-bar layout plus subclass content. initLayout inflates
 * activity_title_base, binds the bar views, lets the subclass configure them in initTitle, then
 * appends the view from createTitleContent to the root container. Setters change the bar's icons,
 * texts and colours and store one ViewClickListener per clickable slot. initListeners routes every
 * clickable bar view to this activity, and onClick dispatches by view id to the stored listener.
 * The setters dereference views bound in initLayout, so they work only after it has run.
 */
package android.upedu.pmeeting.base;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.upedu.pmeeting.R;
import android.upedu.pmeeting.callback.ViewClickListener;
import android.upedu.pmeeting.utils.MiscUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class TitleBaseActivity extends AgoraBaseActivity {
    protected LinearLayout rootLayout;
    private LinearLayout llBack, llRoot;
    private ImageView ivLeft;
    private ImageButton ibRight, ibRight2;
    private ImageButton ibRight3;
    private TextView tvBack, tvTitle, tvTitleNum, tvRightNum;
    private TextView tvNext2, tvNext;
    private LinearLayout titleBar;
    /**
     * There is one listener per clickable slot. A null listener means a tap does nothing, except
     * on the back area, which then finishes the activity.
     */
    private ViewClickListener leftClickListener, rightClickListener, rightClickListener2, rightClickListener3, nextClickListener, nextClickListener2;
    private View titleBottomLine;

    @Override
    protected void initLayout() {
        // The layout must be set before any findViewById call below can find the bar or root
        // views.
        setContentView(R.layout.activity_title_base);
        // The bar is bound and initTitle runs before createTitleContent, so subclass title setup
        // happens before its content view is built.
        initTitleViews();
        rootLayout = (LinearLayout) findViewById(R.id.activity_root);
        llRoot = (LinearLayout) findViewById(R.id.ll_root);
        // A null content view is allowed and leaves ll_root empty. Otherwise the content fills
        // ll_root in both directions.
        View contentView = createTitleContent();
        if (contentView != null) {
            contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            llRoot.addView(contentView);
        }

    }

    @Override
    protected void initData() {
        super.initData();
    }

    /**
     * 初始化标题栏试图
     */
    private void initTitleViews() {
        titleBar = (LinearLayout) findViewById(R.id.basetitlebar);
        llBack = (LinearLayout) findViewById(R.id.ll_back);
        ivLeft = (ImageView) findViewById(R.id.ib_left);
        tvBack = (TextView) findViewById(R.id.tv_back_2);
        tvTitle = (TextView) findViewById(R.id.tv_title_2);
        ibRight = (ImageButton) findViewById(R.id.ibtn_right);
        ibRight2 = (ImageButton) findViewById(R.id.ibtn_right2);
        tvNext = (TextView) findViewById(R.id.tv_next);
        tvNext2 = (TextView) findViewById(R.id.tv_next2);
        ibRight3 = (ImageButton) findViewById(R.id.ibtn_right3);
        tvTitleNum = (TextView) findViewById(R.id.tv_title_num);
        tvRightNum = (TextView) findViewById(R.id.tv_right_num);
        titleBottomLine = findViewById(R.id.title_bottom_line);
        // Called only after every bar field is bound, so a subclass can use the setters inside
        // initTitle.
        initTitle();
    }

    /**
     * Rebinds most bar fields to views inside the given view, then runs initTitle again. tvNext2
     * and tvTitleNum are still looked up on the activity, and tvRightNum and titleBottomLine keep
     * their earlier bindings.
     */
    protected void bindTitleViews(View view) {
        titleBar = (LinearLayout) view.findViewById(R.id.basetitlebar);
        llBack = (LinearLayout) view.findViewById(R.id.ll_back);
        ivLeft = (ImageView) view.findViewById(R.id.ib_left);
        tvBack = (TextView) view.findViewById(R.id.tv_back_2);
        tvTitle = (TextView) view.findViewById(R.id.tv_title_2);
        ibRight = (ImageButton) view.findViewById(R.id.ibtn_right);
        ibRight2 = (ImageButton) view.findViewById(R.id.ibtn_right2);
        ibRight3 = (ImageButton) view.findViewById(R.id.ibtn_right3);
        tvNext = (TextView) view.findViewById(R.id.tv_next);
        tvNext2 = (TextView) findViewById(R.id.tv_next2);
        tvTitleNum = (TextView) findViewById(R.id.tv_title_num);
        initTitle();
    }

    public void setTitleBarVisibility(int visibility) {
        // The null check lets this run safely before initLayout has bound the bar.
        if (titleBar != null) {
            titleBar.setVisibility(visibility);
        }
    }

    /**
     * 标题栏控件绑定后由子类初始化标题
     */
    protected abstract void initTitle();

    protected void setRootVisibility(int visibility) {
        if (llRoot != null) {
            llRoot.setVisibility(visibility);
        }
    }

    /**
     * The left listener is always replaced, even with null. Passing null therefore restores the
     * default of finishing the activity on back.
     */
    public void setLeftIcon(int imgRes, ViewClickListener clickListener) {
        ivLeft.setImageResource(imgRes);
        tvBack.setVisibility(View.GONE);
        leftClickListener = clickListener;
    }

    public void setLeftIconResource(int iconResource) {
        ivLeft.setImageResource(iconResource);
        tvBack.setVisibility(View.GONE);
    }

    /**
     * Blank text keeps whatever text the back label already had, but the icon is hidden either
     * way.
     */
    public void setLeftText(String text, ViewClickListener clickListener) {
        if (!MiscUtils.isBlank(text)) {
            tvBack.setText(text);
        }
        ivLeft.setVisibility(View.GONE);
        leftClickListener = clickListener;
    }

    protected void setLeftClickListener(ViewClickListener clickListener) {
        leftClickListener = clickListener;
    }

    /**
     * Neither view's visibility is changed here, so a view hidden by an earlier setter stays
     * hidden.
     */
    public void setLeftIconAndText(int imgRes, String text, ViewClickListener clickListener) {
        ivLeft.setImageResource(imgRes);
        tvBack.setText(text);
        leftClickListener = clickListener;
    }

    protected void setTitleText(String text) {
        tvTitle.setText(text);
    }

    public void setTitleColor (int color) {
        tvTitle.setTextColor(color);
    }

    public void setRightIcon(int imgRes, ViewClickListener clickListener) {
        ibRight.setVisibility(View.VISIBLE);
        ibRight.setImageResource(imgRes);
        // Unlike the left setters, a null listener keeps the previously stored right listener.
        if (clickListener != null)
            rightClickListener = clickListener;
    }

    public void setRightIcon3(int imgRes, ViewClickListener clickListener) {
        ibRight3.setVisibility(View.VISIBLE);
        ibRight3.setImageResource(imgRes);
        if (clickListener != null)
            rightClickListener3 = clickListener;
    }

    public void setRightIconVisibility(int isVisible) {
        ibRight.setVisibility(isVisible);
    }

    protected void setNextVisibility(int isVisible) {
        tvNext.setVisibility(isVisible);
    }


    public void setRightIcon2(int imgRes, ViewClickListener clickListener) {
        ibRight2.setVisibility(View.VISIBLE);
        ibRight2.setImageResource(imgRes);
        if (clickListener != null)
            rightClickListener2 = clickListener;
    }

    protected void setNextText(String text, ViewClickListener clickListener) {
        tvNext.setVisibility(View.VISIBLE);
        tvNext.setText(text);
        if (clickListener != null) {
            nextClickListener = clickListener;
        }
    }

    /**
     * textColor is a colour resource id, resolved through getResources().getColor.
     */
    public void setNext2Text(String text, int textColor, ViewClickListener clickListener) {
        tvNext2.setVisibility(View.VISIBLE);
        tvNext2.setTextColor(getResources().getColor(textColor));
        tvNext2.setText(text);
        if (clickListener != null) {
            nextClickListener2 = clickListener;
        }
    }

    protected void setNext2TextSize(int size){
        // The single-argument setTextSize interprets size in scaled pixels.
        tvNext2.setTextSize(size);
    }

    protected void setNextTextOnly(String text) {
        tvNext.setVisibility(View.VISIBLE);
        tvNext.setText(text);
    }

    protected void setNextTextColorAndClick(String text, int textColor, ViewClickListener clickListener) {
        tvNext.setTextColor(getResources().getColor(textColor));
        setNextText(text, clickListener);
    }

    protected void setNextTextStyle(String text, int textColor, int textSize, ViewClickListener clickListener) {
        tvNext.setTextColor(getResources().getColor(textColor));
        // The unit is given explicitly as SP, so textSize 16 means 16sp.
        tvNext.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        setNextText(text, clickListener);
    }

    /**
     * The stored next listener is not changed, so taps still reach whatever setNextText stored
     * earlier.
     */
    protected void setNextTextWithBackground(String text, int textColor, int backgroundResource) {
        setNextTextOnly(text);
        tvNext.setTextColor(getResources().getColor(textColor));
        tvNext.setBackgroundResource(backgroundResource);
    }

    public void setNextTextColor(int textColor) {
        tvNext.setTextColor(getResources().getColor(textColor));
    }

    /**
     * Both colour arguments are resource ids, not colour values.
     */
    public void setNext2TextWithBackground(String text, int textColor, int backgroundColor) {
        tvNext2.setVisibility(View.VISIBLE);
        tvNext2.setText(text);
        tvNext2.setTextColor(getResources().getColor(textColor));
        tvNext2.setBackgroundColor(getResources().getColor(backgroundColor));
    }

    public void setTitleNum(String s){
        tvTitleNum.setVisibility(View.VISIBLE);
        tvTitleNum.setText(s);
    }

    public void setRightNum(String  s){
        tvRightNum.setVisibility(View.VISIBLE);
        tvRightNum.setText(s);
    }

    public void setRootBackgroundResource(int resid) {
        llRoot.setBackgroundResource(resid);
    }

    public void setRootBackgroundColor(int color) {
        llRoot.setBackgroundColor(color);
    }

    /**
     * View.setBackground needs API 16, hence the suppressed lint check.
     */
    @SuppressLint("NewApi")
    public void setRootBackground(Drawable dr) {
        llRoot.setBackground(dr);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // The listener is set on the whole ll_back container, so taps on its icon or text both
        // reach the back case.
        llBack.setOnClickListener(this);
        ibRight.setOnClickListener(this);
        ibRight2.setOnClickListener(this);
        tvNext.setOnClickListener(this);
        tvNext2.setOnClickListener(this);
        ibRight3.setOnClickListener(this);
    }

    protected abstract View createTitleContent();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Without a left listener, back simply finishes the activity.
            case R.id.ll_back:
                if (leftClickListener != null)
                    leftClickListener.onClick(llBack);
                else
                    finish();
                break;
            case R.id.ibtn_right:
                if (rightClickListener != null)
                    rightClickListener.onClick(ibRight);
                break;
            case R.id.ibtn_right2:
                if (rightClickListener2 != null)
                    rightClickListener2.onClick(ibRight2);
                break;
            case R.id.ibtn_right3:
                if (rightClickListener3 != null)
                    rightClickListener3.onClick(ibRight3);
                break;
            case R.id.tv_next:
                if (nextClickListener != null)
                    nextClickListener.onClick(tvNext);
                break;
            case R.id.tv_next2:
                if (nextClickListener2 != null)
                    nextClickListener2.onClick(tvNext2);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * titleBottomLine is bound only by initTitleViews, so this uses the view found during
     * initLayout.
     */
    public void setBottomLineVisibility(int visibility) {
        titleBottomLine.setVisibility(visibility);
    }

    /**
     * Empty hook; subclasses may override it.
     */
    public void onStateChanged(int state) {
    }
}
