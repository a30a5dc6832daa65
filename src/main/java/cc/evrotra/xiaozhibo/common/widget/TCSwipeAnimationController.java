package cc.evrotra.xiaozhibo.common.widget;

import android.content.Context;
import android.view.View;

/**
 * 滑动隐藏控制层：记住要移动的视图
 */
public class TCSwipeAnimationController {
    private final Context mContext;
    private View mAnimationView;

    public TCSwipeAnimationController(Context context) {
        mContext = context;
    }

    public void setAnimationView(View view) {
        mAnimationView = view;
    }
}
