/*
 * Title-bar activity whose content is a pull-to-refresh, load-more list. Most list operations are
 * handed to a RecycleViewUtil instance obtained from getInstence. initContentView inflates the
 * layout and passes the list view, the empty-state container and a paging callback to that helper.
 * It then calls the abstract setPullLoadMoreRecyclerView for subclass setup. The callback stores
 * the requested page in currentPage and reruns initData, so initData must read currentPage to
 * fetch the right page.
 */
package cc.evrotra.live.file.base;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.evrotra.live.file.R;
import cc.evrotra.live.file.utils.CommonUtil;
import cc.evrotra.live.file.view.pullrefreshrecyclerview.PullLoadMoreRecyclerView;
import cc.evrotra.live.file.view.pullrefreshrecyclerview.RecycleViewUtil;
import cc.evrotra.live.file.view.pullrefreshrecyclerview.RecyclerViewCallBack;

import java.util.List;

public abstract class RecyclerViewBaseActivity<T> extends TitleBaseActivity {

    private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
    /**
     * Starts at 1; the paging callback overwrites it before each initData call.
     */
    protected int currentPage = 1;
    /**
     * Kept as a string; canLodeNextPage passes it unchanged to the helper.
     */
    protected String totalPage;
    private RecycleViewUtil mRecycleViewUtil = RecycleViewUtil.getInstence();
    private LinearLayout ll_nodata;
    private ImageView iv_nodata;
    private TextView tv_nodata;
    public List<T> list;

    @Override
    protected View initContentView() {
        View view = View.inflate(context, R.layout.refresh_loadmore_recyclerview, null);
        ll_nodata = (LinearLayout) view.findViewById(R.id.ll_nodata);
        iv_nodata = (ImageView)view.findViewById(R.id.iv_nodata_img);
        tv_nodata = (TextView) view.findViewById(R.id.tv_nodate_content);
        mPullLoadMoreRecyclerView = (PullLoadMoreRecyclerView) view
                .findViewById(R.id.pullLoadMoreRecyclerView);
        // init runs before setPullLoadMoreRecyclerView, so subclass setup works on a helper
        // already bound to this view.
        mRecycleViewUtil.init(context, mPullLoadMoreRecyclerView, ll_nodata, 
                new RecyclerViewCallBack() {
                    @NonNull
                    @Override
                    public void getData(int currentPage) {
                        // Unlike the fragment version, a request for page 1 sets no refresh flag
                        // and shows no indicator here.
                        RecyclerViewBaseActivity.this.currentPage = currentPage;
                        initData();
                    }
                });
        setPullLoadMoreRecyclerView();
        return view;
    }

    public void setInNodataMargin() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        // Sets a 220 dp top margin, converted to pixels, and replaces any layout params ll_nodata
        // had before.
        params.setMargins(0,CommonUtil.dip2px(context, 220),0,0);
        ll_nodata.setLayoutParams(params);
    }
    
    public void setLayoutManager(GridLayoutManager manager) {
        mRecycleViewUtil.setLayoutManager(manager);
    }

    /**
     * 加载数据为空状态
     */
    public void objectIsNull() {
        mRecycleViewUtil.objectIsNull();
    }

    public void setRecyclerView(AbsRecyclerViewAdapter absRecyclerViewAdapter) {
        mRecycleViewUtil.setRecyclerView(absRecyclerViewAdapter);
    }

    /**
     * The empty-state text and image are set before the adapter is attached.
     */
    public void setRecyclerView(AbsRecyclerViewAdapter absRecyclerViewAdapter, int imageId, String content) {
        tv_nodata.setText(content);
        iv_nodata.setImageResource(imageId);
        setRecyclerView(absRecyclerViewAdapter);
    }

    public void setOnItemClick(AbsRecyclerViewAdapter.OnItemClickLitener onItemClickLitener) {
        mRecycleViewUtil.setOnItemClick(onItemClickLitener);
    }
    
    public void setNocontentVisibility(int visibility) {
        mRecycleViewUtil.setNocontentVisibility(visibility);
    }

    public void setPullLoadMoreCompleted() {
        mRecycleViewUtil.setPullLoadMoreCompleted();
    }

    public void notifyData() {
        mRecycleViewUtil.notifyData();
    }

    public void setItemDecoration(boolean isShow) {
        mRecycleViewUtil.setItemDecoration(isShow);
    }

    public void setPullRefreshEnable(boolean isCanRefresh) {
        mRecycleViewUtil.setPullRefreshEnable(isCanRefresh);
    }

    abstract protected void setPullLoadMoreRecyclerView();

    public boolean isLoadMore() {
        return mRecycleViewUtil.isLoadMore();
    }

    public void setHasMore(boolean hasMore) {
        mRecycleViewUtil.setHasMore(hasMore);
    }

    public boolean isAdapterEmpty() {
        return mRecycleViewUtil.isAdapterEmpty();
    }

    public void canLodeNextPage() {
        mRecycleViewUtil.canLodeNextPage(totalPage);
    }

    public void setGridLayoutSpanCount(int spanCount) {
        mRecycleViewUtil.setLayoutStyle(spanCount);
    }

    public void addHeader(View headView){
        mRecycleViewUtil.addHeader(headView);
    }

    public AbsRecyclerViewAdapter getAdapter() {
        return mRecycleViewUtil.getAdapter();
    }

    public void setRecyclerViewBackgroud(int color) {
        // Reaches into the wrapped RecyclerView field directly instead of going through the
        // helper.
        mPullLoadMoreRecyclerView.mRecyclerView.setBackgroundColor(color);
    }

    /**
     * 设置刷新中的样式
     * @param  show  true 显示刷新样式 反之不显示
     */
    public void setShowRefreshing(boolean show) {
        mRecycleViewUtil.setRefreshing(show);
    }
}
