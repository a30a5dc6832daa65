/*
 * Drives page-based loading for a RecyclerView inside a SwipeRefreshLayout. Pull-to-refresh resets
 * to page 1 and clears the adapter. Scrolling to the end requests the next page until totalPage is
 * reached. DataCallBack.getData receives the page to fetch, and the caller reports the total
 * through setTotalPage and toggles the spinner and the empty view after loading. setAdapter must
 * come before the listeners fire, since both use the adapter without a null check.
 */
package cc.evrotra.xiaozhibo.utils;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cc.evrotra.xiaozhibo.base.WrapperBaseAdapter;
import cc.evrotra.xiaozhibo.interfaces.EndlessRecyclerOnScrollListener;
import cc.evrotra.xiaozhibo.xzbnet.StringUtil;

/**
 * 功能描述: RecyclerView下拉刷新上拉加载的Util
 */
public class RecycleRefreshUtil {
	private RecyclerView recyclerView;
	private SwipeRefreshLayout swRefresh;
	/**
	 * 1-based page index. totalPage stays 0 until setTotalPage is called, so until then a scroll
	 * to the end shows LOADING_END instead of fetching.
	 */
	private int currentPage=1;//当前
	private int totalPage=0;//总页数
	private View llNoDataRoot;
	private DataCallBack dataCallBack;
	private WrapperBaseAdapter adapter;

	public RecycleRefreshUtil(RecyclerView recyclerView,SwipeRefreshLayout swRefresh,View llNoDataRoot){
		this.recyclerView=recyclerView;
		this.swRefresh=swRefresh;
		this.llNoDataRoot=llNoDataRoot;
	}
	
	public void setColorSchemeResources(int colorResourceId){
		if(swRefresh!=null){
			swRefresh.setColorSchemeResources(colorResourceId);
		}
	}
	
	public void setAdapter(WrapperBaseAdapter adapter) {
		this.adapter=adapter;
		if(recyclerView!=null){
			recyclerView.setAdapter(adapter);
		}
	}


	/**
	 * Needs non-null swRefresh and recyclerView, unlike the other methods, which check them.
	 */
	public void init(DataCallBack dataCallBack){
		this.dataCallBack=dataCallBack;
		swRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Page and data are reset before fetching, so refreshed page 1 replaces the list
				// instead of being appended to it.
				currentPage=1;
				adapter.clearData();
				if(RecycleRefreshUtil.this.dataCallBack!=null)RecycleRefreshUtil.this.dataCallBack.getData(currentPage);
			}
		});

		recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
			@Override
			public void onLoadMore() {
				// With totalPage 3, pages 2 and 3 are fetched, then LOADING_END is shown. The page is
				// incremented before getData receives it.
				if (currentPage < totalPage) {
					currentPage++;
					// 加载更多
					adapter.setLoadState(adapter.LOADING);
					adapter.notifyDataSetChanged();
					if(RecycleRefreshUtil.this.dataCallBack!=null)RecycleRefreshUtil.this.dataCallBack.getData(currentPage);
				} else {
					// 显示加载到底的提示
					int state = adapter.getLoadState();
					adapter.setLoadState(adapter.LOADING_END);
					// The adapter is notified only on the change into LOADING_END, not on every
					// later scroll to the bottom.
					if (state != adapter.LOADING_END) {
						adapter.notifyDataSetChanged();
					}
				}
			}
		});
	}
	
	/**
	 * 显示下拉刷新的圆圈
	 * 
	 */
	public void showRefreshingView(){
		if(swRefresh!=null){
			swRefresh.setRefreshing(true);
		}
	}
	
	/**
	 * 隐藏下拉刷新的圆圈
	 * 
	 */
	public void hideRefreshingView(){
		if(swRefresh!=null&&swRefresh.isRefreshing()){
			swRefresh.setRefreshing(false);
		}
	}
	
	/**
	 * 当数据集为空的时候，显示无数据提示
	 * 
	 */
	public void showNoDataView(){
		// The empty view shows only when an adapter is set and holds no items; with no adapter the
		// list stays visible.
		boolean isNoData=adapter!=null&&adapter.getDataSize()==0;
		if(llNoDataRoot!=null){
			llNoDataRoot.setVisibility(isNoData?View.VISIBLE:View.GONE);
		}
		if(recyclerView!=null){
			recyclerView.setVisibility(isNoData?View.GONE:View.VISIBLE);
		}
	}
	
	
	/**
	 * 设置总页数，为空时按一页处理
	 * 
	 */
	public void setTotalPage(String totalNum){
		// Empty input counts as one page; otherwise the string is parsed, and a non-numeric value
		// throws NumberFormatException.
		if(StringUtil.isEmpty(totalNum)){
			totalPage=1;
		}else{
			totalPage=Integer.valueOf(totalNum);
		}
	}
	
	/**
	 * 得到当前的页数
	 * 
	 */
	public int getCurrentPage(){
		return currentPage;
	}
	
	public interface DataCallBack{
		public void getData(int page);
	}
}
