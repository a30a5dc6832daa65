/*
 * Contract for a root view that clears the screen: it takes child views at a position, the side to
 * clear toward, a clear-event listener and a position listener.
 */
package cc.evrotra.xiaozhibo.view.clearscreenhelper;

import android.view.View;

public interface IClearRootView {

    void addView(View child, int position);

    /**
     * 清屏的边
     */
    void setClearSide(Constants.Orientation side);

    /**
     * 清屏事件
     */
    void setIClearEvent(IClearEvent iClearEvent);

    void setIPositionCallBack(IPositionCallBack iPositionCallBack);
}
