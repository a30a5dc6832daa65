/*
 * Process-wide registry that routes progress to observers by owner id and then by transfer type,
 * stored as a SparseArray of SparseArrays of ProgressObserverList. Observers register for an owner
 * and a type; notifyProgress takes those two keys from the FileRecord and forwards only to the
 * matching list. Lookups, inserts and iteration have no locking.
 */
package android.upedu.filetransfer.observer;

import android.util.SparseArray;
import android.upedu.greendao.FileRecord;

public class ProgressObserverManager {

    private static ProgressObserverManager instance;

    private SparseArray<SparseArray<ProgressObserverList>> observers;

    private ProgressObserverManager() {
        observers = new SparseArray<SparseArray<ProgressObserverList>>();
    }

    public static ProgressObserverManager getInstance() {
        if (instance == null) {
            instance = new ProgressObserverManager();
        }
        return instance;
    }

    /**
     * Creates the owner level and the type list on first use; SparseArray.append also accepts keys
     * smaller than existing ones by falling back to a normal insert, so key order does not matter
     * here.
     */
    public void addObserver(int ownerId, int type, ProgressObserver observer) {
        if (observers.get(ownerId) == null) {
            observers.append(ownerId, new SparseArray<ProgressObserverList>());
        }

        SparseArray<ProgressObserverList> taskObservers = observers.get(ownerId);
        ProgressObserverList observerList = taskObservers.get(type);
        if (observerList == null) {
            observerList = new ProgressObserverList();
            taskObservers.append(type, observerList);
        }
        observerList.addObserver(observer);
    }

    /**
     * Leaves emptied lists and owner entries in place; a null observer or an unknown owner or type
     * does nothing.
     */
    public void removeObserver(int ownerId, int type, ProgressObserver observer) {
        if (observers.get(ownerId) != null) {
            ProgressObserverList obsrvList = observers.get(ownerId).get(type);
            if (obsrvList != null && observer != null) {
                obsrvList.removeObserver(observer);
            }
        }
    }

    public void notifyProgress(FileRecord taskRecord, float progress) {
        if (taskRecord == null) {
            return;
        }
        // Owner id and transfer type from the record must equal the ints used in addObserver;
        // owner 7 with type 1 reaches only observers added with (7, 1). An unregistered pair is a
        // no-op.
        int ownerId = Integer.valueOf(taskRecord.getOwnerId());
        if (observers.get(ownerId) != null) {
            ProgressObserverList observerList = observers.get(ownerId).get(taskRecord.getTransferType());
            if (observerList != null) {
                observerList.notifyProgress(taskRecord, progress);
            }
        }
    }

    // a negative ownerId clears the observers of all owners
    public void clearObservers(int ownerId) {
        // Clears the lists but keeps their keys, so later addObserver calls reuse the same list
        // objects.
        if (ownerId < 0) {
            int size = observers.size();
            for (int i = 0; i < size; i++) {
                SparseArray<ProgressObserverList> topics = observers.valueAt(i);
                if (topics == null) continue;
                int topicCount = topics.size();
                for (int j = 0; j < topicCount; j++) {
                    ProgressObserverList obsList = topics.valueAt(j);
                    if (obsList != null) obsList.clear();
                }
            }
        } else {
            SparseArray<ProgressObserverList> topics = observers.get(ownerId);
            if (topics != null) {
                int topicCount = topics.size();
                for (int i = 0; i < topicCount; i++) {
                    ProgressObserverList obsList = topics.valueAt(i);
                    if (obsList != null) obsList.clear();
                }
            }
        }
    }

}
