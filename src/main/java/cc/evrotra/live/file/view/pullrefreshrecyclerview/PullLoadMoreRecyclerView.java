/*
 * Builds a vertical LinearLayout in code. Its first child is a SwipeRefreshLayout wrapping a
 * RecyclerView, both filling the parent. RecycleViewUtil reaches both widgets directly and inserts
 * header views at index 0, above the refresh layout.
 */
package cc.evrotra.live.file.view.pullrefreshrecyclerview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 可下拉刷新的列表：竖直排列的头部（addHeader）与 SwipeRefreshLayout 包着的 RecyclerView
 */
public class PullLoadMoreRecyclerView extends LinearLayout {
    public RecyclerView mRecyclerView;
    /**
     * Package-private so that RecycleViewUtil, in the same package, can set its listener and
     * refreshing state.
     */
    SwipeRefreshLayout mSwipeRefreshLayout;

    public PullLoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mSwipeRefreshLayout = new SwipeRefreshLayout(context);
        mRecyclerView = new RecyclerView(context);
        mSwipeRefreshLayout.addView(mRecyclerView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mSwipeRefreshLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }
}
