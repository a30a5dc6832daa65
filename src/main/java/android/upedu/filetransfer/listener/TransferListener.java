/*
 * Lifecycle callbacks for one transfer record; FileTransferThread implements them to update
 * status, free queue slots and notify progress observers.
 */
package android.upedu.filetransfer.listener;

import android.upedu.greendao.FileRecord;

public interface TransferListener {

    public void onStarted(FileRecord fileRecord);

    public void onFailed(FileRecord fileRecord, String strMsg);

    public void onCompleted(FileRecord fileRecord);

    public void onProgress(FileRecord fileRecord, double progress);

    public void onStopped(FileRecord fileRecord);
}
