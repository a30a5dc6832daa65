/*
 * Orders items by their channel index, with NameComparator.compareIndex doing the comparison
 * itself.
 */
package android.upedu.pmeeting.view.IndexRecycleView;

import java.util.Comparator;

/**
 * As NameComparator, by the channel-name index.
 */
public class ChannelNameComparator implements Comparator<IndexItem> {

    @Override
    public int compare(IndexItem a, IndexItem b) {
        return NameComparator.compareIndex(a.getChannelIndex(), b.getChannelIndex());
    }
}
