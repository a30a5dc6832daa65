/*
 * Keeps the installed app up to date. A start command either asks the update server for an
 * UpdateBean or takes one from the intent. It then compares that bean's version with the installed
 * one and, when the bean's version is newer and has a download URL, hands the APK to
 * SystemDownLoad. When the library passes the finished file to the listener, a dialog asks the
 * user before installing. updateBean carries the bean from onStartCommand or the network callback
 * into checkVersionAndDownload, and packageInfo is filled lazily by getPackageInfo and reused by
 * each later step.
 */
package android.upedu.pmeeting.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.pmeeting.commonbase.net.ApiParams;
import android.pmeeting.commonbase.net.GsonParser;
import android.pmeeting.commonbase.net.NetManager;
import android.pmeeting.commonbase.net.RequestConfig;
import android.pmeeting.commonbase.net.ResponseCallback;
import android.pmeeting.commonbase.util.DialogHelper;
import android.pmeeting.commonbase.util.UserSession;
import android.upedu.pmeeting.MeetingAppLike;
import android.upedu.pmeeting.R;
import android.upedu.pmeeting.user.bean.UpdateBean;
import android.upedu.pmeeting.utils.MiscUtils;
import android.upedu.pmeeting.utils.update.UpdateChecker;
import android.widget.Toast;

import cc.evrotra.updatelib.listener.DownloadListener;
import cc.evrotra.updatelib.download.DownLoadItem;
import cc.evrotra.updatelib.download.SystemDownLoad;

import java.io.File;

@SuppressLint("Registered")
public class CheckUpdataService extends Service {

    /**
     * Read once from a static field of MeetingAppLike when the service object is built; the
     * request, toasts, dialogs and label lookup all use it, while getString and getApplication use
     * the service itself.
     */
    private final Context context = MeetingAppLike.meetingApp.context;
    PackageInfo packageInfo;
    /**
     * Must hold a bean with a non-null entity before checkVersionAndDownload runs, because that
     * method reads getEntity() without a check.
     */
    private UpdateBean updateBean;
    private Boolean updateRequested = false;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding throws, so the service can only be driven through start commands.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as delivered on a sticky restart, or one without the extra starts a
        // network check; a supplied bean skips the request entirely.
        if (intent == null || intent.getSerializableExtra("UpdateBean") == null) {
            startUpdateCheck();
        } else {
            updateBean = (UpdateBean) intent.getSerializableExtra("UpdateBean");
            checkVersionAndDownload();
        }
        // Asks the system to recreate the service after it is killed, without a guarantee that
        // onStartCommand is called again.
        return START_STICKY_COMPATIBILITY;
    }

    /**
     * 升级检查
     */
    private void startUpdateCheck() {
        RequestConfig config;
        // Fills the packageInfo field read on the next line; if the lookup fails the version name
        // is sent as null.
        getPackageInfo();
        config = new RequestConfig("https://update-server.example/meeting/v1/update", context, ApiParams.devicePushParams(UserSession.getPushToken(), packageInfo == null ? null : packageInfo.versionName), new GsonParser(UpdateBean.class), "CheckUpdataService");
        NetManager.getInstance().request(config, new ResponseCallback<UpdateBean>() {
            @Override
            public void onError() {
                // Only this error path calls stopSelf; after any response the service keeps
                // running.
                stopSelf();
            }

            @Override
            public void onSuccess(UpdateBean bean) {
                // The bean is kept only when it carries an entity and its success flag reads as
                // true; otherwise the server message is toasted and nothing is downloaded.
                if (bean.getEntity() != null && Boolean.valueOf(bean.getSuccess())) {
                    updateBean = bean;
                    checkVersionAndDownload();
                } else {
                    DialogHelper.showToast(context,bean.getMessage());
                }
            }
        });
    }

    /**
     * Versions are compared part by part as numbers: "2.1" against "2.0" downloads, and "2.10" is
     * newer than "2.9". A blank download URL skips the download.
     */
    private void checkVersionAndDownload() {
        String versionNewStr;
        versionNewStr = updateBean.getEntity().getMeetingVersion();
        try {
            // All three checks must pass: package info resolves, compareVersion returns a positive
            // value for server against installed, and the URL is not blank. A result of zero or
            // below means no download.
            if (getPackageInfo() != null && UpdateChecker.compareVersion(versionNewStr, getPackageInfo().versionName) > 0 && !MiscUtils.isBlank(updateBean.getEntity().getDownloadUrl())) {
                downloadApk(updateBean.getEntity());
            }
        } catch (Exception e) {
            // Any exception from the checks or from starting the download is only printed; the
            // service is neither stopped nor retried here.
            e.printStackTrace();
        }
    }

    /**
     * 下载新版本apk
     *
     * @param entity
     */
    public void downloadApk(final UpdateBean.Entity entity) {
        DownLoadItem downLoadItem = new DownLoadItem();
        // The name is the app label, then the server version, then .apk, so a label of Meeting and
        // version 2.1 give Meeting2.1.apk.
        downLoadItem.fileName = context.getResources().getString(getPackageInfo().applicationInfo.labelRes) + entity.getMeetingVersion() + ".apk";
        downLoadItem.downLoadUrl = entity.getDownloadUrl();
        downLoadItem.md5 = entity.getApkMD5();
        downLoadItem.packageName = getPackageInfo().packageName;
        // Progress and completion are ignored; the listener only reacts to failure with a toast
        // and takes over the install step.
        DownloadListener porgressCallback = new DownloadListener() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onDownloadComplete() {
            }

            @Override
            public void onDownloadFailed() {
                Toast.makeText(context, "互播应用下载失败，下次启动为您重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public boolean shouldSkipDownload() {
                // Returning false means this listener never asks for the download to be skipped.
                return false;
            }

            @Override
            public boolean interceptInstall(File filePath) {
                promptInstall(filePath);
                // True is returned after showing the prompt; from this class, installation is
                // started only by the dialog's confirm button.
                return true;
            }
        };

        SystemDownLoad.getInstance(getApplication()).beginDownLoad(downLoadItem, porgressCallback);
    }

    /**
     * 弹出是否安装的提示框
     */
    private void promptInstall(final File file) {
        // On confirm, the file goes to installApk in loading mode with a please-wait message; the
        // cancel callback does nothing.
        DialogHelper.showUpdateDialog(context, getString(R.string.download_finish_install_now), getString(R.string.cancel), getString(R.string.confirm), new DialogHelper.OperationCallback() {
            @Override
            public void confirmOperation() {
                SystemDownLoad.getInstance(getApplication()).installApk(file, SystemDownLoad.INSTALL_LOADING, getString(R.string.app_installing_please_wait));
            }

            @Override
            public void cancleOperation() {
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tells the shared SystemDownLoad instance that the service is ending, after the
        // framework's own teardown has run.
        SystemDownLoad.getInstance(getApplication()).onDestroy();
    }

    /**
     * Lazy cache of this app's PackageInfo. A NameNotFoundException leaves the field null, so the
     * next call tries the lookup again and callers must handle null.
     */
    private PackageInfo getPackageInfo() {
        if (packageInfo == null) {
            try {
                packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                packageInfo = null;
            }
        }
        return packageInfo;
    }

}
