/*
 * Wraps a RecyclerView adapter so the list always ends with one extra footer row that shows a
 * loading tip. Subclasses supply row creation and binding through mCreateViewHolder and
 * mOnBindViewHolder. This adapter picks the footer type for the last position and routes footer
 * binding to processLoadStatus. What the footer shows depends on loadState and whether the list
 * holds any data.
 */
package cc.evrotra.xiaozhibo.base;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cc.evrotra.xiaozhibo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 目的：RecyclerView基类,有上啦加载尾部
 */

public abstract class WrapperBaseAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Public so subclasses can read items while binding. It holds only data rows; the footer is
	 * not stored here.
	 */
	public List<T> mDataList = new ArrayList<T>();

	private final int TYPE_ITEM = 1;
	private final int TYPE_FOOTER = 2;
	/**
	 * Starts at 2, which equals LOADING_COMPLETE, so the footer is hidden until LOADING is set.
	 */
	private int loadState = 2;
	public final int LOADING = 1;// 正在加载
	public final int LOADING_COMPLETE = 2;// 加载完成
	public final int LOADING_END = 3;// 加载到底
	private String mLoadingTip;
	private String mLoadingCompleteTip;

	@Override
	public int getItemViewType(int position) {
		// Since getItemCount is size + 1, the footer is always the last position. For example, 3
		// items give a count of 4, and position 3 is the footer.
		if (position + 1 == getItemCount()) {
			return TYPE_FOOTER;
		} else {
			return TYPE_ITEM;
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == TYPE_FOOTER) {
			View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.wrapper_adapter_footer, parent,
					false);
			return new FootViewHolder(inflate);
		} else {
			// Every non-footer view type, including TYPE_ITEM, is created by the subclass.
			return mCreateViewHolder(parent, viewType);
		}
	}

	public abstract RecyclerView.ViewHolder mCreateViewHolder(ViewGroup parent, int viewType);

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof FootViewHolder) {
			processLoadStatus((FootViewHolder) holder);
		} else {
			mOnBindViewHolder(holder, position);
		}
	}

	private void processLoadStatus(FootViewHolder footViewHolder) {
		// With no data the footer stays hidden whatever loadState is, so an empty list never shows
		// a lone loading row.
		if (mDataList.size() > 0) {
			if (loadState == LOADING) {
				footViewHolder.llFooterRoot.setVisibility(View.VISIBLE);
				// A tip set through setDefaultTip takes priority; otherwise the loading_tip string
				// resource is used.
				footViewHolder.tvLoading.setText(mLoadingTip != null ? mLoadingTip : footViewHolder.tvLoading
						.getContext().getString(R.string.loading_tip));
			} else if (loadState == LOADING_COMPLETE) {
				// LOADING_COMPLETE and LOADING_END both hide the footer.
				footViewHolder.llFooterRoot.setVisibility(View.GONE);
			} else if (loadState == LOADING_END) {
				footViewHolder.llFooterRoot.setVisibility(View.GONE);
			}
		} else {
			footViewHolder.llFooterRoot.setVisibility(View.GONE);
		}
	}

	public abstract void mOnBindViewHolder(RecyclerView.ViewHolder holder, int position);

	@Override
	public int getItemCount() {
		// The extra 1 is the footer, so the count is at least 1 even when the list is empty.
		return mDataList.size() + 1;
	}


	/**
	 * 设置默认的加载提示语，若不设置默认读string.loading_tip
	 *
	 * @param loadingTip
	 */
	public void setDefaultTip(String loadingTip) {
		mLoadingTip = loadingTip;
	}

	/**
	 * 设置加载完成时的提示语
	 *
	 * @param loadingCompleteTip
	 */
	public void setLoadingCompleteTip(String loadingCompleteTip) {
		mLoadingCompleteTip = loadingCompleteTip;
	}

	/**
	 * 设置加载状态
	 *
	 */
	public void setLoadState(int loadState) {
		// No notify happens here, so the footer shows the new state only the next time it is
		// bound.
		this.loadState = loadState;
	}

	public int getLoadState() {
		return loadState;
	}

	/**
	 * 上啦尾部控件
	 */
	private static class FootViewHolder extends RecyclerView.ViewHolder {

		private final ProgressBar pbLoading;
		private final TextView tvLoading;
		private final LinearLayout llFooterRoot;

		FootViewHolder(View view) {
			super(view);
			pbLoading = (ProgressBar) view.findViewById(R.id.pb_loading);
			tvLoading = (TextView) view.findViewById(R.id.tv_loading);
			llFooterRoot = (LinearLayout) view.findViewById(R.id.ll_footer_root);
		}
	}

	/**
	 * 刷新Item
	 *
	 * @param copyList
	 */
	public void upData(List<T> copyList) {
		// A null list keeps the current data but still triggers a refresh. An empty list clears
		// all rows.
		if (copyList != null) {
			mDataList.clear();
			mDataList.addAll(copyList);
		}
		WrapperBaseAdapter.this.notifyDataSetChanged();
	}

	/**
	 * 添加Item
	 *
	 * @param copyList
	 */
	public void appendData(List<T> copyList) {
		// Null or empty input adds nothing, yet the whole list is still refreshed.
		if (copyList != null && copyList.size() > 0) {
			mDataList.addAll(copyList);
		}
		WrapperBaseAdapter.this.notifyDataSetChanged();
	}

	/**
	 * 清空Item
	 */
	public void clearData() {
		if (mDataList != null) {
			mDataList.clear();
			WrapperBaseAdapter.this.notifyDataSetChanged();
		}
	}

	/**
	 * 获取list的长度
	 */
	public int getDataSize() {
		return mDataList != null ? mDataList.size() : 0;
	}

}
