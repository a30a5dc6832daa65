/*
 * Orders index items by their index letter alone; items with the same letter compare as equal.
 */
package android.upedu.pmeeting.view.IndexRecycleView;

import java.util.Comparator;

/**
 * By index letter: "*" (devices) first, A-Z, then "#".
 */
public class NameComparator implements Comparator<IndexItem> {

    @Override
    public int compare(IndexItem a, IndexItem b) {
        return compareIndex(a.getIndex(), b.getIndex());
    }

    static int compareIndex(String a, String b) {
        return Integer.compare(rank(a), rank(b));
    }

    /**
     * "C" ranks 3; null, lower case and longer strings all rank 27, tying with "#".
     */
    private static int rank(String index) {
        if ("*".equals(index)) return 0;
        if (index == null || !index.matches("[A-Z]")) return 27;
        return index.charAt(0) - 'A' + 1;
    }
}
