package cc.evrotra.xiaozhibo.view.clearscreenhelper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * 可清屏的根布局：允许滑动时，向清屏边横滑超过三分之一宽度即清屏(onClearEnd)，反向滑回则恢复(onRecovery)
 */
public class RelativeRootView extends RelativeLayout implements IClearRootView {
    private Constants.Orientation mSide = Constants.Orientation.RIGHT;
    private IClearEvent mIClearEvent;
    private IPositionCallBack mIPositionCallBack;
    private boolean mScrollEnable = true;
    private boolean mCleared;
    private float mDownX;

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

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) mDownX = ev.getX();
        return mScrollEnable && ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - mDownX) > getWidth() / 10;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mScrollEnable) return super.onTouchEvent(event);
        int dx = (int) (event.getX() - mDownX) * (mSide == Constants.Orientation.LEFT ? -1 : 1);
        if (event.getAction() == MotionEvent.ACTION_MOVE && mIPositionCallBack != null) {
            mIPositionCallBack.onPositionChange(mCleared ? getWidth() + dx : dx, 0);
        } else if (event.getAction() == MotionEvent.ACTION_UP && Math.abs(dx) > getWidth() / 3) {
            mCleared = dx > 0;
            if (mIClearEvent != null) {
                if (mCleared) mIClearEvent.onClearEnd();
                else mIClearEvent.onRecovery();
            }
        }
        return true;
    }
}
