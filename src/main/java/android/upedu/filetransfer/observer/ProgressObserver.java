/*
 * Receives progress for a record; FileTransferThread sends -1 on start, stop, completion and
 * failure.
 */
package android.upedu.filetransfer.observer;

import android.upedu.greendao.FileRecord;

public interface ProgressObserver {

    public void update(FileRecord taskRecord, float progress);
}
