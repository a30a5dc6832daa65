/*
 * Supplied through FileTransferManager.setConfig; FileParams reads the context, paths, token,
 * folder names, thread limits and FileApi from it.
 */
package android.upedu.filetransfer.listener;

import android.content.Context;

public interface FileConfig {

    public Context getContext();

    public String getRootPath();

    public String getFolderPath();

    public String getPathFor(String strName);

    public String getToken();

    public String getDirectoryPath(Integer extra, int type);

    public String getFolderName(int folderId);

    public int getMaxThreads(int type);

    public FileApi getFileApi();
}
