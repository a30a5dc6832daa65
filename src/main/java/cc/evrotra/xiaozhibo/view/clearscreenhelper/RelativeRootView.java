package cc.evrotra.xiaozhibo.view.clearscreenhelper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 可清屏的根布局：记住清屏的边、清屏事件、位置回调和是否允许滑动
 */
public class RelativeRootView extends RelativeLayout implements IClearRootView {
    private Constants.Orientation mSide = Constants.Orientation.RIGHT;
    private IClearEvent mIClearEvent;
    private IPositionCallBack mIPositionCallBack;
    private boolean mScrollEnable = true;

    public RelativeRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollEnable(boolean scrollEnable) {
        mScrollEnable = scrollEnable;
    }

    @Override
    public void setClearSide(Constants.Orientation side) {
        mSide = side;
    }

    @Override
    public void setIClearEvent(IClearEvent iClearEvent) {
        mIClearEvent = iClearEvent;
    }

    @Override
    public void setIPositionCallBack(IPositionCallBack iPositionCallBack) {
        mIPositionCallBack = iPositionCallBack;
    }
}
