/*
 * Runs the app's update check and download screen. When the view is built it asks the update
 * endpoint for the latest version and compares it with the installed version name. If the server
 * version is newer, tapping the progress bar downloads the APK through the download singleton and
 * shows progress. After the download finishes, a second tap opens an install dialog. A per-version
 * preference flag lets a reopened screen resume a download that was still running. On leaving, the
 * screen returns a result to HomeActivity with a tip that depends on whether the app was up to
 * date.
 */
package android.upedu.pmeeting.user.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.pmeeting.commonbase.net.ApiParams;
import android.pmeeting.commonbase.net.GsonParser;
import android.pmeeting.commonbase.net.NetManager;
import android.pmeeting.commonbase.net.RequestConfig;
import android.pmeeting.commonbase.net.ResponseCallback;
import android.pmeeting.commonbase.util.DialogHelper;
import android.pmeeting.commonbase.util.UserSession;
import android.provider.Settings;
import android.upedu.pmeeting.R;
import android.upedu.pmeeting.base.TitleBaseActivity;
import android.upedu.pmeeting.callback.TaskCallback;
import android.upedu.pmeeting.callback.ViewClickListener;
import android.upedu.pmeeting.common.activity.HomeActivity;
import android.upedu.pmeeting.user.bean.UpdateBean;
import android.upedu.pmeeting.utils.MiscUtils;
import android.upedu.pmeeting.utils.SharedPrefs;
import android.upedu.pmeeting.utils.update.UpdateChecker;
import android.upedu.pmeeting.view.DownloadProgressBar;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cc.evrotra.updatelib.download.DownLoadItem;
import cc.evrotra.updatelib.download.SystemDownLoad;
import cc.evrotra.updatelib.listener.DownloadListener;

import java.io.File;

public class UpDateActivity extends TitleBaseActivity {
    /**
     * Result code passed to setResult by returnUpdateResult, together with the tip extra.
     */
    private final int RESULT_UPDATE_CODE = 1001;
    private File cachedFile;
    private DownloadProgressBar progressBar;
    private UpdateBean updateBean;
    private TextView versionTipText;
    private TextView currentVersionText;
    private TextView releaseTimeText;
    /**
     * Cached by getCurrentPackageInfo and filled on first use; it stays null only while the lookup
     * keeps failing.
     */
    PackageInfo packageInfo;
    /**
     * Set only in interceptInstall, and this is the file showInstallDialog passes to installApk.
     */
    private File downloadedApk;
    private static final int REQUEST_OVERLAY_PERMISSION = 1;
    private Boolean usable = false;
    /**
     * Only onDownloadComplete and interceptInstall set this to true. Once it is true, a tap on the
     * progress bar opens the install dialog instead of starting another download.
     */
    private Boolean downloading = false;
    /**
     * Starts as true and is decided by showUpdateInfo. If the check never succeeds, it stays true,
     * so taps do nothing and the result tip reports the latest version.
     */
    private boolean upToDate = true;
    /**
     * Static, so the value lasts across instances of this screen in the same process. It is 1
     * until the overlay prompt has been shown once and 2 after that, so checkUpdate shows the
     * toast and the settings page at most once per process.
     */
    private static int overlayPromptShown = REQUEST_OVERLAY_PERMISSION;


