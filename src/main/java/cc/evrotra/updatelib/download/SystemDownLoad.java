/*
 * Downloads an APK through the Android DownloadManager and installs it once the download
 * completes. beginDownLoad validates the item and resolves the target file. isNeedDownload then
 * looks up a task id saved in preferences under the file name, and resumes tracking that task if
 * it is pending or running. If no task is adopted, cheakApkFile installs an already valid local
 * file; otherwise downloadAPK enqueues a request, saves its id and registers a completion receiver
 * and a progress observer. On completion, install verifies the file on a worker thread and posts
 * PREPARE_INSTALL to mHandler, while a failed check deletes the file and downloads again, at most
 * three times per instance.
 */
package cc.evrotra.updatelib.download;

import android.annotation.SuppressLint;
import android.app.Application;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import cc.evrotra.updatelib.UpdateResources;
import cc.evrotra.updatelib.listener.DownloadListener;
import cc.evrotra.updatelib.provider.UpdateProvider;
import cc.evrotra.updatelib.util.PackageUtils;
import cc.evrotra.updatelib.util.PrefsHelper;
import cc.evrotra.updatelib.util.StringUtils;
import cc.evrotra.xiaozhibo.utils.file.FileMD5Util;

import java.io.File;

/**************************
 * 调用系统自带的下载管理工具实现下载功能,
 **************************/

public class SystemDownLoad {

    /**
     * Install modes for installApk; any value other than INSTALL_DEFAULT goes to the external
     * install service, but only when its package is installed.
     */
    public static final int INSTALL_DEFAULT = 0;
    public static final int INSTALL_REBOOT = 1;
    public static final int INSTALL_LOADING = 2;
    public static final int INSTALL_SLIENCE = 3;

    /**
     * Marker put in arg1 of the message that triggers installation; progress messages keep arg1 at
     * 0 and carry the percent in what, so they never match it.
     */
    private  final int PREPARE_INSTALL=10000;
    private DownLoadItem item;
    private DownloadObserver observer;
    private DownloadManager.Query query;

    private File fullFile;
    private String downloadPath;
    private DownloadManager downloadManager;
    /**
     * id is the task id read from preferences for the current file name (-1 when none); mTaskId is
     * the task whose completion is being tracked.
     */
    private Long id;
    private Long mTaskId;
    /**
     * Counts downloads restarted after failed verification; install stops restarting once it
     * reaches 3, and nothing lowers it.
     */
    private int downNum = 0;
    /**
     * Guards against registering the receiver twice and against unregistering it when not
     * registered, which Android rejects with an exception.
     */
    private boolean receiverRegistered;
    // 上下文应用 Application
    private Application context;


    /**
     * Created lazily by getInstance without locking; the Application passed on later calls is
     * ignored.
     */
    static SystemDownLoad mSystemDownLoad;
    private DownloadListener mDownLoadFileListener;

    //SystemDownLoad单例分配入口调用,将app的Appliation保存
    public static SystemDownLoad getInstance(Application app) {
        if (mSystemDownLoad == null) {
            mSystemDownLoad = new SystemDownLoad(app);
        }
        return mSystemDownLoad;
    }

    /**
     * Public, so separate instances can also be built; they share no fields with the singleton.
     */
    public SystemDownLoad(Application app) {
        this.context = app;
    }

    /**************************
     * 开始下载
     **************************/

