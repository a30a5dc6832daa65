/*
 * Shared constants for status, file type, grouping, sorting, transfer kind and queue kind, plus
 * static accessors that read FileTransferManager's FileConfig. Each accessor goes through
 * getInstance().getConfig(), so setConfig must have run first or the call throws
 * NullPointerException. Some accessors add defaults on top of the config: the folder path falls
 * back to the root path, directory paths get a resource prefix and a trailing slash, and thread
 * counts are floored at one.
 */
package android.upedu.filetransfer.utils;

import android.content.Context;
import android.upedu.filetransfer.R;
import android.upedu.filetransfer.listener.FileApi;

public class FileParams {

    public static final String SERVICE_NAME = "fileServiceOfNoWIFI";

    public static final String ACTION_FILE_UPLOAD = ".filetransfer.FILEUPLOAD";
    public static final String ACTION_FILE_DOWNLOAD = ".filetransfer.FILEDOWNLOAD";
    public static final String ACTION_FOLDER_CHANGE = ".filetransfer.FOLDERCHANGE";
    public static final String ACTION_FILE_DELETE = ".filetransfer.FILEDEL";
    public static final String ACTION_ALTERNATE_DOWNLOAD = ".filetransfer.FILEALTERNATEDOWNLOAD";
    public static final String ACTION_DOWNLOAD_AGAIN = ".filetransfer.DOWNLOADAGAIN";
    public static final String ACTION_DOWNLOAD_COMPLETE = ".filetransfer.DOWNLOAD_COMPLETE";

    /**
     * Status values stored on FileRecord; FileTransferThread.onFailed writes 5 for a failed task,
     * so 5 must not be reused here.
     */
    public static final int STATE_WAITING = 0x00;
    public static final int STATE_RUNNING = 0x01;
    public static final int STATE_PAUSED = 0x02;
    public static final int STATE_CANCELLED = 0x03;
    public static final int STATE_DONE = 0x04;

    public static final int FILE_TYPE_NONE = 0x00;
    public static final int FILE_TYPE_IMAGE = 0x01;
    public static final int FILE_TYPE_VIDEO = 0x02;
    public static final int FILE_TYPE_AUDIO = 0x03;
    public static final int FILE_TYPE_DOCUMENT = 0x04;
    public static final int FILE_TYPE_OTHER = 0x05;

    public static final int DEFAULT_GROUP = 0x00;
    public static final int DEFAULT_LEVEL = 0x01;
    /**
     * Lower bound applied by getMaxThreads.
     */
    private static final int MIN_LEVEL = 0x01;
    public static final int NO_PARENT = -1;

    public static final int SORT_DEFAULT = 0;
    public static final int SORT_BY_NAME = 1;
    public static final int SORT_BY_TIME = 2;
    public static final int SORT_BY_SIZE = 3;
    public static final int SORT_BY_STATUS = 4;

    public static Context getContext() {
        return FileTransferManager.getInstance().getConfig().getContext();
    }

    public static String getPackageName() {
        Context context = FileTransferManager.getInstance().getConfig().getContext();
        return context.getPackageName();
    }

    // 存储文件的目录名
    public static String getRootPath() {
        return FileTransferManager.getInstance().getConfig().getRootPath();
    }

    // 存储文件的目录名
    public static String getFolderPath() {
        // A folder path that StringUtils.isEmpty rejects falls back to getRootPath.
        String folderPath = FileTransferManager.getInstance().getConfig().getFolderPath();
        if (StringUtils.isEmpty(folderPath)) {
            folderPath = getRootPath();
        }
        return folderPath;
    }

    // token
    public static String getToken() {
        return FileTransferManager.getInstance().getConfig().getToken();
    }

    // 用户接口
    public static FileApi getFileApi() {
        return FileTransferManager.getInstance().getConfig().getFileApi();
    }

    public static String getPathFor(String key) {
        return FileTransferManager.getInstance().getConfig().getPathFor(key);
    }

    public static String getDirectoryPath(Integer extra, int type) {
        String directory = FileTransferManager.getInstance().getConfig().getDirectoryPath(extra, type);
        if (StringUtils.isEmpty(directory)) {
            directory = "";
        }
        // With directory "docs" the result is the prefix resource plus "docs/"; with no directory
        // it is just the prefix, with "/" added only if the prefix does not already end in one.
        String rootPath = getContext().getString(R.string.text_filepath_start) + directory;
        if (!rootPath.endsWith("/")) {
            rootPath = rootPath + "/";
        }
        return rootPath;
    }

    public static String getFolderName(int folderId) {
        return FileTransferManager.getInstance().getConfig().getFolderName(folderId);
    }

    public static int getMaxThreads(int sortType) {
        // The parameter named sortType is passed on as the config's type; a config answer of 0 or
        // -2 is raised to 1, so callers always get at least one thread.
        int maxThreads = FileTransferManager.getInstance().getConfig().getMaxThreads(sortType);
        if (maxThreads < MIN_LEVEL) {
            maxThreads = MIN_LEVEL;
        }
        return maxThreads;
    }

    /**
     * Values match the ints stored as FileRecord transfer types and compared in
     * FileTransferThread; TRANSFERTYPE_OTHER (-1) matches neither upload nor download.
     */
    public enum TransferType {
        TRANSFERTYPE_UPLOAD(0x00),
        TRANSFERTYPE_DOWNLOAD(0x01),
        TRANSFERTYPE_OTHER(-1);
        public int value;

        TransferType(int code) {
            this.value = code;
        }
    }

    /**
     * Passed to UploadQueue and DownloadQueue to select their queue mode; values start at 1, not
     * 0.
     */
    public enum QueueType {
        TRANSFERTYPE_DEFAULT(0x01),
        TRANSFERTYPE_ALTERNATE(0x02);
        public int value;

        QueueType(int code) {
            this.value = code;
        }
    }

}
