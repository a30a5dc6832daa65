/*
 * Runs one update check bound to an Activity and takes the user through it. The steps are the
 * server request, the version comparison, a download prompt, the overlay permission needed on
 * Android M and later, the download, and an install prompt. checkUpdate sends the request; a newer
 * version with a download URL opens the update dialog. A confirm click there hands a TaskCallback
 * to the host's requestPermission before anything is downloaded. The download listener's
 * interceptInstall hook shows this class's own install prompt, and the host Activity must forward
 * onActivityResult so the overlay settings result reaches the flow. Outcomes go to the host
 * through onUpdateResult, which carries the server's usable flag once a response is held.
 */
package android.upedu.pmeeting.utils.update;

import android.app.Activity;
import android.app.Dialog;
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
import android.upedu.pmeeting.callback.TaskCallback;
import android.upedu.pmeeting.service.CheckUpdataService;
import android.upedu.pmeeting.user.bean.UpdateBean;
import android.upedu.pmeeting.utils.MiscUtils;
import android.widget.Toast;

import cc.evrotra.updatelib.download.DownLoadItem;
import cc.evrotra.updatelib.download.SystemDownLoad;
import cc.evrotra.updatelib.listener.DownloadListener;

import java.io.File;

public class UpdateFlow {
    private static final int REQUEST_CODE_OVERLAY = 0X01;
    /**
     * Static, so every instance shares it; it is set back to 1 when the overlay permission is
     * granted.
     */
    private static int permissionState = 1;
    private UpdateBean updateBean;
    private Dialog updateDialog;
    private Dialog installDialog;

    private Activity activity;
    private String tag = "";
    private UpdateFlowCallback listener;
    PackageInfo packageInfo;
    private boolean isForced;

    public UpdateFlow(Activity activity,String tag,boolean isForced,UpdateFlowCallback listener){
        this.activity=activity;
        this.tag=tag;
        this.listener=listener;
        this.isForced=isForced;
    }