    @Override
    protected void initTitle() {
        setTitleText(getString(R.string.check_update));
        setLeftIcon(R.drawable.title_back, new ViewClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // The result has to be set before finish() so that HomeActivity receives the tip.
                returnUpdateResult();
                finish();
            }
        });
    }

    @Override
    protected View createTitleContent() {
        // Building the view also calls checkUpdate, so the update request goes out as soon as the
        // layout is inflated.
        View view = View.inflate(context, R.layout.activity_update, null);
        progressBar = (DownloadProgressBar) view.findViewById(R.id.dpv);
        progressBar.setOnClickListener(this);
        currentVersionText = (TextView) view.findViewById(R.id.tv_current_version);
        releaseTimeText = (TextView) view.findViewById(R.id.tv_release_time);
        versionTipText = (TextView) view.findViewById(R.id.tv_version_tip);
        //检查
        checkUpdate();
        return view;
    }

    /**
     * Below API 23 this does nothing. From API 23 on, it opens the system overlay settings for
     * this package, and the outcome arrives in onActivityResult.
     */
    private void requestOverlayPermission(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, REQUEST_OVERLAY_PERMISSION);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == REQUEST_OVERLAY_PERMISSION){
            // The toast is shown only while the static flag is still 1. Setting it to 2 stops the
            // reminder from being repeated later in the same process.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && overlayPromptShown== REQUEST_OVERLAY_PERMISSION) {
                if (!Settings.canDrawOverlays(this)) {
                    DialogHelper.showToast(context,getString(R.string.open_update_permissions));
                    overlayPromptShown=2;
                }
            }
        }
    }

    /**
     * Checks the overlay permission once per process on API 23 and up, then sends the update
     * request. The answer arrives asynchronously in the callback, which calls showUpdateInfo.
     */
    private void checkUpdate() {
        //检查是否开启遮罩层权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && overlayPromptShown== REQUEST_OVERLAY_PERMISSION) {
            if (!Settings.canDrawOverlays(this)) {
                DialogHelper.showToast(context,getString(R.string.open_update_permissions));
                requestOverlayPermission();
                overlayPromptShown=2;
            }
        }
        // The version sent is null only if the package info lookup fails.
        RequestConfig requestConfig = new RequestConfig("https://conference.meeting-server.example/meeting/v1/update", context, ApiParams.devicePushParams(UserSession.getPushToken(),getCurrentPackageInfo() != null ? getCurrentPackageInfo().versionName : null), new GsonParser(UpdateBean.class), "UpdateFragment");
        // onError is empty. A failed request leaves the labels as they were inflated, with
        // upToDate still true, so the progress bar does nothing useful.
        NetManager.getInstance().request(requestConfig, new ResponseCallback<UpdateBean>() {
            @Override
            public void onError() {
            }

            @Override
            public void onSuccess(UpdateBean bean) {
                // Boolean.valueOf gives true only for the text "true" in any letter case, and
                // false for null or anything else. For example, "1" counts as a failure and shows
                // the server message.
                if (bean.getEntity() != null && Boolean.valueOf(bean.getSuccess())) {
                    usable  = Boolean.valueOf(bean.getEntity().getUsable());
                    updateBean = bean;
                    showUpdateInfo(bean);
                } else {
                    DialogHelper.showToast(context, bean.getMessage());
                }
            }

        });
    }

    @Override
    protected void initData() {
        super.initData();

    }

    /**
     * Sets the labels and whether the bar can be clicked from the server entity, and decides
     * whether to resume a pending download. Callers must pass a bean whose entity is non-null,
     * which onSuccess checks.
     */
    private void showUpdateInfo(UpdateBean bean) {
        final String meetingVersion = bean.getEntity().getMeetingVersion();
        // Versions are compared part by part as numbers, so "1.10" ranks above "1.9". A blank
        // download URL also counts as up to date.
        if (getCurrentPackageInfo() != null && UpdateChecker.compareVersion(meetingVersion, getCurrentPackageInfo().versionName) > 0 && !MiscUtils.isBlank(bean.getEntity().getDownloadUrl())) {
            // There is a newer version, so the bar becomes clickable and upToDate is cleared so
            // that onClick will start a download.
            versionTipText.setText(getString(R.string.find_new_version_start_down));
            currentVersionText.setText(getString(R.string.new_version) + bean.getEntity().getMeetingVersion());
            progressBar.setClickable(true);
            upToDate = false;
        } else {
            upToDate = true;
            progressBar.setClickable(false);
            versionTipText.setText(R.string.is_new_version);
            currentVersionText.setText(getString(R.string.now_version) + getCurrentPackageInfo().versionName);
            DialogHelper.showToast(context, getString(R.string.is_new_version));
        }
        // The release time from the server is shown in both branches.
        releaseTimeText.setText(getString(R.string.release_time) + bean.getEntity().getReleaseTime());
        // The flag is keyed by the server version string. It is true from the moment a download of
        // that version begins until it completes or fails, so reopening this screen resumes the
        // download, but only when the check reported a newer version.
        if (!upToDate && SharedPrefs.getInstance().getBoolean(meetingVersion, false)) {
            progressBar.showDownloading();
            startDownload(bean.getEntity());
        } else {
            // There is nothing to resume, so the bar keeps this activity as its click handler and
            // waits for a tap.
            progressBar.setOnClickListener(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Calls the download singleton's onDestroy before the activity's own teardown.
        SystemDownLoad.getInstance(getApplication()).onDestroy();
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dpv:
                //不是最新版本
                if (!upToDate) {
                    // While no download has finished, a tap first asks for the storage and
                    // wake-lock permissions.
                    if (!downloading) {
                        checkAndRequestPermissions(new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.WAKE_LOCK,
                                Manifest.permission.READ_EXTERNAL_STORAGE
                        }, new TaskCallback() {
                            @Override
                            public void onExecute() {
                                // From API 23 on, a download starts only after the overlay
                                // permission is granted. Otherwise the settings page opens, and
                                // the user has to tap again after returning.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    if (Settings.canDrawOverlays(UpDateActivity.this)){
                                        progressBar.showDownloading();
                                        startDownload(updateBean.getEntity());
                                    }else{
                                        requestOverlayPermission();
                                    }
                                }else{
                                    startDownload(updateBean.getEntity());
                                }
                            }

                            @Override
                            public void onFinish() {
                                // onFinish and shouldCancel both show the same toast telling the
                                // user to grant the permissions. shouldCancel returns true.
                                DialogHelper.showToast(context,context.getString(R.string.open_update_permissions_msg));
                            }

                            @Override
                            public boolean shouldCancel() {
                                DialogHelper.showToast(context,context.getString(R.string.open_update_permissions_msg));
                                return true;
                            }
                        });

                    } else {
                        showInstallDialog();
                    }
                }
                break;
        }
        // The base class click handling runs after this switch for every view, including the
        // progress bar.
        super.onClick(v);
    }


    /**
     * Builds a download item from the server entity and the installed package, then starts it with
     * a listener that updates the bar and the resume flag. The file name is the app label, then
     * the version, then ".apk". For example, a label "App" and version "2.1.0" give
     * "App2.1.0.apk".
     */
    public void startDownload(UpdateBean.Entity entity) {
        DownLoadItem item = new DownLoadItem();
        item.fileName = context.getResources().getString(getCurrentPackageInfo().applicationInfo.labelRes) + entity.getMeetingVersion() + ".apk";
        item.downLoadUrl = entity.getDownloadUrl();
        item.md5 = entity.getApkMD5();
        item.packageName = getCurrentPackageInfo().packageName;
        DownloadListener listener = new DownloadListener() {
            @Override
            public boolean shouldSkipDownload() {
                // The resume flag for this version is set to true here. Returning false lets the
                // download go ahead.
                SharedPrefs.getInstance().putBoolean(updateBean.getEntity().getMeetingVersion(), true);
                return false;
            }

            @Override
            public void onProgress(int progress) {
                // A reported 100 is shown as 99, so the bar never looks complete until
                // interceptInstall calls showFinished.
                progress = progress == 100 ? 99 : progress;
                progressBar.setProgress(progress);
            }

            @Override
            public void onDownloadComplete() {
                // Clearing the flag stops the next visit from starting this version's download
                // again.
                downloading = true;
                SharedPrefs.getInstance().putBoolean(updateBean.getEntity().getMeetingVersion(), false);
            }

            @Override
            public void onDownloadFailed() {
                // The flag is cleared and downloading is reset, so a later tap starts a new
                // download after the permission checks.
                downloading = false;
                SharedPrefs.getInstance().putBoolean(updateBean.getEntity().getMeetingVersion(), false);
                Toast.makeText(context, "互播应用下载失败，下次启动为您重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public boolean interceptInstall(File file) {
                // Returning true keeps the file and sets the screen to "tap to install". The
                // install happens only when the user confirms in showInstallDialog.
                downloading = true;
                downloadedApk = file;
                versionTipText.setText(R.string.click_install_new_version);
                progressBar.showFinished();
                return true;
            }
        };
        // The singleton is taken from the application context, so the download is not tied to this
        // activity instance.
        SystemDownLoad.getInstance(getApplication()).beginDownLoad(item, listener);
    }


    //下载完成展示下载内容并会询是否更新
    private void showInstallDialog() {
        // The dialog body is the entity's update description. Confirm installs downloadedApk, and
        // cancel does nothing, so another tap on the bar opens the dialog again.
        DialogHelper.showTitledDialog(context, context.getString(R.string.already_down), updateBean.getEntity().getUpdateDepict(), context
                .getString(R.string.cancle_update), context
                .getString(R.string.confrim_update), new DialogHelper.OperationCallback() {

            @Override
            public void confirmOperation() {
                SystemDownLoad.getInstance(getApplication()).installApk(downloadedApk, 0x002, getString(R.string.app_installing_please_wait));
            }

            @Override
            public void cancleOperation() {
            }
        }).show();
    }


    @Override
    public void onBackPressed() {
        // The result tip is set before the default back handling finishes the activity.
        returnUpdateResult();
        super.onBackPressed();
    }

    /**
     * Puts a string under the "upDataTip" extra: is_new_version when upToDate is true, otherwise
     * update_warn.
     */
    private void returnUpdateResult() {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra("upDataTip",context.getString(upToDate ? R.string.is_new_version : R.string.update_warn));
        setResult(RESULT_UPDATE_CODE,intent);
    }

    /**
     * Looks up this package once and caches it. After a NameNotFoundException the field stays
     * null, so the next call tries the lookup again.
     */
    private PackageInfo getCurrentPackageInfo() {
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
