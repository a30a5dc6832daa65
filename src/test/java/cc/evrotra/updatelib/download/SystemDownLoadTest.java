/*
 * Tests SystemDownLoad against Robolectric's DownloadManager shadow. After a download is queued,
 * the test copies a prebuilt APK to the requested destination, marks the request successful and
 * broadcasts completion. It then checks that the listener was called once and that the install
 * intent carries the expected content URI. A second test shows that a kept APK failing its MD5
 * check is deleted. setUp places the public Download folder under the storage root and clears
 * FileProvider's cache.
 */
package cc.evrotra.updatelib.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Waits.await;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

import cc.evrotra.updatelib.listener.DownloadListener;
import cc.evrotra.updatelib.util.PrefsHelper;
import cc.evrotra.xiaozhibo.utils.file.FileMD5Util;

@RunWith(RobolectricTestRunner.class)
public class SystemDownLoadTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A prebuilt APK in the build's target folder, whose MD5 becomes the item's expected checksum.
     */
    private final File apk = new File("target/app.apk");
    private final DownLoadItem item = new DownLoadItem();

    @Before
    public void setUp() {
        // as on a device, the public Download folder lies under the storage root
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // each test has its own storage root, while FileProvider keeps the roots it saw first
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(android.support.v4.content.FileProvider.class, "sCache").clear();
        item.fileName = "会议4.02.apk";
        item.downLoadUrl = "http://meet-api.example/app.apk";
        // The checksum matches the APK that the test copies in, so the finished download passes
        // the check.
        item.md5 = FileMD5Util.getFileMD5(apk);
    }

    @Test
    public void downloadedApkIsCheckedAndHandedToTheInstaller() throws Exception {
        final int[] completed = new int[1];
        SystemDownLoad downLoad = new SystemDownLoad(app);
        downLoad.beginDownLoad(item, new DownloadListener() {
            public void onProgress(int progress) {}
            public boolean shouldSkipDownload() { return false; }
            public boolean interceptInstall(File file) { return false; }
            public void onDownloadComplete() { completed[0]++; }
            public void onDownloadFailed() {}
        });

        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadowManager = shadowOf(manager);
        // The download id is read back from PrefsHelper under the file name, where the download
        // stores it.
        DownloadManager.Request request = shadowManager.getRequest(PrefsHelper.getInstance(app).getLong(item.fileName));
        ShadowDownloadManager.ShadowRequest shadowRequest = Shadow.extract(request);
        File saved = new File(shadowRequest.getDestination().getPath());
        // The requested destination must be the file that initDownLoadFile computes for the item.
        assertEquals(downLoad.initDownLoadFile(item), saved);
        Files.copy(apk.toPath(), saved.toPath());
        // The request is marked successful before the broadcast, so the receiver finds a finished
        // download.
        shadowRequest.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        // Completion is reported exactly once.
        assertEquals(1, completed[0]);
        // Uri.decode restores the percent-encoded file name so it can be compared as text.
        assertEquals("content://android.upedu.pmeeting.update.fileprovider/update_apk/Download/" + item.fileName,
                Uri.decode(install.getData().toString()));
    }

    @Test
    public void keptApkFailingMd5IsDeleted() throws Exception {
        SystemDownLoad downLoad = new SystemDownLoad(app);
        File kept = downLoad.initDownLoadFile(item);
        kept.getParentFile().mkdirs();
        Files.copy(apk.toPath(), kept.toPath());
        // With a checksum that differs from the file's, checkApkFile returns false and removes the
        // file.
        item.md5 = "00000000000000000000000000000000";
        assertFalse(downLoad.checkApkFile(item));
        assertFalse(kept.exists());
    }
}
