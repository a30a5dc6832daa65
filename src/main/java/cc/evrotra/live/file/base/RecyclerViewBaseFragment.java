/*
 * Fragment version of the pull-to-refresh, load-more list base. It builds its layout in initView
 * and hands the list view, the empty-state container and a paging callback to a RecycleViewUtil
 * instance. Most public methods pass straight through to that helper. The callback stores the
 * requested page and calls initData. When page 1 is requested, it first sets isRefreshData and
 * shows the refresh indicator. It also gives access to the inner RecyclerView and its last visible
 * position.
 */
package cc.evrotra.live.file.base;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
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

public abstract class RecyclerViewBaseFragment<T> extends BaseFragment {
    private View view;
    protected PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
    private RecycleViewUtil mRecycleViewUtil = RecycleViewUtil.getInstence();
    protected String totalPage;
    /**
     * Starts at 1; the paging callback overwrites it before each initData call.
     */
    protected int currentPage = 1;
    private LinearLayout ll_nodata;
    private ImageView iv_nodata;
    private TextView tv_nodata;
    public List<T> list;
    /**
     * Set true when page 1 is requested; nothing in this class sets it back to false.
     */
    protected boolean isRefreshData = false;

    @Override
    protected View initView(LayoutInflater inflater) {
        // Inflated with context, which onCreateView has just set to the activity.
        view = View.inflate(context, R.layout.refresh_loadmore_recyclerview, null);
        mPullLoadMoreRecyclerView = (PullLoadMoreRecyclerView) view
                .findViewById(R.id.pullLoadMoreRecyclerView);
        iv_nodata = (ImageView)view.findViewById(R.id.iv_nodata_img);
        tv_nodata = (TextView) view.findViewById(R.id.tv_nodate_content);
        ll_nodata = (LinearLayout) view.findViewById(R.id.ll_nodata);
        // Bound before setPullLoadMoreRecyclerView, so subclass setup works on a helper already
        // holding this view.
        mRecycleViewUtil.init(context, mPullLoadMoreRecyclerView, ll_nodata, 
                new RecyclerViewCallBack() {
                    @NonNull
                    @Override
                    public void getData(int currentPage) {
                        RecyclerViewBaseFragment.this.currentPage = currentPage;
                        // Page 1 marks a reload from the start, so the flag is raised and the
                        // refresh indicator shown before data is fetched.
                        if (RecyclerViewBaseFragment.this.currentPage == 1){
                            isRefreshData = true;
                            mRecycleViewUtil.setRefreshing(true);
                        }
                        initData();
                    }
                });
        setPullLoadMoreRecyclerView();
        return view;
    }

    abstract protected void setPullLoadMoreRecyclerView();

    public void setInNodataMargin() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(0,CommonUtil.dip2px(context, 220),0,0);
        ll_nodata.setLayoutParams(params);
    }
    
    /**
     * Changes only the empty-state image and text; the adapter is left as it is.
     */
    public void setNoDataView(int resId, String content) {
        iv_nodata.setImageResource(resId);
        tv_nodata.setText(content);
    }
    
    public void setAdapterEmpty() {
        mRecycleViewUtil.setAdapterEmpty();
    }
    
    public void setLayoutManager(GridLayoutManager layoutManager) {
        // Auto-measure is turned on before the manager is handed over, so the list can size itself
        // to its content.
        layoutManager.setAutoMeasureEnabled(true);
        mRecycleViewUtil.setLayoutManager(layoutManager);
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

    public void setRecyclerView(AbsRecyclerViewAdapter absRecyclerViewAdapter,int resId, String content) {
        tv_nodata.setText(content);
        iv_nodata.setImageResource(resId);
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

    public AbsRecyclerViewAdapter getAdapter() {
        return mRecycleViewUtil.getAdapter();
    }
    
    public RecyclerView getRecycleView() {
        return mPullLoadMoreRecyclerView.mRecyclerView;
    }

    /**
     * 获取RecycleView 可见区域最后一个item位置
     *
     * @return position  postion
     */
    public int getLastVisiablePosition() {
        // GridLayoutManager extends LinearLayoutManager, so grid layouts pass this cast; any other
        // manager type throws ClassCastException.
        LinearLayoutManager layoutManager = (LinearLayoutManager) getRecycleView().getLayoutManager();
        // Returns RecyclerView.NO_POSITION, which is -1, when no item is visible.
        int position = layoutManager.findLastVisibleItemPosition();
        return position;
    }

    public LinearLayout getLl_nodata() {
        return ll_nodata;
    }

    /**
     * 设置刷新中的样式
     * @param  show  true 显示刷新样式 反之不显示
     */
    public void setShowRefreshing(boolean show) {
        mRecycleViewUtil.setRefreshing(show);
    }
}
