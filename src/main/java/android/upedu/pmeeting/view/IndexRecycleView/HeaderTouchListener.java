/*
 * Turns a single tap on a header drawn by the decoration into a click sound and an onHeaderClick
 * call carrying the header view, its adapter position and its header id. Touches reach the gesture
 * detector only while a listener is set.
 */
package android.upedu.pmeeting.view.IndexRecycleView;

import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Reports taps on the headers HeaderItemDecoration draws.
 */
public class HeaderTouchListener implements RecyclerView.OnItemTouchListener {
    private final GestureDetector detector;
    private ItemClickListener listener;

    public interface ItemClickListener {
        void onHeaderClick(View header, int headerPosition, long headerId);
    }

    public HeaderTouchListener(final RecyclerView recyclerView, final HeaderItemDecoration decoration) {
        detector = new GestureDetector(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                int position = decoration.findHeaderPositionUnder((int) e.getX(), (int) e.getY());
                // A tap outside every recorded header rectangle returns false, so the event is not
                // intercepted and goes on to the rows.
                if (position == RecyclerView.NO_POSITION) return false;
                recyclerView.playSoundEffect(android.view.SoundEffectConstants.CLICK);
                if (listener != null) {
                    listener.onHeaderClick(decoration.getHeader(recyclerView, position), position, decoration.getHeaderId(position));
                }
                return true;
            }
        });
    }

    public void setOnHeaderClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        // The detector returns true only for the up event of a tap that hit a header, so only that
        // event is intercepted.
        return listener != null && detector.onTouchEvent(e);
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
