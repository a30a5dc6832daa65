package android.upedu.filetransfer.listener;

import android.upedu.greendao.FileRecord;

/**
 * Callbacks for one transfer's lifecycle; each receives the record it concerns.
 */
public interface TransferListener {

    public void onStart(FileRecord fileRecord);

    public void onFailure(FileRecord fileRecord, String strMsg);

    public void onComplete(FileRecord fileRecord);

    public void onProgress(FileRecord fileRecord, double progress);

    public void onPause(FileRecord fileRecord);
}
