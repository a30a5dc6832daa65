/*
 * Sets up the app's shared services once in onCreate, in this order: HTTP client, NetUtil's disk
 * cache, image loaders, the Agora signaling instance, the live SDK and file-transfer downloads. It
 * is also NetUtil's host: it signs request parameters, opens the login page and renews the token
 * by logging in again. The static meetingApp field gives other code this instance. A list of open
 * activities lets exit close them all and stop the Agora worker thread.
 */
package android.upedu.pmeeting;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.evrotra.imageutil.AppImage;
import android.pmeeting.commonbase.model.CurrentUserSettings;
import android.pmeeting.commonbase.net.NetManager;
import android.pmeeting.commonbase.net.VolleyClient;
import android.pmeeting.commonbase.util.UserSession;
import android.upedu.agora.worker.AgoraWorkerThread;
import android.upedu.filetransfer.utils.FileTransferManager;
import android.upedu.netutil.interfaces.DataCallBack;
import android.upedu.netutil.interfaces.InitializeCallBack;
import android.upedu.netutil.interfaces.TokenSuccessCallBack;
import android.upedu.netutil.net.NetUtil;
import android.upedu.netutil.net.RequestVO;
import android.upedu.pmeeting.bean.SignalingLoginBean;
import android.upedu.pmeeting.callback.SignalingLoginCallback;
import android.upedu.pmeeting.user.activity.VerificationLoginActivity;
import android.upedu.pmeeting.utils.LoginManager;

import cc.evrotra.xiaozhibo.TCApplication;
import cc.evrotra.xiaozhibo.file.XzbFileConfig;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.tinker.entry.DefaultApplicationLike;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.agora.AgoraAPIOnlySignal;

/**
 * The app's work behind the Tinker application: the clients, image loader, signaling and the
 * list of open activities.
 */
public class MeetingAppLike extends DefaultApplicationLike implements InitializeCallBack {
    /**
     * Null until onCreate runs; it is set there so static callers can reach the instance.
     */
    public static MeetingAppLike meetingApp;
    public Context context;
    public ImageLoader imageLoader;
    public DisplayImageOptions.Builder builder;
    private AgoraAPIOnlySignal agoraAPI;
    private AgoraWorkerThread workerThread;
    private final List<Activity> activities = new ArrayList<>();

    public MeetingAppLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
                          long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        meetingApp = this;
        // context is set before this object is handed to NetUtil below, because the
        // InitializeCallBack.getContext it exposes returns this field.
        context = getApplication();
        VolleyClient.init(context);
        NetUtil.getInstance().initDiskLruCache(this);
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        // A single shared, mutable Builder with memory and disk caching on, so any change made
        // through it stays for later users.
        builder = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true);
        agoraAPI = AgoraAPIOnlySignal.getInstance(context, UserSession.getAppId());
        AppImage.getInstance().init(new android.evrotra.imageutil.InitializeCallBack() {
            @Override
            protected String getCacheDirectory() {
                return null;
            }

            @Override
            protected String getUrlPrefix() {
                return "";
            }
        });
        TCApplication.initSDK(context);
        FileTransferManager.getInstance().setConfig(new XzbFileConfig(context)).registerDownloadObserver();
    }

    public static CurrentUserSettings getVideoSettings() {
        return CurrentUserSettings.getInstance();
    }

    public AgoraAPIOnlySignal getBaseAgoraAPI() {
        return agoraAPI;
    }

    /**
     * Synchronized check-then-create, so concurrent callers start at most one worker thread.
     */
    public synchronized void initWorkerThread() {
        if (workerThread == null) {
            workerThread = new AgoraWorkerThread(context);
            workerThread.start();
        }
    }

    /**
     * Returns null before initWorkerThread runs and after exit.
     */
    public synchronized AgoraWorkerThread getWorkerThread() {
        return workerThread;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Closes every open screen except those of the given class.
     */
    public void exitExistActivity(String className) {
        // Iterates a copy, so removeActivity calls made while screens finish cannot break the
        // loop.
        for (Activity activity : new ArrayList<>(activities)) {
            // A null className matches no class name, so every activity is finished; exit relies
            // on this.
            if (!activity.getClass().getName().equals(className)) activity.finish();
        }
    }

    public void exit() {
        exitExistActivity(null);
        // Clearing the field lets a later initWorkerThread start a fresh thread.
        if (workerThread != null) workerThread.quitSafely();
        workerThread = null;
    }

    @Override
    public Context getContext() {
        return context;
    }

    /**
     * Signs the netutil requests as the meeting API's are (token, timestamp, sign, language).
     */
    @Override
    public Map<String, String> getFinalParamsMap(Map<String, String> params) {
        // The signed entries replace params' contents, so the caller's map and the returned map
        // are the same object.
        Map<String, String> signed = NetManager.signParams(params);
        params.clear();
        params.putAll(signed);
        return params;
    }

    @Override
    public boolean onFailCallBack(int code, String msg) {
        return false;
    }

    @Override
    public boolean onTokenFailCallBack(int reason, RequestVO requestVO, DataCallBack callBack) {
        return false;
    }

    /**
     * Opens the code-login page over an emptied task.
     */
    @Override
    public void jumpLogin() {
        Intent intent = new Intent(context, VerificationLoginActivity.class);
        // The application context is not an Activity, so NEW_TASK is required to start one;
        // CLEAR_TASK together with it removes the screens already in the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * Logs in again with the stored account, which stores the new token.
     */
    @Override
    public void getToken(final TokenSuccessCallBack callBack) {
        LoginManager.getInstance().setContext(context).login(new SignalingLoginCallback() {
            @Override
            public void onLoggedIn(SignalingLoginBean loginBean) {
                // Both lists are passed as null, so the callback must not rely on them.
                callBack.onCallBack(null, null);
            }

            @Override
            public void onLoggedOut() {
                // On logout the token callback is never invoked; the user is sent to the login
                // page instead.
                jumpLogin();
            }
        });
    }
}
