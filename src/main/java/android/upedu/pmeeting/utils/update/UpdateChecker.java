/*
 * Asks the server whether a newer app build exists, then drives the download and install of its
 * APK through one shared instance. init stores the context and tag, caches the package info and
 * sends the request at once. Listeners must therefore be set before the response arrives, or the
 * outcome is never reported. A successful response is kept in updateBean, and startDownload,
 * installDownloadedApk, buildDownloadItem and showInstallDialog all read from it. The
 * UpdateListener learns the outcome as apk ready, usable update, forced update, no update or
 * request failed.
 */
package android.upedu.pmeeting.utils.update;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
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

import cc.evrotra.updatelib.download.DownLoadItem;
import cc.evrotra.updatelib.download.SystemDownLoad;
import cc.evrotra.updatelib.listener.DownloadListener;

import java.io.File;

public class UpdateChecker {
    private PackageInfo packageInfo;
    private Context context;
    /**
     * Passed to the RequestConfig; it stays empty until init runs.
     */
    private String tag = "";
    private UpdateListener listener;
    private UpdateBean updateBean;
    /**
     * Handed to the download library by startDownload; it stays null unless setDownloadListener
     * was called.
     */
    private DownloadListener downloadListener;

    private UpdateChecker() {
    }

    /**
     * Holder idiom: the JVM creates the instance once, thread-safely, when SingletonHolder is
     * first loaded.
     */
    public static UpdateChecker getInstance() {
        return UpdateChecker.SingletonHolder.instance;
    }

    public UpdateChecker init(Context context, String tag) {
        this.context = context;
        this.tag = tag;
        // Cached before the request because requestUpdate reads packageInfo for the version name
        // it sends.
        packageInfo = getPackageInfo();
        requestUpdate();
        return UpdateChecker.SingletonHolder.instance;
    }

    public UpdateChecker setListener(UpdateListener listener) {
        this.listener = listener;
        return UpdateChecker.SingletonHolder.instance;
    }

    private void requestUpdate() {
        // Sends the push token and the installed version name; the version is sent as null if
        // package info could not be read.
        final RequestConfig<UpdateBean> updateConfig = new RequestConfig<UpdateBean>("https://meeting-api.example/meeting/v1/update", context,
                ApiParams.devicePushParams(UserSession.getPushToken(), packageInfo == null ? null : packageInfo.versionName),
                new GsonParser<>(UpdateBean.class), tag);
        NetManager.getInstance().request(updateConfig, new ResponseCallback<UpdateBean>() {
            @Override
            public void onError() {
                if (listener != null)
                    listener.onRequestFailed();
            }

            @Override
            public void onSuccess(UpdateBean bean) {
                // A null body, a missing entity, or a success flag other than "true" counts as
                // failure; Boolean.valueOf ignores case and returns false for null. The server
                // message is toasted only when a body exists.
                if (bean == null || bean.getEntity() == null || !Boolean.valueOf(bean.getSuccess())) {
                    if (bean != null)
                        DialogHelper.showToast(context, bean.getMessage());
                    if (listener != null)
                        listener.onRequestFailed();
                } else {
                    // Stored before any callback, so startDownload and the install methods can use
                    // it from inside the listener.
                    updateBean = bean;
                    // Asks the download library about the item built from this response; a true
                    // result is what onApkReady reports.
                    boolean isApkExist = SystemDownLoad.getInstance(MeetingAppLike.meetingApp.getApplication()).
                            checkApkFile(buildDownloadItem(updateBean));
                    // This if covers the whole if/else below, so with no listener, neither
                    // onApkReady nor handleUpdate runs.
                    if (listener != null)
                        if (isApkExist && isNewerVersion(bean)) {
                            listener.onApkReady(isApkExist);
                        } else {
                            handleUpdate(bean);
                        }

                }
            }
        });
    }

    //判断当前服务器版本是否更高
    private boolean isNewerVersion(UpdateBean updateBean) {
        // Missing package info means no update.
        return getPackageInfo() != null && compareVersion(updateBean.getEntity().getMeetingVersion(), getPackageInfo().versionName) > 0;
    }

