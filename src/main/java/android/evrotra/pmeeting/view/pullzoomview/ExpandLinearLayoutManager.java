/*
 * Makes a RecyclerView wrap its content. Every adapter item is fetched from the recycler and
 * measured, and its size including margins is added up along the scroll axis. The cross axis takes
 * the first item's size. onMeasure runs the loop, and measureItem writes each result into the
 * shared childSize array; an EXACTLY spec on either axis overrides the computed value.
 */
package android.evrotra.pmeeting.view.pullzoomview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class ExpandLinearLayoutManager extends LinearLayoutManager {

	private final static String LOG_TAG = "ExpandLinearLayoutManager";

	/**
	 * Width and height of one item. The array is reused for every item, so it holds that item's
	 * numbers only right after a successful measureItem.
	 */
	private int[] childSize = new int[2];

	public ExpandLinearLayoutManager(Context context) {

		super(context);
	}

	public ExpandLinearLayoutManager(Context context, int orientation,
			boolean reverseLayout) {

		super(context, orientation, reverseLayout);
	}

	@Override
	public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state,
			int widthSpec, int heightSpec) {

		final int widthMode = View.MeasureSpec.getMode(widthSpec);
		final int heightMode = View.MeasureSpec.getMode(heightSpec);
		final int widthSize = View.MeasureSpec.getSize(widthSpec);
		final int heightSize = View.MeasureSpec.getSize(heightSpec);

		int measuredWidth = 0;
		int measuredHeight = 0;

		// With no items both totals stay 0, so any non-EXACTLY axis measures as zero. Example,
		// vertical, items 100x40 and 120x60: height becomes 40+60=100, and width is the first
		// item's 100, not 120.
		for (int index = 0; index < getItemCount(); index++) {

			measureItem(recycler, index,
					View.MeasureSpec.makeMeasureSpec(index, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(index, View.MeasureSpec.UNSPECIFIED),
					childSize);

			// 判断方向的
			if (getOrientation() == HORIZONTAL) {
				measuredWidth += childSize[0];

				if (index == 0) {
					measuredHeight = childSize[1];
				}
			} else {
				measuredHeight += childSize[1];
				if (index == 0) {
					measuredWidth = childSize[0];
				}
			}
		}

		setMeasuredDimension(widthMode == View.MeasureSpec.EXACTLY ? widthSize : measuredWidth,
				heightMode == View.MeasureSpec.EXACTLY ? heightSize : measuredHeight);
	}

	private void measureItem(RecyclerView.Recycler recycler, int index, int widthSpec,
			int heightSpec, int[] resultSize) {

		try {
			// The view is measured off-screen and then handed back to the recycler for reuse
			// during layout.
			View view = recycler.getViewForPosition(index);

			if (view != null) {
				RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view
						.getLayoutParams();

				int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
						getPaddingLeft() + getPaddingRight(), params.width);

				int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
						getPaddingTop() + getPaddingBottom(), params.height);

				view.measure(childWidthSpec, childHeightSpec);

				// Measured size plus margins
				resultSize[0] = view.getMeasuredWidth() + params.leftMargin
						+ params.rightMargin;
				resultSize[1] = view.getMeasuredHeight() + params.bottomMargin
						+ params.topMargin;

				// Don't forget to recycle the view
				recycler.recycleView(view);
			}
		} catch (Exception e) {
			// Any failure is only logged, so resultSize keeps the previous item's values.
			e.printStackTrace();
		}
	}
}
