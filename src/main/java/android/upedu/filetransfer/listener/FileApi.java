/*
 * Server calls for transfers whose results come back through listeners: get an upload token, check
 * a record's file state, and report an uploaded file's URL.
 */
package android.upedu.filetransfer.listener;

import android.upedu.greendao.FileRecord;

public interface FileApi {

    public void getQINIUToken(int uploadType, String md5, TokenListener listener);

    public void getQINIUToken(FileRecord fileRecord, TokenListener listener);

    public void checkFileStat(FileRecord fileRecord, StatCheckListener listener);

    public void uploadFilePath(String fileUrl, FileRecord fileRecord, UploadListener listener);
}
