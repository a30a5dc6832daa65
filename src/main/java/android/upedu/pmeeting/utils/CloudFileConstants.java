/*
 * Holds intent action names for upload, download and folder changes, integer transfer states, and
 * the local folder for stored files. The local root path is built once, at class load, from the
 * external storage directory plus the folder name; for example, /storage/emulated/0 gives
 * /storage/emulated/0/CloudBusinessFile/.
 */
package android.upedu.pmeeting.utils;

import android.os.Environment;

/**
 * 文件传输功能常量类
 */
public class CloudFileConstants {

    // 上传
    public static final String ACTION_UPLOAD = "cc.evrotra.cbs.FILEUPLOAD";

    // 下载
    public static final String ACTION_DOWNLOAD = "cc.evrotra.cbs.FILEDOWNLOAD";

    // 改变文件夹
    public static final String ACTION_FOLDER_CHANGE = "cc.evrotra.cbs.FOLDERCHANGE";

    /**
     * Plain int codes 0 to 4, compared by value.
     */
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_RUNNING = 1;
    public static final int STATUS_PAUSED = 2;
    public static final int STATUS_FAILED = 3;
    public static final int STATUS_DONE = 4;

    /**
     * 存放文件的文件夹
     */
    public static final String ROOT_FOLDER = "/CloudBusinessFile/";

    /**
     * 本地文件地址
     */
    public static final String LOCAL_ROOT_PATH = Environment.getExternalStorageDirectory() + ROOT_FOLDER;

}
