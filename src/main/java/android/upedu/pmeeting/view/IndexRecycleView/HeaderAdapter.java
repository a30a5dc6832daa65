package android.upedu.pmeeting.view.IndexRecycleView;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * An adapter that also makes the section headers HeaderItemDecoration draws.
 */
public interface HeaderAdapter<VH extends RecyclerView.ViewHolder> extends HeaderIdProvider {
    VH createHeaderViewHolder(ViewGroup parent);

    void bindHeaderView(VH holder, int position);
}
