package android.upedu.filetransfer.observer;

import android.upedu.greendao.FileRecord;

public interface ProgressObservable {

    // add observer to list.
    public void addObserver(ProgressObserver observer);

    // remove observer from list
    public void removeObserver(ProgressObserver observer);

    // notify progress changed.
    public void notifyProgress(FileRecord taskRecord, float progress);

    /**
     * Drops every observer; later notifications reach no one until observers are added again.
     */
    public void clear();
}
