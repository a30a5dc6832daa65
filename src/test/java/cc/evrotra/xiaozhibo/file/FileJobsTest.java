/*
 * Drives the course-file jobs end to end under Robolectric. setUp starts the backend, clears app
 * state, stores user 10001 in the config preferences and rebuilds the transfer singletons before
 * each test. Uploads go through UtilAddFile as a picker result and are polled in TaskManager until
 * the record's status reaches 4 or more. Downloads are queued through FileTransferHelper, and
 * finish waits for status 1, runs the queued system downloads, then waits again. The
 * downloaded-files screen reads the same TaskManager records that the helpers write.
 */
package cc.evrotra.xiaozhibo.file;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.LiveRequests.post;
import static testsupport.TestApps.forgetApp;
import static testsupport.Waits.await;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.upedu.filetransfer.bean.FileDownloadItem;
import android.upedu.filetransfer.db.TaskManager;
import android.upedu.filetransfer.observer.PositionProgressObserver;
import android.upedu.filetransfer.observer.ProgressObserverManager;
import android.upedu.filetransfer.utils.FileParams;
import android.upedu.filetransfer.utils.FileTransferHelper;
import android.upedu.filetransfer.utils.FileTransferManager;
import android.upedu.greendao.FileRecord;
import android.net.Uri;

import cc.evrotra.live.file.fileutils.UtilAddFile;
import cc.evrotra.xiaozhibo.R;
import cc.evrotra.xiaozhibo.TCApplication;
import cc.evrotra.xiaozhibo.bean.DownloadFileBean;
import cc.evrotra.xiaozhibo.service.XzbFileManageService;
import cc.evrotra.xiaozhibo.utils.file.FileMD5Util;
import cc.evrotra.xiaozhibo.view.MMFileUtil;
import cc.evrotra.xiaozhibo.xzbnet.XzbConstantsOnline;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.BackendServer;
import testsupport.FileService;
import testsupport.SystemDownloads;

/** The course-file jobs of the live module against the backend replacement (course 501, user 10001). */
@RunWith(RobolectricTestRunner.class)
public class FileJobsTest {

    /**
     * Extra data attached to every upload and download queued here; it names course 501, the same
     * id that the upload callback reports as its folder and that courseFiles posts as courseId.
     */
    private static final String COURSE = "{\"courseId\":\"501\",\"courseName\":\"产品设计入门\",\"courseType\":\"0\"}";
    private final Application app = RuntimeEnvironment.getApplication();
    private Activity activity;
    /**
     * Started in setUp; the download test hands it a reset record to start that transfer again.
     */
    private XzbFileManageService service;

    @Before
    public void setUp() {
        BackendServer.start();
        forgetApp();
        // The uid written here must match the "10001" passed to every TaskManager query below, or
        // those queries find no records.
        app.getSharedPreferences("config", 0).edit().putString("uid", "10001").putString("channelID", "1001").commit();
        TCApplication.initSDK(app);
        // singletons outlive the test's application: start them afresh, as a new process would
        ReflectionHelpers.setStaticField(TaskManager.class, "instance", null);
        // Gives the rebuilt transfer manager a config made from this test's application and
        // registers its download observer before any job is queued.
        FileTransferManager.getInstance().setDaoSession(null).setConfig(new XzbFileConfig(app)).registerDownloadObserver();
        activity = Robolectric.setupActivity(Activity.class);
        // MMFileUtil is set up with the activity before the upload and download helpers use it.
        MMFileUtil.initFileManage(activity);
        service = FileService.start(app);
    }

    /** Picks a file as the course-file dialog does (request 233 image, 234 document) and waits for its record to end. */
    private FileRecord upload(int requestCode, final String path) throws Exception {
        UtilAddFile addFile = new UtilAddFile(activity, null, "test", null);
        addFile.setCallBack(new UtilAddFile.AddFileCallBack() {
            public String getCurrentFolderId() { return "501"; }
            public String getCurrentExtraData() { return COURSE; }
            public String getCurrentFolderType() { return "1"; }
            public String getCurrentFileType() { return "1"; }
            // Left empty because the test delivers the picker result itself through
            // onActivityResult.
            public void startActivityForResult(Intent intent, int requestCode) { }
            public Activity getActivity() { return activity; }
        });
        ArrayList<String> picked = new ArrayList<>(Collections.singletonList(path));
        // The extra key follows the request code: 234 sends SELECTED_DOCS and any other code sends
        // SELECTED_PHOTOS. The 3 and "10001" match the arguments of the queries that follow.
        addFile.onActivityResult(requestCode, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(requestCode == 234 ? "SELECTED_DOCS" : "SELECTED_PHOTOS", picked), 3, "10001");
        // Polls until exactly one record exists for this path under user 10001 and course 501 and
        // its status is 4 or more; a second record for the same path would keep the wait from
        // ending.
        await(() -> {
            List<FileRecord> r = TaskManager.getInstance().queryTasksWithSuffix(path, 0, "10001", 3, "501");
            return r.size() == 1 && r.get(0).getStatus() >= 4;
        });
        // Queries again after the wait, so the caller sees the record's final status, URL and MD5.
        return TaskManager.getInstance().queryTasksWithSuffix(path, 0, "10001", 3, "501").get(0);
    }

