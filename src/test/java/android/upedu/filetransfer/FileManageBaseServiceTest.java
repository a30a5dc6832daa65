/*
 * Tests how XzbFileManageService treats the system download of a task while an upload task is also
 * marked running. The helper resets TaskManager, configures FileTransferManager with a one-thread
 * config, starts the service, and stores a running upload and a running download linked to a
 * DownloadManager request. One test fails that request and sends the package's completion
 * broadcast; the other stops owner 0's downloads and expects the system request to be removed.
 */
package android.upedu.filetransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.upedu.filetransfer.db.TaskManager;
import android.upedu.filetransfer.listener.FileApi;
import android.upedu.filetransfer.listener.FileConfig;
import android.upedu.filetransfer.utils.FileParams;
import android.upedu.filetransfer.utils.FileTransferManager;
import android.upedu.greendao.FileRecord;

import cc.evrotra.xiaozhibo.service.XzbFileManageService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FileManageBaseServiceTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private XzbFileManageService service;

    /** A new process's engine with owner 0's upload of a.jpg and download of b.doc both running; answers the download's system id. */
    private long runningUploadAndDownload() {
        // singletons outlive the test's application: start them afresh, as a new process would
        ReflectionHelpers.setStaticField(TaskManager.class, "instance", null);
        FileTransferManager.getInstance().setDaoSession(null).setConfig(new FileConfig() {
            public Context getContext() { return app; }
            public String getRootPath() { return "u1"; }
            public String getFolderPath() { return "u1"; }
            public String getPathFor(String name) { return name; }
            public String getToken() { return XzbFileManageService.class.getName(); }
            public String getDirectoryPath(Integer extra, int type) { return ""; }
            public String getFolderName(int folderId) { return ""; }
            public int getMaxThreads(int type) { return 1; }
            public FileApi getFileApi() { return null; }
        });
        service = Robolectric.setupService(XzbFileManageService.class);
        TaskManager tasks = TaskManager.getInstance();
        // Each row is read back by the key that insertTask returns: the upload with type 0 and the
        // download with type 1, both under "u1" and owner 0.
        FileRecord upload = tasks.findTask(tasks.insertTask("/sdcard/a.jpg", 0, "a.jpg", 0, 0, "u1",
                "1", null, "m1", "10", null, "c1", 0, null), 0, "u1", 0);
        FileRecord download = tasks.findTask(tasks.insertTask("http://files.example/b.doc", 2, "b.doc", 0, 1,
                "u1", "1", "f1", "m2", "20", null, "c1", 0, null), 1, "u1", 0);
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // Enqueues a system download and stores its id on the row, which is what lets a
        // DownloadManager event be matched back to this task.
        long dmId = dm.enqueue(new DownloadManager.Request(Uri.parse(download.getPath())).setTitle("b.doc"));
        // Both rows are saved with status 1, the state the helper's callers treat as running.
        upload.setStatus(1);
        tasks.saveTask(upload);
        download.setStatus(1);
        download.setDownloadId(String.valueOf(dmId));
        tasks.saveTask(download);
        return dmId;
    }

    @Test
    public void failedDownloadAfterRunningUploadIsMarkedFailed() {
        long dmId = runningUploadAndDownload();
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // The outer shadowOf wraps the stored request that the DownloadManager shadow returns, so
        // that request's status can be forced to failed.
        shadowOf(shadowOf(dm).getRequest(dmId)).setStatus(DownloadManager.STATUS_FAILED);

        // Sends the package-scoped completion action, then idles the main looper so the receiver
        // runs before the row is read again.
        app.sendBroadcast(new Intent(app.getPackageName() + ".filetransfer.DOWNLOAD_COMPLETE"));
        shadowOf(Looper.getMainLooper()).idle();

        // Reads the download again by its file key "f1" and type 1; the status and error code
        // checked are the values the service stored for the failure.
        FileRecord stored = TaskManager.getInstance().queryTasksByKeyAndType("f1", 1, "u1", 0).get(0);
        assertEquals(Integer.valueOf(5), stored.getStatus());
        assertEquals(Integer.valueOf(4), stored.getErrorCode());
    }

    @Test
    public void stoppingDownloadsPassesOverTheRunningUpload() {
        long dmId = runningUploadAndDownload();
        service.stopTransfer(0, FileParams.TransferType.TRANSFERTYPE_DOWNLOAD.value);
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // A null request shows that the service removed the system download.
        assertNull(shadowOf(dm).getRequest(dmId));
    }
}
