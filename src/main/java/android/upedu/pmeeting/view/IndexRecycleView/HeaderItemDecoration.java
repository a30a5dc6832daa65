/*
 * Reserves space above, and draws a header for, every row whose header id differs from the row
 * before it, plus a sticky copy for the first visible row. getHeader makes a header view once per
 * header id, and the offsets, drawing and taps all reuse it from the cache. onDrawOver records
 * where each header landed, and findHeaderPositionUnder reads those records, so hit tests match
 * the last frame drawn.
 */
package android.upedu.pmeeting.view.IndexRecycleView;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.LongSparseArray;
import android.util.SparseArray;
import android.view.View;

/**
 * Draws a header above the first row of each section; the top section's header sticks to the top
 * until the next header pushes it out.
 */
public class HeaderItemDecoration extends RecyclerView.ItemDecoration {
    private final HeaderAdapter adapter;
    /**
     * Cache keyed by header id; it keeps each bound holder until invalidateHeaders clears it.
     */
    private final LongSparseArray<RecyclerView.ViewHolder> headers = new LongSparseArray<>();
    /**
     * Maps adapter position to the on-screen rectangle of each header drawn in the latest
     * onDrawOver.
     */
    private final SparseArray<Rect> drawn = new SparseArray<>();

    public HeaderItemDecoration(HeaderAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * With header ids A, A, B, positions 0 and 2 start a section and position 1 does not.
     */
    private boolean hasHeader(int position) {
        return position == 0 || adapter.getHeaderId(position) != adapter.getHeaderId(position - 1);
    }

    @SuppressWarnings("unchecked")
    View getHeader(RecyclerView parent, int position) {
        long id = adapter.getHeaderId(position);
        RecyclerView.ViewHolder holder = headers.get(id);
        if (holder == null) {
            holder = adapter.createHeaderViewHolder(parent);
            adapter.bindHeaderView(holder, position);
            View header = holder.itemView;
            int width = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
            int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            header.measure(width, height);
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
            headers.put(id, holder);
        }
        return holder.itemView;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && hasHeader(position)) {
            outRect.top = getHeader(parent, position).getHeight();
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        drawn.clear();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // The first child always gets a header, even in the middle of a section; that one is
            // the sticky header.
            if (position == RecyclerView.NO_POSITION || (i > 0 && !hasHeader(position))) continue;
            View header = getHeader(parent, position);
            int top = child.getTop() - header.getHeight();
            if (i == 0) {
                top = Math.max(0, top);
                for (int j = 1; j < parent.getChildCount(); j++) {
                    View next = parent.getChildAt(j);
                    int nextPosition = parent.getChildAdapterPosition(next);
                    if (nextPosition != RecyclerView.NO_POSITION && hasHeader(nextPosition)) {
                        // Example: header height 40 and first child top -100 give max(0, -140) =
                        // 0. If the next section's row starts at 70 with a 40-high header, the
                        // limit is 70 - 40 - 40 = -10, so the sticky header is pushed up by 10.
                        top = Math.min(top, next.getTop() - getHeader(parent, nextPosition).getHeight() - header.getHeight());
                        break;
                    }
                }
            }
            canvas.save();
            canvas.translate(0, top);
            header.draw(canvas);
            canvas.restore();
            drawn.put(position, new Rect(0, top, header.getWidth(), top + header.getHeight()));
        }
    }

    /**
     * Adapter position of the header drawn at (x, y), or NO_POSITION.
     */
    int findHeaderPositionUnder(int x, int y) {
        for (int i = 0; i < drawn.size(); i++) {
            if (drawn.valueAt(i).contains(x, y)) return drawn.keyAt(i);
        }
        return RecyclerView.NO_POSITION;
    }

    long getHeaderId(int position) {
        return adapter.getHeaderId(position);
    }

    /**
     * Forgets the made headers, so changed data gets new ones.
     */
    public void invalidateHeaders() {
        headers.clear();
    }
}