    /**
     * Compares two version names part by part as numbers, so "1.10" is newer than "1.9"; a part
     * counts as its leading digits.
     */
    public static int compareVersion(String a, String b) {
        // String.valueOf turns null into "null", whose part parses as 0, so a missing version
        // behaves like "0".
        String[] x = String.valueOf(a).trim().split("\\.");
        String[] y = String.valueOf(b).trim().split("\\.");
        // Missing trailing parts count as 0, so "1.2" equals "1.2.0". Comparing "1.10" with "1.9",
        // index 0 ties at 1, then index 1 has 10 > 9, so the result is 1.
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? parseVersionPart(x[i]) : 0;
            long q = i < y.length ? parseVersionPart(y[i]) : 0;
            if (p != q)
                return p > q ? 1 : -1;
        }
        return 0;
    }

    private static long parseVersionPart(String s) {
        // Drops everything from the first non-digit onward: "3-beta" becomes "3", and "beta"
        // becomes "".
        String digits = s.trim().replaceAll("\\D.*", "");
        // Empty parts and parts longer than 18 digits count as 0; any 18-digit number fits in a
        // long, so parseLong cannot overflow here.
        if (digits.isEmpty() || digits.length() > 18)
            return 0;
        return Long.parseLong(digits);
    }

    /**
     * Reached only when a listener is set, so the listener calls below need no null checks.
     */
    private void handleUpdate(UpdateBean bean) {
        try {
            // An update needs a newer server version and a non-blank download URL. A usable flag
            // of "true" leads to onUsableUpdate, and any other value leads to onUnusableUpdate.
            if (isNewerVersion(bean) &&
                    !MiscUtils.isBlank(bean.getEntity().getDownloadUrl())) {
                if ((Boolean.valueOf(bean.getEntity().getUsable()))) {
                    listener.onUsableUpdate(bean);//可用更新
                } else {
                    listener.onUnusableUpdate(bean);//强制更新
                }
            } else {
                listener.onNoUpdate();
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onRequestFailed();
        }
    }

    public void startDownload() {
        // Does nothing until a successful response has been stored.
        if (updateBean != null) {
            SystemDownLoad.getInstance(MeetingAppLike.meetingApp.getApplication()).
                    beginDownLoad(buildDownloadItem(updateBean), downloadListener);
        }
    }

    public void installDownloadedApk() {
        // Rebuilds the item from the stored response, gets its file from the library, and installs
        // that file.
        File file = SystemDownLoad.getInstance(MeetingAppLike.meetingApp.getApplication()).initDownLoadFile(buildDownloadItem(updateBean));
        SystemDownLoad.getInstance(MeetingAppLike.meetingApp.getApplication()).installApk(file);
    }

    public DownLoadItem buildDownloadItem(UpdateBean updateBean) {
        // With a null response, the item keeps its default field values.
        DownLoadItem downLoadItem = new DownLoadItem();
        if (updateBean != null) {
            // The file name is the app label, then the server version, then ".apk", for example
            // the label text followed by "2.3.1.apk"; this line needs getPackageInfo to return
            // non-null.
            downLoadItem.fileName = context.getResources().getString(getPackageInfo().applicationInfo.labelRes) + updateBean.getEntity().getMeetingVersion() + ".apk";
            downLoadItem.downLoadUrl = updateBean.getEntity().getDownloadUrl();
            downLoadItem.md5 = updateBean.getEntity().getApkMD5();
            downLoadItem.packageName = getPackageInfo().packageName;
        }
        return downLoadItem;
    }

    public void showInstallDialog(final File file) {
        // Needs a stored response for the description text; a confirm click installs the given
        // file with a please-wait message, and a decline does nothing.
        DialogHelper.showUpdateConfirmDialog(context, updateBean.getEntity().getUpdateDepict(),
                new DialogHelper.OperationCallback() {
                    @Override
                    public void confirmOperation() {
                        SystemDownLoad.getInstance(MeetingAppLike.meetingApp.getApplication()).
                                installApk(file, 2, context.getString(R.string.app_installing_please_wait));
                    }

                    @Override
                    public void cancleOperation() {

                    }
                }).show();
    }

    public UpdateChecker setDownloadListener(DownloadListener listener) {
        this.downloadListener = listener;
        return UpdateChecker.SingletonHolder.instance;
    }

    /**
     * Caches on the first successful lookup; after a NameNotFoundException the field stays null,
     * so the next call tries again.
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

    public interface UpdateListener {
        void onUsableUpdate(UpdateBean updateBean);

        void onUnusableUpdate(UpdateBean updateBean);

        void onApkReady(boolean isExist);

        void onNoUpdate();

        void onRequestFailed();
    }

    private static class SingletonHolder {
        public static UpdateChecker instance = new UpdateChecker();
    }
}
