/*
 * Both the constructor and setAnimationView accept their arguments and keep nothing, so no view is
 * moved or animated.
 */
package cc.evrotra.xiaozhibo.common.widget;

import android.content.Context;
import android.view.View;

/**
 * 滑动隐藏控制层：页面没有把触摸事件交给它，所以不做动画
 */
public class TCSwipeAnimationController {

    public TCSwipeAnimationController(Context context) {
    }

    public void setAnimationView(View view) {
    }
}