    /**
     * Returns at once; the result arrives later through the ResponseCallback.
     */
    public UpdateFlow checkUpdate() {
        packageInfo = getPackageInfo();
        final RequestConfig<UpdateBean> updateConfig = new RequestConfig<UpdateBean>("https://meeting-api.example/meeting/v1/update", activity,
                ApiParams.devicePushParams(UserSession.getPushToken(), packageInfo == null ? null : packageInfo.versionName),
                new GsonParser<UpdateBean>(UpdateBean.class), tag);
        NetManager.getInstance().request(updateConfig, new ResponseCallback<UpdateBean>() {
            @Override
            public void onError() {
                // A network error reports false and then calls onDismiss; this is the only place
                // onDismiss is called.
                if (listener!=null)
                listener.onUpdateResult(false);
                if (listener != null)
                    listener.onDismiss();
            }

            @Override
            public void onSuccess(UpdateBean bean) {
                // Uses the same failure test as UpdateChecker; the result is the entity's usable
                // flag when an entity exists, and false otherwise.
                if (bean == null || bean.getEntity() == null || !Boolean.valueOf(bean.getSuccess())) {
                    if (bean != null)
                        DialogHelper.showToast(activity, bean.getMessage());
                    if (listener != null)
                        listener.onUpdateResult(bean != null && bean.getEntity() != null
                                ? Boolean.valueOf(bean.getEntity().getUsable()) : Boolean.FALSE);
                } else {
                    updateBean = bean;
                    checkVersionAndPrompt();
                }
            }
        });
        return this;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Needs updateBean from a successful check. If permission was granted, permissionState is
        // reset and the download service started; granted or not, the host then gets the usable
        // flag.
        if (requestCode == REQUEST_CODE_OVERLAY) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(activity)) {
                    DialogHelper.showToast(activity, activity.getString(R.string.open_suspension_window_permissions));
                } else if (Settings.canDrawOverlays(activity)) {
                    permissionState = 1;
                    startDownloadService();
                }
                if (listener != null)
                    listener.onUpdateResult(Boolean.valueOf(updateBean.getEntity().getUsable()));
            }
        }
    }

    private void requestOverlayPermission(boolean isDragPermission) {
        // On M and later, opens the overlay settings page for this package and continues in
        // onActivityResult. Below M, it reports the usable flag only when isDragPermission is
        // true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent requestPermissionIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            requestPermissionIntent.setData(Uri.parse("package:" + activity.getPackageName()));
            activity.startActivityForResult(requestPermissionIntent, REQUEST_CODE_OVERLAY);
        } else if (isDragPermission) {
            if (listener != null)
                listener.onUpdateResult(Boolean.valueOf(updateBean.getEntity().getUsable()));
        }
    }

    private void checkVersionAndPrompt() {
        String meetingVersion = updateBean.getEntity().getMeetingVersion();
        try {
            // Server "2.0" against installed "1.9" compares to 1, so the dialog opens when a
            // download URL is present. An equal or older version, or unreadable package info,
            // reports false.
            if (getPackageInfo() != null && UpdateChecker.compareVersion(meetingVersion, getPackageInfo().versionName) > 0 &&
                    !MiscUtils.isBlank(updateBean.getEntity().getDownloadUrl())) {
                showUpdateDialog(meetingVersion, updateBean.getEntity().getUpdateDepict());
            } else {
                if (listener != null)
                    listener.onUpdateResult(false);
            }
        } catch (Exception e) {
            // Any exception during the check is reported as no update.
            e.printStackTrace();
            if (listener != null)
                listener.onUpdateResult(false);
        }
    }

    public void downloadApk(UpdateBean.Entity entity) {
        // Fills the item the same way UpdateChecker.buildDownloadItem does, with the app label
        // plus the server version as the file name.
        DownLoadItem downLoadItem = new DownLoadItem();
        downLoadItem.fileName = activity.getResources().getString(getPackageInfo().applicationInfo.labelRes) +
                entity.getMeetingVersion() + ".apk";
        downLoadItem.downLoadUrl = entity.getDownloadUrl();
        downLoadItem.md5 = entity.getApkMD5();
        downLoadItem.packageName = getPackageInfo().packageName;
        DownloadListener downloadListener = new DownloadListener() {
            @Override
            public boolean shouldSkipDownload() {
                return false;
            }

            @Override
            public boolean interceptInstall(File file) {
                // Receives the downloaded file and shows the install prompt, which starts or skips
                // the install.
                showInstallPrompt(file);
                return true;
            }

            @Override
            public void onProgress(int process) {

            }

            @Override
            public void onDownloadComplete() {
            }

            @Override
            public void onDownloadFailed() {
                // A failed download shows a toast only; the host callback is not told.
                Toast.makeText(activity, "互播应用下载失败，下次启动为您重试", Toast.LENGTH_SHORT).show();
            }
        };
        SystemDownLoad.getInstance(activity.getApplication()).beginDownLoad(downLoadItem, downloadListener);
    }

    private void showUpdateDialog(String latestVer, String updateDes) {
        // Cancel reports the usable flag; confirm hands the next steps to the host's
        // requestPermission.
        updateDialog = DialogHelper.showTitledDialog(activity, activity.getString(R.string.new_version), updateDes,
                activity.getString(R.string.cancel), activity.getString(R.string.text_download), new DialogHelper.OperationCallback() {
                    @Override
                    public void confirmOperation() {
                        if (listener != null)
                            listener.requestPermission(new TaskCallback() {

                                @Override
                                public boolean shouldCancel() {
                                    DialogHelper.showToast(activity, activity.getString(R.string.open_suspension_window_permissions));
                                    listener.onUpdateResult(Boolean.valueOf(updateBean.getEntity().getUsable()));
                                    return true;
                                }

                                @Override
                                public void onExecute() {
                                    // On M and later the overlay permission must already be
                                    // granted; if it is not, the settings page opens and the flow
                                    // continues in onActivityResult.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        if (!Settings.canDrawOverlays(activity)) {
                                            requestOverlayPermission(false);
                                        } else {
                                            // Starts the library download, then the progress
                                            // service with updateBean, and then reports the usable
                                            // flag.
                                            downloadApk(updateBean.getEntity());
                                            startDownloadService();
                                            listener.onUpdateResult(Boolean.valueOf(updateBean.getEntity().getUsable()));
                                        }
                                    } else {
                                        downloadApk(updateBean.getEntity());
                                        startDownloadService();
                                        listener.onUpdateResult(Boolean.valueOf(updateBean.getEntity().getUsable()));
                                    }
                                }

                                @Override
                                public void onFinish() {
                                    DialogHelper.showToast(activity, activity.getString(R.string.open_suspension_window_permissions));
                                    listener.onUpdateResult(Boolean.valueOf(updateBean.getEntity().getUsable()));
                                }
                            });
                    }

                    @Override
                    public void cancleOperation() {
                        listener.onUpdateResult(Boolean.valueOf(updateBean.getEntity().getUsable()));
                    }
                });
        updateDialog.show();
    }

    private void showInstallPrompt(final File file) {
        // Confirm starts the install and calls onInstallStarted instead of onUpdateResult; cancel
        // reports the usable flag.
        installDialog = DialogHelper.showUpdateConfirmDialog(activity, updateBean.getEntity().getUpdateDepict(), new DialogHelper.OperationCallback() {
            @Override
            public void confirmOperation() {
                SystemDownLoad.getInstance(activity.getApplication())
                        .installApk(file, 2, activity.getString(R.string.app_installing_please_wait));
                listener.onInstallStarted();
            }

            @Override
            public void cancleOperation() {
                listener.onUpdateResult(Boolean.valueOf(updateBean.getEntity().getUsable()));
            }
        });
        installDialog.show();
    }

    private void startDownloadService() {
        Toast.makeText(activity, activity.getString(R.string.show_download_progress), Toast.LENGTH_LONG).show();
        Intent updateService = new Intent(activity, CheckUpdataService.class);
        // The whole response goes in as an Intent extra, which compiles only if UpdateBean is
        // Parcelable or Serializable.
        updateService.putExtra("UpdateBean", updateBean);
        activity.startService(updateService);
    }

    /**
     * Caches the same way as in UpdateChecker: the field stays null after a failed lookup, so the
     * next call tries again.
     */
    private PackageInfo getPackageInfo() {
        if (packageInfo == null) {
            try {
                packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                packageInfo = null;
            }
        }
        return packageInfo;
    }

    /**
     * Host side of the flow: onUpdateResult gets false or the server's usable flag,
     * requestPermission gets the task to run or cancel, and onInstallStarted fires when the
     * install begins from the prompt.
     */
    public interface UpdateFlowCallback {
        void onUpdateResult(Boolean result);

        void onDismiss();

        void requestPermission(TaskCallback task);

        void onError(String msg);

        void onInstallStarted();
    }
}
