package android.upedu.pmeeting.meeting.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout that reports its size changes to a listener
 */
public class ResizeLayout extends RelativeLayout {

    private OnResizeListener resizeListener;

    /**
     * Only one listener is held; a later call replaces it and null turns reporting off.
     */
    public void setOnResizeListener(OnResizeListener listener) {
        resizeListener = listener;
    }

    public ResizeLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // The super call runs first so the layout has its new size before the listener is told;
        // with no listener the change is silent.
        if (null != resizeListener) resizeListener.onResize(width, height, oldWidth, oldHeight);
    }

    public interface OnResizeListener {
        /**
         * Triggered while this view's size has changed
         *
         * @param width     new width
         * @param height    new height
         * @param oldWidth  old width
         * @param oldHeight old height
         */
        public void onResize(int width, int height, int oldWidth, int oldHeight);
    }
}