    public void beginDownLoad(DownLoadItem item, DownloadListener downLoadFileListener) {
        try {
            // Rejects names with no ".apk" anywhere (so "a.apk.tmp" passes) and empty URLs; a null
            // name or URL throws and ends in the catch below with the same toast.
            if(!((item.fileName).contains(".apk"))||(item.downLoadUrl).isEmpty()){
                Toast.makeText(context,UpdateResources.string.download_params_error,Toast.LENGTH_SHORT).show();
                return;
            }
            this.item = item;
            this.mDownLoadFileListener = downLoadFileListener;
            // Item and listener must be stored first, because every later step reads them from
            // fields rather than parameters.
            upDateFile();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context,UpdateResources.string.download_params_error,Toast.LENGTH_SHORT).show();
        }
    }

    /**************************
     * 具体实现下载
     **************************/

    private void startDownLoad() {
        // Three gates in order: no saved task is already pending or running, no verified local
        // copy exists (cheakApkFile installs one if found), and the listener does not ask to skip.
        if (isNeedDownload()) {
            if (!cheakApkFile()) {
                if (!mDownLoadFileListener.shouldSkipDownload()) {
                    Log.e(Constant.LOG_NAME,"开始下载了");
                    downloadAPK(item.downLoadUrl);
                }
            }
        }
    }

    /**************************
     * 升级优化总调度
     **************************/

    private void upDateFile() {
        fullFile = initDownLoadFile(item);
        startDownLoad();
    }

    /**************************
     * 初始化一个文件
     **************************/

    public File initDownLoadFile(DownLoadItem item) {
        // With savePath the name is appended directly, so savePath needs a trailing separator:
        // "/sdcard/a" + "x.apk" gives "/sdcard/ax.apk".
        if (StringUtils.isEmpty(item.savePath))
            downloadPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                    .getAbsolutePath() + File.separator + item.fileName;
        else
            downloadPath = item.savePath + item.fileName;
        return new File(downloadPath);
    }


    /***********************************
     * 使用系统下载工具DownloadManager下载APK文件
     * @param url
     ************************************/

    private void downloadAPK(String url) {
        try {
            Log.e(Constant.LOG_NAME,"系统下载");
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setAllowedOverRoaming(false);//漫游网络是否可以下载  （坑点）
            if (item.showSysNotification) {
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);//在通知栏中显示下载进度
            } else {
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);//不显示下载通知
            }
            request.setVisibleInDownloadsUi(true);
            // The destination mirrors initDownLoadFile, so the download lands at fullFile, the
            // file install later verifies.
            if (StringUtils.isEmpty(item.savePath)) {
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, item.fileName);
            } else {
                request.setDestinationUri(Uri.fromFile(fullFile));
            }
            if (downloadManager == null)
                downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            // enqueue returns the task id; saving it under the file name lets isNeedDownload find
            // the same task on a later run.
            mTaskId = downloadManager.enqueue(request);
            PrefsHelper.getInstance(context).putLong(item.fileName, mTaskId);
            // The completion receiver and the progress observer both follow the mTaskId set just
            // above.
            registerCompleteReceiver();
            setDownloadObserver(mTaskId);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context,UpdateResources.string.url_error_retry_a_little_later,Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Bound to the Looper current when the instance is built; it handles both the PREPARE_INSTALL
     * message from install and the percent messages from DownloadObserver.
     */
    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.arg1 == PREPARE_INSTALL) {
                // The listener can take over installation by returning true; otherwise the default
                // installer is used.
                if(!mDownLoadFileListener.interceptInstall(fullFile)){
                    installApk(fullFile);
                }
            } else {
                mDownLoadFileListener.onProgress(msg.what);
                Log.e(Constant.LOG_NAME,""+msg.what);
            }
        }
    };

    /**
     * The broadcast's own download id is not read; checkDownloadStatus looks up mTaskId instead.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            checkDownloadStatus();
        }
    };

    private void registerCompleteReceiver() {
        if (!receiverRegistered) {
            context.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            receiverRegistered = true;
        }
    }

    private void unregisterCompleteReceiver() {
        if (receiverRegistered) {
            context.unregisterReceiver(receiver);
            receiverRegistered = false;
        }
    }

    //检查是否下载完成，并安装APK
    private void checkDownloadStatus() {
        // The query object is shared with isNeedDownload, so its filter is set to mTaskId again on
        // every call.
        if (query == null)
            query = new DownloadManager.Query();
        query.setFilterById(mTaskId);

        Cursor c = downloadManager.query(query);
        if (c != null && c.moveToFirst()) {
            // PAUSED, PENDING and RUNNING leave the receiver registered to wait for the next
            // broadcast.
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (status) {
                case DownloadManager.STATUS_PAUSED:
                    break;
                case DownloadManager.STATUS_PENDING:
                    break;
                case DownloadManager.STATUS_RUNNING:
                    break;
                case DownloadManager.STATUS_SUCCESSFUL://完成
                    Log.e(Constant.LOG_NAME,">>>下载完成");
                    Log.e(Constant.LOG_NAME,">>>" + downloadPath);
                    // After unregistering, later completion broadcasts no longer reach this
                    // method.
                    unregisterCompleteReceiver();
                    mDownLoadFileListener.onDownloadComplete();
                    install();
                    break;
                case DownloadManager.STATUS_FAILED://失败
                    Log.e(Constant.LOG_NAME,">>>下载失败");
                    unregisterCompleteReceiver();
                    mDownLoadFileListener.onDownloadFailed();
                    break;
            }
        }
        if (c != null) {
            c.close();
        }
    }

    //递归删除文件，目录
    private void deleteFile(File file) {
        // Removes a directory's children first so the directory is empty before its own delete;
        // results of delete are not checked.
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteFile(files[i]);
                }
            }
            // Removes the emptied directory; for a plain file it repeats the delete above.
            file.delete();
        }
    }


    /**************************
     * 安装程序
     **************************/

    private void install() {

        // MD5 hashing and archive parsing run off the calling thread, and the result goes back to
        // the Handler's thread through mHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.e(Constant.LOG_NAME,"准备安装");
                // An empty md5 skips the hash check, but the file must still parse as a package
                // archive.
                if ((StringUtils.isEmpty(item.md5) || FileMD5Util.checkFileMD5(fullFile, item.md5))
                        && checkInatllApkInfo(context, fullFile.getPath())) {
                    Message msg = new Message();
                    msg.arg1 = PREPARE_INSTALL;
                    mHandler.sendMessage(msg);
                } else {
                    Log.e(Constant.LOG_NAME,"Md5校验失败" +item.packageName);
                    // The bad file is removed and startDownLoad runs again from this worker
                    // thread, so the same download checks apply to the retry.
                    deleteFile(fullFile);
                    if (downNum < 3) {
                        downNum++;
                        startDownLoad();
                    }
                }
            }
        }).start();
    }

    //检查手机是否存在item所对应的APK文件，如果有，检查是否需要安装
    private boolean cheakApkFile() {
        //本地文件存在，MD5校验通过
        if (fullFile.exists() && (StringUtils.isEmpty(item.md5)
                || FileMD5Util.checkFileMD5(fullFile, item.md5)) && checkInatllApkInfo(context, fullFile.getPath())) {
            Log.e(Constant.LOG_NAME,"APK文件存在，并通过校验");
            if(!mDownLoadFileListener.interceptInstall(fullFile)){
                installApk(fullFile);
            }
            // true tells startDownLoad not to download, whether or not the listener intercepted
            // the install.
            return true;
        }

        //本地文件存在，但是没有通过MD5校验,则下载新包
        if (fullFile.exists()) {
            Log.e(Constant.LOG_NAME,"APK文件存在，没有通过校验");
            // Removes the task recorded under this file name from DownloadManager and deletes the
            // invalid file before a fresh download.
            downloadManager.remove(id);
            deleteFile(fullFile);
        }
        return false;
    }


    //检查手机是否存在item所对应的APK文件
    public boolean checkApkFile(DownLoadItem item) {
        // Same checks as cheakApkFile for any item, but without installing or touching
        // DownloadManager; it also overwrites downloadPath through initDownLoadFile.
        File file = initDownLoadFile(item);
        if (file.exists() && (StringUtils.isEmpty(item.md5)
                || FileMD5Util.checkFileMD5(file, item.md5)) && checkInatllApkInfo(context, file.getPath())) {
            Log.e(Constant.LOG_NAME,"APK文件存在，并通过校验");
            return true;
        }

        //本地文件存在，但是没有通过MD5校验,则下载新包
        if (file.exists()) {
            Log.e(Constant.LOG_NAME,"APK文件存在，没有通过校验");
            deleteFile(file);
        }
        return false;
    }

    /**************************
     * 安装文件
     * @param fullFile
     **************************/

    public void installApk(File fullFile){
        installApk(fullFile,INSTALL_DEFAULT,"");
    }

    public void installApk(File fullFile, int installType, String tipString){
        // The system installer opens for INSTALL_DEFAULT or when the multitask package is missing;
        // only the other case uses the external service.
        if(installType == INSTALL_DEFAULT
                || !PackageUtils.isAppInstalled(context,"android.evrotra.multitask")){
            startInstallDefault(fullFile);
        }else{
            startInstallService(fullFile, installType, tipString);
        }
    }

    //以原生的方式安装APK
    private void startInstallDefault(File fullFile){
        try {
            Intent install = new Intent(Intent.ACTION_VIEW);
            // From Android 7.0 a file URI can't be handed to another app, so a content URI with
            // read permission is built; its authority must match the provider declared as the app
            // package plus ".update.fileprovider".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                //Android 7.0 适配；从Application启动Activity需要NEW_TASK
                install.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri contentUri = UpdateProvider.getUriForFile(context,context.getPackageName()+".update.fileprovider", fullFile);
                install.setDataAndType(contentUri, "application/vnd.android.package-archive");
            } else {
                install.setDataAndType(Uri.fromFile(fullFile), "application/vnd.android.package-archive");
                // NEW_TASK is needed because the Context is an Application, not an Activity.
                install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(install);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context,"APK文件安装失败",Toast.LENGTH_SHORT).show();
        }
    }

    //通过外部安装服务安装APK
    private void startInstallService(File fullFile, int installType, String tipString){
        if(StringUtils.isEmpty(tipString)){
            tipString = "应用安装中，请稍候...";
        }
        // Explicit component intent; the file path, tip text and install type go as extras for the
        // service to read.
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName("android.evrotra.multitask", "android.evrotra.multitask.service.InstallService");
        intent.setComponent(componentName);
        intent.putExtra("appFilePath", fullFile.getPath());
        intent.putExtra("tipString", tipString);
        intent.putExtra("installType", installType);
        context.startService(intent);
    }


    /**
     * 判断下载状态
     *
     * @return
     */
    private boolean isNeedDownload() {
        // Defaults to true: no saved id, no row, or a paused, successful or failed task all lead
        // on to a download.
        boolean down = true;
        if (query == null) {
            query = new DownloadManager.Query();
        }
        if (downloadManager == null)
            //实例化下载管理器
            downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

        // Returns -1 when no id was saved for this file name, which skips the whole lookup below.
        id = PrefsHelper.getInstance(context).getLong(
                item.fileName);

        if (id != -1l) {
            query.setFilterById(id);
            Cursor cursor = downloadManager.query(query);
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor
                        .getColumnIndex(DownloadManager.COLUMN_STATUS);
                int status = cursor.getInt(columnIndex);
                switch (status) {
                    case DownloadManager.STATUS_PAUSED://暂停
                        break;
                    case DownloadManager.STATUS_PENDING://延迟
                        // A pending task is adopted for completion only; no progress observer is
                        // set for it.
                        mTaskId = id;
                        registerCompleteReceiver();
                        down = false;
                        break;
                    case DownloadManager.STATUS_RUNNING://正在下载
                        Toast.makeText(
                                context,
                                "正在下载...",
                                Toast.LENGTH_SHORT).show();
                        // Re-reads the same saved id, here with default 0; an id of 0 makes
                        // setDownloadObserver report progress -1 instead of observing.
                        setDownloadObserver(PrefsHelper.getInstance(context).getLong(
                                item.fileName,0l));
                        mTaskId = id;
                        registerCompleteReceiver();
                        down = false;
                        break;
                    case DownloadManager.STATUS_SUCCESSFUL://完成
                        break;
                    case DownloadManager.STATUS_FAILED://重新下载
                        break;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        }

        return down;
    }

    /**
     * 校验apk包
     *
     * @param ctx
     * @param fileFullName
     * @return
     */
    public boolean checkInatllApkInfo(Context ctx, String fileFullName) {
        // Returns true only when PackageManager parses the file as an APK; null info or an
        // exception gives false.
        boolean result = false;
        try {
            Log.e(Constant.LOG_NAME,"安装包完整");
            PackageManager pm = ctx.getPackageManager();
            PackageInfo info = pm.getPackageArchiveInfo(fileFullName,
                    PackageManager.GET_ACTIVITIES);
            if (info != null) {
                result = true;
            }

        } catch (Exception e) {
            Log.e(Constant.LOG_NAME,"安装包不完整");
            e.printStackTrace();
        }
        return result;

    }

    /**
     * 下载apk监听器
     *
     * @param downloadId
     */
    private void setDownloadObserver(long downloadId) {
        // Only one observer is kept; the previous one is removed before a new one is registered.
        if (observer != null) {
            context.getContentResolver().unregisterContentObserver(observer);
        }
        if (downloadId == 0l) {
            mDownLoadFileListener.onProgress(-1);
        } else {
            observer = new DownloadObserver(this.mHandler, context, downloadId);
            // Observes the whole downloads authority including descendants, so any download's
            // change calls onChange, which then queries only its own id.
            context.getContentResolver().registerContentObserver(
                    Uri.parse("content://downloads/"), true, observer);
        }
    }

    /**
     * 注销下载监听器
     */
    public void onDestroy() {
        // Drops queued progress and install messages, so no callbacks arrive after this.
        if(mHandler != null){
            mHandler.removeCallbacksAndMessages(null);
        }
        if(observer != null){
            context.getContentResolver().unregisterContentObserver(observer);
        }
    }


}
