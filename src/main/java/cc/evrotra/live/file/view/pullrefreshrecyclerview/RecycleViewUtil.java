/*
 * Drives one PullLoadMoreRecyclerView. init must come first, since it stores the context and views
 * and installs the refresh and scroll listeners. A pull-to-refresh resets page to 1 and calls the
 * callback. Scrolling down to the last row calls it with the next page when hasMore allows. The
 * caller ends every load with setPullLoadMoreCompleted. The adapter and click listener can be set
 * in either order.
 */
package cc.evrotra.live.file.view.pullrefreshrecyclerview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import cc.evrotra.live.file.base.AbsRecyclerViewAdapter;

/**
 * 列表的刷新、分页、空数据状态；每个列表用自己的实例
 */
public class RecycleViewUtil {
    private Context context;
    private PullLoadMoreRecyclerView pullView;
    private LinearLayout noDataView;
    private AbsRecyclerViewAdapter adapter;
    private AbsRecyclerViewAdapter.OnItemClickLitener onItemClick;
    private RecyclerView.ItemDecoration divider;
    /**
     * One-based; it advances only when a load-more is triggered.
     */
    private int page = 1;
    /**
     * True while a next-page load is pending; it blocks repeated triggers until
     * setPullLoadMoreCompleted clears it.
     */
    private boolean loadMore;
    /**
     * False until canLodeNextPage or setHasMore sets it, so no paging happens by default.
     */
    private boolean hasMore;

    /**
     * Returns a fresh instance on every call rather than a shared one.
     */
    public static RecycleViewUtil getInstence() {
        return new RecycleViewUtil();
    }

    public void init(Context context, PullLoadMoreRecyclerView view, LinearLayout noData, final RecyclerViewCallBack callBack) {
        this.context = context;
        this.pullView = view;
        this.noDataView = noData;
        // The scroll listener casts to LinearLayoutManager; GridLayoutManager extends it, so
        // setLayoutStyle keeps this working.
        view.mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        view.mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh drops any pending load-more and restarts from the first page.
                page = 1;
                loadMore = false;
                callBack.getData(page);
            }
        });
        view.mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Ignores upward or idle scrolls, the case with no more pages, a pending load and
                // a running refresh.
                if (dy <= 0 || !hasMore || loadMore || pullView.mSwipeRefreshLayout.isRefreshing()) {
                    return;
                }
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // With 20 rows, last visible position 19 is at least 19, so page becomes 2 and
                // getData(2) runs.
                if (manager.findLastVisibleItemPosition() >= manager.getItemCount() - 1) {
                    loadMore = true;
                    callBack.getData(++page);
                }
            }
        });
    }

    public void setRecyclerView(AbsRecyclerViewAdapter adapter) {
        this.adapter = adapter;
        // Lets the click listener be set before the adapter; setOnItemClick covers the reverse
        // order.
        if (onItemClick != null) {
            adapter.setOnItemClickLitener(onItemClick);
        }
        pullView.mRecyclerView.setAdapter(adapter);
    }

    public void setOnItemClick(AbsRecyclerViewAdapter.OnItemClickLitener onItemClick) {
        this.onItemClick = onItemClick;
        if (adapter != null) {
            adapter.setOnItemClickLitener(onItemClick);
        }
    }

    public void setLayoutManager(GridLayoutManager manager) {
        pullView.mRecyclerView.setLayoutManager(manager);
    }

    public void setLayoutStyle(int spanCount) {
        setLayoutManager(new GridLayoutManager(context, spanCount));
    }

    public void addHeader(View header) {
        // Index 0 puts the header above the refresh layout, so it does not scroll with the list.
        pullView.addView(header, 0);
    }

    /**
     * Must follow every load, refresh or next page, or further scroll triggers stay blocked.
     */
    public void setPullLoadMoreCompleted() {
        loadMore = false;
        pullView.mSwipeRefreshLayout.setRefreshing(false);
    }

    public void setRefreshing(boolean refreshing) {
        pullView.mSwipeRefreshLayout.setRefreshing(refreshing);
    }

    public void setPullRefreshEnable(boolean enable) {
        pullView.mSwipeRefreshLayout.setEnabled(enable);
    }

    public void setItemDecoration(boolean show) {
        // Repeated calls with true add only one divider, and false removes the one that was added.
        if (show && divider == null) {
            divider = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
            pullView.mRecyclerView.addItemDecoration(divider);
        } else if (!show && divider != null) {
            pullView.mRecyclerView.removeItemDecoration(divider);
            divider = null;
        }
    }

    public void notifyData() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 加载数据为空状态
     */
    public void objectIsNull() {
        // Only shows the empty view; setNocontentVisibility is needed to hide it again.
        noDataView.setVisibility(View.VISIBLE);
    }

    public void setNocontentVisibility(int visibility) {
        noDataView.setVisibility(visibility);
    }

    /**
     * 当前页小于总页数时才可上拉加载；总页数为空或不是数字时不再加载
     */
    public void canLodeNextPage(String totalPage) {
        try {
            // page 2 with "3" allows another load; with "2" it does not. A null or non-numeric
            // value makes parseInt throw, which stops paging.
            hasMore = page < Integer.parseInt(totalPage);
        } catch (NumberFormatException e) {
            hasMore = false;
        }
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public boolean isLoadMore() {
        return loadMore;
    }

    public boolean isAdapterEmpty() {
        return adapter == null;
    }

    /**
     * Forgets the adapter reference but leaves the RecyclerView's adapter attached; the next
     * isAdapterEmpty check returns true.
     */
    public void setAdapterEmpty() {
        adapter = null;
    }

    public AbsRecyclerViewAdapter getAdapter() {
        return adapter;
    }
}