    private static File localFile(String name, String text) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), "Documents/" + name);
        f.getParentFile().mkdirs();
        // Appending System.nanoTime makes each file's content, and so its MD5, differ from files
        // left by earlier runs.
        Files.write(f.toPath(), (text + System.nanoTime()).getBytes("UTF-8"));
        return f;
    }

    private static List<DownloadFileBean.FlieBean> courseFiles() throws Exception {
        Map<String, String> p = new HashMap<>();
        p.put("courseId", "501");
        p.put("liveType", "0");
        // Posts courseId 501 and liveType 0 to the download-file endpoint and returns the course's
        // file list, which the download test picks its item from.
        return post(XzbConstantsOnline.DOWNLOAD_FILE, p, DownloadFileBean.class).getEntity().getFlieList();
    }

    /**
     * Counts entries with exactly this URL, so a second registration of the same upload shows up
     * as 2.
     */
    private static int listed(String url) throws Exception {
        int n = 0;
        for (DownloadFileBean.FlieBean f : courseFiles()) if (f.getFileUrl().equals(url)) n++;
        return n;
    }

    @Test
    public void pickedImageIsUploadedRegisteredAndServedBack() throws Exception {
        final List<Float> progress = new ArrayList<>();
        final List<Integer> states = new ArrayList<>();
        // Records every progress value and status reported to the observer for type 3 at position
        // 0, in the order they arrive.
        ProgressObserverManager.getInstance().addObserver(3, 0, new PositionProgressObserver(0) {
            public void update(FileRecord record, float p) {
                progress.add(p);
                states.add(record.getStatus());
            }
        });
        File image = localFile("board.jpg", "image ");

        FileRecord record = upload(233, image.getPath());

        assertEquals(Integer.valueOf(4), record.getStatus());
        assertTrue(record.getFileUrl().startsWith("http://static.example/image/10001/"));
        assertEquals(FileMD5Util.getFileMD5(image), record.getMd5());
        // The progress values must include 98, and the last status reported must be the final 4.
        assertTrue(progress.contains(98f));
        assertEquals(Integer.valueOf(4), states.get(states.size() - 1));
        // Fetching the returned URL must give back exactly the bytes of the local file.
        try (InputStream in = new URL(record.getFileUrl()).openStream()) {
            assertEquals(new String(Files.readAllBytes(image.toPath())), new String(in.readAllBytes()));
        }
        assertEquals(1, listed(record.getFileUrl()));
        // picked again: the kept record is queued anew, the server already holds the bytes
        assertEquals(Integer.valueOf(4), upload(233, image.getPath()).getStatus());
        // The repeat upload adds a second listing with the same URL rather than a new URL.
        assertEquals(2, listed(record.getFileUrl()));
        // a picked file that is gone fails without reaching the server
        FileRecord gone = upload(233, new File(image.getParent(), "gone.jpg").getPath());
        assertEquals(Integer.valueOf(5), gone.getStatus());
        assertEquals(Integer.valueOf(1), gone.getErrorCode());
    }

    private FileRecord download(FileDownloadItem item) throws Exception {
        // Queues a single item with the alternate queue type and the course extra; finish then
        // waits on the record keyed by the item's file id.
        FileTransferHelper.getInstance().queueDownload(new ArrayList<>(Collections.singletonList(item)), "1", "产品设计入门", 3, true,
                COURSE, FileParams.QueueType.TRANSFERTYPE_ALTERNATE.value, true);
        return finish(item.fileId);
    }

    private FileRecord finish(final String fileId) throws Exception {
        // Waits until a download record of type 1 exists for the id and has status 1. Only then
        // are the queued system downloads run, so this job is among them.
        await(() -> !TaskManager.getInstance().queryTasksByKeyAndType(fileId, 1, "10001", 3).isEmpty()
                && TaskManager.getInstance().queryTasksByKeyAndType(fileId, 1, "10001", 3).get(0).getStatus() == 1);
        SystemDownloads.run(app);
        await(() -> TaskManager.getInstance().queryTasksByKeyAndType(fileId, 1, "10001", 3).get(0).getStatus() >= 4);
        return TaskManager.getInstance().queryTasksByKeyAndType(fileId, 1, "10001", 3).get(0);
    }

    @Test
    public void listedFileIsDownloadedIntoTheUsersFolderAndAgainWhenGone() throws Exception {
        // Uploads a document first, so the course listing has a real entry whose URL and MD5 the
        // download can be checked against.
        String url = upload(234, localFile("讲义.txt", "lecture ").getPath()).getFileUrl();
        DownloadFileBean.FlieBean listed = null;
        for (DownloadFileBean.FlieBean f : courseFiles()) if (f.getFileUrl().equals(url)) listed = f;

        FileRecord record = download(MMFileUtil.transformFileData(listed));

        assertEquals(Integer.valueOf(4), record.getStatus());
        // buildStoragePath for the record's name resolves to Download/10001 under external
        // storage, which the next line checks.
        File saved = new File(FileTransferHelper.buildStoragePath(record.getFileName(), 1, 0));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Download/10001/讲义.txt"), saved);
        assertTrue(FileMD5Util.checkFileMD5(saved, listed.getMd5Str()));

        // A copy with a changed URL and file id makes a separate record pointing at a file the
        // server lacks; it must end in status 5 with error code 4.
        FileDownloadItem missing = MMFileUtil.transformFileData(listed);
        missing.url += ".gone";
        missing.fileId += "-gone";
        FileRecord failed = download(missing);
        assertEquals(Integer.valueOf(5), failed.getStatus());
        assertEquals(Integer.valueOf(4), failed.getErrorCode());

        // the file was removed: the record goes back to waiting and the service starts it again
        assertTrue(saved.delete());
        // Setting status 0 and saving it lets startTransfer treat the record as waiting, and
        // finish then downloads it again to the same path.
        record.setStatus(0);
        TaskManager.getInstance().saveTask(record);
        service.startTransfer(3, 1, record);
        assertEquals(Integer.valueOf(4), finish(listed.getFileId()).getStatus());
        assertTrue(FileMD5Util.checkFileMD5(saved, listed.getMd5Str()));
    }

    @Test
    public void downloadedFilesScreenListsOpensAndClearsThem() throws Exception {
        TaskManager tasks = TaskManager.getInstance();
        // Inserts a download record directly, without any transfer, so the screen has exactly one
        // entry; findTask reads it back using the value insertTask returns.
        FileRecord record = tasks.findTask(tasks.insertTask("http://static.example/doc/x.txt", 2, "提纲.txt", 0, 1, "10001", "1",
                "f1", "m1", "3", "2026-12-16 20:00:00", "产品设计入门", 3, COURSE), 1, "10001", 3);
        record.setStatus(4);
        tasks.saveTask(record);
        // Writes a small file where the record's download would be, so opening and clearing act on
        // a real file.
        File file = new File(FileTransferHelper.buildStoragePath("提纲.txt", 1, 0));
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "abc".getBytes());

        AllDownLoadFileActivity screen = Robolectric.setupActivity(AllDownLoadFileActivity.class);
        RecyclerView list = screen.findViewById(R.id.rc_file_list);
        // Idles the main looper so the list can load and lay out its row before the children are
        // counted.
        shadowOf(getMainLooper()).idle();
        assertEquals(1, list.getChildCount());
        list.getChildAt(0).performClick();
        // Clicking the row starts a VIEW intent whose MIME type follows from the .txt name and
        // whose content URI points under Download/10001.
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("text/plain", open.getType());
        assertEquals("content://android.upedu.pmeeting.update.fileprovider/update_apk/Download/10001/提纲.txt", Uri.decode(open.getData().toString()));

        // The clear button opens a confirm dialog. Confirming deletes the file and every download
        // record for the user, then shows the success toast.
        screen.findViewById(R.id.tv_next).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.force_normal_confirm).performClick();
        assertEquals(screen.getString(R.string.clear_file_success), ShadowToast.getTextOfLatestToast());
        assertFalse(file.exists());
        assertTrue(tasks.queryTasksSorted(1, "10001", 3).isEmpty());
        ((DownLoadFileAdapter) list.getAdapter()).upData(Collections.singletonList(record));
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
