package android.upedu.pmeeting.view.IndexRecycleView;

/**
 * Rows grouped by index: rows with the same header id share one header.
 */
public interface HeaderIdProvider {
    long getHeaderId(int position);

    IndexItem getIndexItem(int position);
}
