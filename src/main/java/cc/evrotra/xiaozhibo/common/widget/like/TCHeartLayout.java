/*
 * RelativeLayout with only the XML-inflation constructor, so it can be declared in layouts but
 * adds no behavior.
 */
package cc.evrotra.xiaozhibo.common.widget.like;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 点赞飘心的容器
 */
public class TCHeartLayout extends RelativeLayout {
    public TCHeartLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
