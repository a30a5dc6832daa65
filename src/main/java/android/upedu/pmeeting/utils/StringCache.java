/*
 * Keeps one process-wide list of names behind a lazily created singleton. The list is static, so
 * it outlives reset. reset clears the list and drops the cached reference, yet getInstance then
 * returns the same holder object.
 */
package android.upedu.pmeeting.utils;

import java.util.ArrayList;
import java.util.List;

public class StringCache {
    private StringCache() {
    }

    private static class InstanceHolder {
        private static final StringCache INSTANCE = new StringCache();
    }

    public static StringCache getInstance() {
        if (instance == null) {
            instance = InstanceHolder.INSTANCE;
        }
        return instance;
    }

    private static final List<String> list = new ArrayList<>();

    private static StringCache instance;

    /**
     * Only add skips duplicates; addAll appends everything as given.
     */
    public void add(String participantName) {
        if (!list.contains(participantName))
            list.add(participantName);
    }


    public void remove(String participantName) {

        list.remove(participantName);
    }

    public void addAll(List<String> participantName) {

        list.addAll(participantName);
    }
    public void clearList(List<String> participantName) {

        list.clear();
    }
    public void reset() {
        instance = null;
        list.clear();
    }

    /**
     * Returns the live list, so changes callers make alter the cache.
     */
    public List<String> getList() {
        return list;
    }
}
