/*
 * Collects the distinct index letters of the attached RecyclerView's rows, in row order, together
 * with the first row position of each, and draws them centred vertically. A touch maps its y to
 * one of those letters and scrolls that letter's first row to the top. The lists are a snapshot
 * taken by setupWithRecycler, so a new sort mode or changed adapter data shows only after calling
 * it again.
 */
package android.upedu.pmeeting.view.IndexRecycleView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The letter strip of a RecyclerView whose adapter is a HeaderIdProvider: shows the index letters
 * the rows have (by name, or by channel name) and scrolls to a touched letter's first row.
 */
public class ZSideBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<String> letters = new ArrayList<>();
    /**
     * positions.get(i) is the first adapter position whose letter is letters.get(i).
     */
    private final List<Integer> positions = new ArrayList<>();
    private RecyclerView recyclerView;
    private boolean sortChannelName;

    public ZSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.rgb(0x01, 0x88, 0xFB));
        setTextSizeNormal(true);
    }

    public void setIsSortChannelName(boolean sortChannelName) {
        this.sortChannelName = sortChannelName;
    }

    public void setTextSizeNormal(boolean normal) {
        // 12 sp when normal, 10 sp otherwise.
        paint.setTextSize((normal ? 12 : 10) * getResources().getDisplayMetrics().scaledDensity);
        invalidate();
    }

    public void setupWithRecycler(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        letters.clear();
        positions.clear();
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter instanceof HeaderIdProvider) {
            for (int i = 0; i < adapter.getItemCount(); i++) {
                IndexItem item = ((HeaderIdProvider) adapter).getIndexItem(i);
                // Rows with no item or no letter are skipped; each letter is kept once, at its
                // first row.
                String letter = item == null ? null : sortChannelName ? item.getChannelIndex() : item.getIndex();
                if (letter != null && !letters.contains(letter)) {
                    letters.add(letter);
                    positions.add(i);
                }
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (letters.isEmpty()) return;
        // Each cell is at most 1.6 text heights, so a short list is packed in the middle rather
        // than spread over the whole height.
        float cell = Math.min(getHeight() / (float) letters.size(), paint.getTextSize() * 1.6f);
        float top = (getHeight() - cell * letters.size()) / 2;
        for (int i = 0; i < letters.size(); i++) {
            canvas.drawText(letters.get(i), getWidth() / 2f, top + cell * i + cell * 0.8f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (letters.isEmpty() || recyclerView == null) return false;
        float cell = Math.min(getHeight() / (float) letters.size(), paint.getTextSize() * 1.6f);
        // Example: height 1000, 5 letters and text size 30 give cell = min(200, 48) = 48 and strip
        // top = (1000 - 240) / 2 = 380; y 430 then gives (430 - 380) / 48 = 1.04, so index 1. The
        // cast truncates toward zero, so a y less than one cell above the strip also gives index
        // 0.
        int index = (int) ((event.getY() - (getHeight() - cell * letters.size()) / 2) / cell);
        if (index >= 0 && index < letters.size()) {
            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(positions.get(index), 0);
        }
        return true;
    }
}
