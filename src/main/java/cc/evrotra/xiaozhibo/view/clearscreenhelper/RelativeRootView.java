/*
 * A RelativeLayout that fulfils IClearRootView so that screens can hand it a clear side and
 * callbacks; every setter has an empty body, so those values are dropped and the view lays out as
 * a plain RelativeLayout.
 */
package cc.evrotra.xiaozhibo.view.clearscreenhelper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 可清屏的根布局：页面只设置清屏的边和回调，清屏手势不在这里实现
 */
public class RelativeRootView extends RelativeLayout implements IClearRootView {

    public RelativeRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollEnable(boolean scrollEnable) {
    }

    @Override
    public void setClearSide(Constants.Orientation side) {
    }

    @Override
    public void setIClearEvent(IClearEvent iClearEvent) {
    }

    @Override
    public void setIPositionCallBack(IPositionCallBack iPositionCallBack) {
    }
}
