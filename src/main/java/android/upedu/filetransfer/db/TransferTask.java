/*
 * Pairs a stored transfer record with the listener TransferWorker notifies; with a null listener
 * the worker saves the record instead.
 */
package android.upedu.filetransfer.db;

import android.upedu.filetransfer.listener.TransferListener;
import android.upedu.greendao.FileRecord;

public class TransferTask {
    public FileRecord record;
    public TransferListener listener;

    public TransferTask(FileRecord record, TransferListener listener) {
        this.record = record;
        this.listener = listener;
    }

}
