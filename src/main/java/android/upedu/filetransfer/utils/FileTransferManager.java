/*
 * Process-wide singleton that holds the FileConfig, lazily builds the resumable upload manager and
 * the greenDAO session, and registers a content observer on the downloads provider. setConfig must
 * come first: every init and register method does nothing without a config, and getUploadManager
 * and getDaoSession then return null. Setters let callers inject a ready UploadManager or
 * DaoSession instead, which the lazy getters then keep.
 */
package android.upedu.filetransfer.utils;

import android.net.Uri;
import android.upedu.filetransfer.DownloadObserver;
import android.upedu.filetransfer.listener.FileConfig;
import android.upedu.greendao.DaoMaster;
import android.upedu.greendao.DaoSession;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.KeyGenerator;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.persistent.FileRecorder;

import java.io.File;

import org.greenrobot.greendao.database.Database;

public class FileTransferManager {

    private static FileTransferManager instance;
    /**
     * Registered with notifyForDescendants true, so changes to any row under this URI reach the
     * observer.
     */
    private final static Uri DOWNLOADS_URI = Uri.parse("content://downloads/my_downloads");

    private FileConfig config;
    private DownloadObserver downloadObserver;
    private UploadManager uploadManager;
    private DaoSession daoSession;

    private FileTransferManager() {

    }

    public static FileTransferManager getInstance() {
        if (instance == null) {
            instance = new FileTransferManager();
        }
        return instance;
    }

    public FileTransferManager setConfig(FileConfig config) {
        this.config = config;
        return this;
    }

    /**
     * Only the latest observer is kept in the field, so unregister before calling this again.
     */
    public FileTransferManager registerDownloadObserver() {
        if (config != null) {
            downloadObserver = new DownloadObserver(null);
            config.getContext().getContentResolver().registerContentObserver(
                    DOWNLOADS_URI, true, downloadObserver
            );
        }
        return this;
    }

    public FileTransferManager unregisterDownloadObserver() {
        if (config != null && downloadObserver != null) {
            config.getContext().getContentResolver().unregisterContentObserver(downloadObserver);
        }
        return this;
    }

    public FileConfig getConfig() {
        return config;
    }

    /**
     * 设置上传管理器
     */
    public FileTransferManager setUploadManager(UploadManager uploadManager) {
        this.uploadManager = uploadManager;
        return this;
    }

    public FileTransferManager initUploadManager() {
        if (config != null) {
            FileRecorder recorder = null;
            try {
                // If the recorder cannot be created, the exception is printed and recorder stays
                // null, so the configuration receives a null recorder.
                recorder = new FileRecorder(FileTransferHelper.getDefaultStorageDirectory());
            } catch (Exception e) {
                e.printStackTrace();
            }

            KeyGenerator keyGen = new KeyGenerator() {
                @Override
                public String gen(String key, File file) {
                    // The resume record name is the key, then "_._", then the reversed absolute
                    // path; key "k" and file "/a/b.txt" give "k_._txt.b/a/".
                    return key + "_._" + new StringBuffer(file.getAbsolutePath()).reverse();
                }
            };
            // This local Configuration shadows the config field, so UploadManager below receives
            // it rather than the FileConfig. With 256 KiB chunks and a 512 KiB threshold, a 600
            // KiB file is sent in three chunks of 256, 256 and 88 KiB.
            Configuration config = new Configuration.Builder()
                    .chunkSize(256 * 1024)  //分块上传时，每块的大小
                    .putThreshhold(512 * 1024)  // 启用分块上传阀值。当达到这个阀值时，开始分块上传。
                    .connectTimeout(10) // 链接超时（秒）
                    .responseTimeout(60) // 一次请求的最大响应时间（秒）
                    .recorder(recorder)  // 分块上传时，断点续传的记录文件
                    .recorder(recorder, keyGen)  // keyGen 分块上传时，为每个文件生成断点记录文件名
                    .zone(FixedZone.zone0)  // 设置区域
                    .build();
            uploadManager = new UploadManager(config);
        }
        return this;
    }

    public UploadManager getUploadManager() {
        if (uploadManager == null) {
            initUploadManager();
        }
        return uploadManager;
    }

    /**
     * 设置dao管理器
     */
    public FileTransferManager setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        return this;
    }

    public FileTransferManager initDaoSession() {
        if (config != null) {
            // DevOpenHelper drops and recreates every table when the schema version rises, so
            // stored transfer records do not survive an upgrade; each call opens a fresh helper
            // and replaces the session.
            DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(config.getContext(), "fileTransfers-db", null);
            Database db = helper.getWritableDb();
            daoSession = new DaoMaster(db).newSession();
        }
        return this;
    }

    public DaoSession getDaoSession() {
        if (daoSession == null) {
            initDaoSession();
        }
        return daoSession;
    }

}
