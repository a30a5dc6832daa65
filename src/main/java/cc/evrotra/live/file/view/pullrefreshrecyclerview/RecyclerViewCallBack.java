/*
 * Load hook that RecycleViewUtil calls with the page to fetch.
 */
package cc.evrotra.live.file.view.pullrefreshrecyclerview;

/**
 * 下拉刷新（page 为 1）与上拉加载下一页时回调
 */
public interface RecyclerViewCallBack {
    void getData(int page);
}
