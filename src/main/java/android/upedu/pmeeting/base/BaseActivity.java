package android.upedu.pmeeting.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.pmeeting.commonbase.model.CurrentUserSettings;
import android.pmeeting.commonbase.net.NetManager;
import android.pmeeting.commonbase.util.DialogHelper;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.upedu.agora.worker.AgoraHandler;
import android.upedu.agora.worker.AgoraWorkerThread;
import android.upedu.agora.worker.EngineCallback;
import android.upedu.pmeeting.MeetingAppLike;
import android.upedu.pmeeting.R;
import android.upedu.pmeeting.callback.TaskCallback;
import android.upedu.pmeeting.utils.PermissionUtils;
import android.upedu.pmeeting.utils.statusbar.StatusBarHelper;
import android.view.View;
import android.widget.Toast;

import io.agora.rtc.RtcEngine;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Base class of all activities, which initiates some common objects instances needed for
 * interact with Agora SDK. The sub-class has to
 * implement some abstract methods to finish initialization.
 *
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    public static String sessionTag = "SampleMeetingApp";
    protected static final Logger logger = LoggerFactory.getLogger(BaseActivity.class);

    protected Context context;
    protected Dialog loadingDialog;
    private TaskCallback permissionCallback;
    private String ownSessionTag;

    private boolean statusBarEnabled = true;

    /**
     * Order matters here. The worker thread is started before initLayout and initData, so subclass
     * code in those methods can use the engine getters. Views exist before the status bar is
     * styled. initListeners runs last, once the views are bound.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        MeetingAppLike.meetingApp.addActivity(this);
        // sessionTag is static and shared by every activity. Each onCreate resets it to the base
        // name plus the current time in milliseconds, so its value changes whenever any activity
        // is created.
        sessionTag = "SampleMeetingApp" + System.currentTimeMillis();
        ownSessionTag = sessionTag;
        loadingDialog = DialogHelper.createProgressDialog(context, true);
        MeetingAppLike.meetingApp.initWorkerThread();
        initLayout();
        // A transparent status bar takes precedence. disableStatusBarSetup only suppresses the
        // white colour and must be called before this point, for example from initLayout.
        if (statusBarEnabled && !isTransparentStatusBar()) {
            applyStatusBarColor();
        } else if (isTransparentStatusBar()) {
            //透明状态栏
            StatusBarHelper.setTransparent((Activity) context, false);
        }
        initData();
        initListeners();
    }

    @Override
    protected void onDestroy() {
        // Cancels pending requests tagged with the sessionTag this activity set in onCreate before
        // the activity is unregistered.
        NetManager.getInstance().cancel(ownSessionTag);
        MeetingAppLike.meetingApp.removeActivity(this);
        super.onDestroy();
    }

    /**
     * 是否透明状态栏后续继承改写它
     * @return
     */
    protected boolean isTransparentStatusBar() {
        return false;
    }

    /**
     * 状态栏初始化
     */
    private void applyStatusBarColor() {
        StatusBarHelper.setStatusBarColor(this, getResources().getColor(R.color.white), 0, false, false, false);
    }

    /**
     * 取消状态栏的执行
     */
    protected void disableStatusBarSetup() {
        statusBarEnabled = false;
    }

    protected abstract void initLayout();

    /**
     * 初始化监听事件
     */
    protected abstract void initListeners();

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 请求权限的检查
     * @param permissions
     * @param callback
     */
    public void checkAndRequestPermissions(String[] permissions, TaskCallback callback) {
        // If every permission is already held, the callback runs at once on this thread. Otherwise
        // the result arrives later in onRequestPermissionsResult, using request code 1.
        if (PermissionUtils.hasPermissions(this, permissions)) {
            callback.onExecute();
        } else {
            // Only one callback is kept. A second request made before the result arrives replaces
            // the first.
            this.permissionCallback = callback;
            ActivityCompat.requestPermissions(this, permissions, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only results for request code 1 with a stored callback are handled, and the callback is
        // used once.
        if (requestCode != 1 || permissionCallback == null) {
            return;
        }
        TaskCallback callback = permissionCallback;
        permissionCallback = null;
        // All granted calls onExecute. A denial where the rationale check is false asks
        // shouldCancel and shows the refusal toast only if it returns false. Any other denial
        // calls onFinish.
        if (PermissionUtils.isAllGranted(grantResults)) {
            callback.onExecute();
        } else if (!PermissionUtils.shouldShowRationale(this, permissions)) {
            if (!callback.shouldCancel()) {
                Toast.makeText(this, R.string.permission_refuse_tip, Toast.LENGTH_LONG).show();
            }
        } else {
            callback.onFinish();
        }
    }

    /**
     * 为子类提供获取引擎对象的方法
     * @return
     */
    protected RtcEngine getRtcEngine() {
        return MeetingAppLike.meetingApp.getWorkerThread().getRtcEngine();
    }

    /**
     * 获取工作线程
     * @return
     */
    protected final AgoraWorkerThread getWorkerThread() {
        return MeetingAppLike.meetingApp.getWorkerThread();
    }

    /**
     * 获取Handler
     * @return
     */
    protected final AgoraHandler getAgoraHandler() {
        return MeetingAppLike.meetingApp.getWorkerThread().getAgoraHandler();
    }

    /**
     * 获取回掉事件
     * @return
     */
    protected final EngineCallback getEngineCallback() {
        return MeetingAppLike.meetingApp.getWorkerThread().getEngineCallback();
    }

    /**
     * 获取视频设置
     * @return
     */
    protected CurrentUserSettings getVideoSettings() {
        return MeetingAppLike.getVideoSettings();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
