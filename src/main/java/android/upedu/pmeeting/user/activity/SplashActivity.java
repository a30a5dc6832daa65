/*
 * Runs the startup sequence: it asks for storage permissions and only after they are granted
 * checks for an app update. No update, or a failed check, goes on to loginWithSignaling2; an
 * offered update shows a dialog whose cancel either continues or exits the process depending on
 * `forceUpdate`. A signed-in user is logged into signaling and then into TCLoginMgr by password,
 * and this activity, registered as the TCLoginMgr callback, opens HomeActivity on success or the
 * verification-code login screen on failure. Without a network, or without a stored login, it goes
 * straight to that login screen.
 */
package android.upedu.pmeeting.user.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.pmeeting.commonbase.util.DialogHelper;
import android.pmeeting.commonbase.util.Prefs;
import android.pmeeting.commonbase.util.UserSession;
import android.upedu.netutil.net.Utils;
import android.upedu.pmeeting.MeetingAppLike;
import android.upedu.pmeeting.R;
import android.upedu.pmeeting.base.AgoraBaseActivity;
import android.upedu.pmeeting.bean.SignalingLoginBean;
import android.upedu.pmeeting.callback.SignalingLoginCallback;
import android.upedu.pmeeting.callback.StateCallback;
import android.upedu.pmeeting.callback.TaskCallback;
import android.upedu.pmeeting.common.activity.HomeActivity;
import android.upedu.pmeeting.user.bean.UpdateBean;
import android.upedu.pmeeting.utils.DeviceCheck;
import android.upedu.pmeeting.utils.LoginManager;
import android.upedu.pmeeting.utils.update.CheckUpdateDialog;
import android.upedu.pmeeting.utils.update.UpdateChecker;
import android.view.KeyEvent;
import android.view.View;

import cc.evrotra.xiaozhibo.login.TCLoginMgr;

import java.io.File;

/**
 * 启动页
 */
public class SplashActivity extends AgoraBaseActivity implements TCLoginMgr.TCLoginCallback {

    private TCLoginMgr loginManager;
    private Dialog progressDialog;
    private CheckUpdateDialog updateDialog;
    /**
     * Both flags are written by the update listeners and read by the dialog listener:
     * `forceUpdate` decides cancel, and `downloadFinished` decides whether confirm downloads or
     * installs.
     */
    private boolean forceUpdate = false, downloadFinished = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initLayout() {
        super.initLayout();
        setContentView(R.layout.activity_splash);
        // The Huawei mark is set at most once; later launches see isHuaWei() true and skip the
        // device check.
        if(!UserSession.isHuaWei() && DeviceCheck.needsHuaweiMark()){
        	UserSession.markHuaWei();
        }
        isSplashPage = true;
        loginManager = TCLoginMgr.getInstance();
        loginManager.setTCLoginCallback(this);
        // A non-cancelable loading dialog keeps the user from dismissing it while startup is
        // running.
        if(loadingDialog != null){
          loadingDialog.setCancelable(false);
        }
        // Granted permissions lead to onPermissionsGranted and then checkUpdate; the dialog built
        // next is used by that check's callbacks.
        requestStoragePermissions();
        initUpdateDialog();
    }

    @Override
    protected void initData() {
        super.initData();
        // When another activity already sits below this one in the task, the app is running, so
        // the splash just closes.
        if (!isTaskRoot()) {
            finish();
            return;
        }
        Prefs.getInstance().put("isBrowsable", false);
        loadingDialog.show();
        //是否网络连接
        boolean isNetWork = Utils.hasConnectedNetwork(context);
		// Offline, the update check and the signaling login are skipped and the user goes to the
		// verification login screen.
		if (!isNetWork) {
			loadingDialog.dismiss();
			DialogHelper.showToast(context, "当前没有连接网络");
			startActivity(new Intent(this,VerificationLoginActivity.class));
			this.finish();
			return;
		}

    }

    private void checkUpdate(){
        UpdateChecker.getInstance().init(this, sessionTag).setListener(new UpdateChecker.UpdateListener() {
            @Override
            public void onUsableUpdate(UpdateBean bean) {
                if(loadingDialog!=null && loadingDialog.isShowing())
                        loadingDialog.dismiss();
                // usable "true" is an optional update (UpdateChecker); "false" forces it, and cancel
                // then exits the process instead of going on to login.
                forceUpdate = !Boolean.valueOf(bean.getEntity().getUsable());
                updateDialog.show();
                updateDialog.setMessage(bean.getEntity().getUpdateDepict());
            }
            @Override
            public void onUnusableUpdate(UpdateBean bean) {
                if(loadingDialog!=null && loadingDialog.isShowing())
                        loadingDialog.dismiss();
                // Boolean.valueOf gives true only for "true" (case ignored). For example, usable
                // "false" or null gives false, so `forceUpdate` becomes true and cancelling exits.
                forceUpdate = !Boolean.valueOf(bean.getEntity().getUsable());
                updateDialog.show();
                updateDialog.setMessage(bean.getEntity().getUpdateDepict());
            }
            @Override
            public void onRequestFailed() {
                if(loadingDialog!=null && loadingDialog.isShowing())
                        loadingDialog.dismiss();
                loginWithSignaling2();
            }
            @Override
            public void onNoUpdate() {
                if(loadingDialog!=null && loadingDialog.isShowing())
                    loadingDialog.dismiss();
                loginWithSignaling2();
            }
            @Override
            public void onApkReady(boolean isCompleted) {
                // Once the APK is ready, the same dialog's confirm switches from starting the
                // download to installing.
                downloadFinished = isCompleted;
                updateDialog.show();
                updateDialog.setConfirmText(context.getResources().getString(R.string.confirm));
                updateDialog.setMessage("应用已经下载完成是否开始安装");

            }
        }).setDownloadListener(new cc.evrotra.updatelib.listener.DownloadListener() {
            @Override
            public void onProgress(int progress) {
                if(updateDialog!=null)
                    updateDialog.setProgress(progress);
            }

            @Override
            public void onDownloadComplete() {
                updateDialog.setProgress(100);
            }

            @Override
            public void onDownloadFailed() {
                // A failed download only shows a toast; the flow does not go on to login from
                // here.
                DialogHelper.showToast(context, "互播应用下载失败，下次启动为您重试");
            }

            @Override
            public boolean shouldSkipDownload() {
                return false;
            }

            @Override
            public boolean interceptInstall(File apkFile) {
                return false;
            }
        });
    }

    private void initUpdateDialog(){
        updateDialog = new CheckUpdateDialog(context).setListener(new CheckUpdateDialog.CheckDialogListener() {
            @Override
            public void onCancel() {
                // Cancelling an optional update continues to login, while cancelling a forced one
                // ends the process with System.exit(0).
                if(!forceUpdate) loginWithSignaling2();
                else System.exit(0);
            }

            @Override
            public void onConfirm() {
                // The first confirm shows the progress bar and starts the download; after
                // onApkReady has set `downloadFinished`, confirm installs the APK instead.
                if(!downloadFinished) {
                    updateDialog.setProgressVisibility(View.VISIBLE);
                    UpdateChecker.getInstance().startDownload();
                }else {
                    UpdateChecker.getInstance().installDownloadedApk();
                }
            }
        });
    }

    /**
     * 已登录则登录信令，否则进入验证码登录页
     */
    private void loginWithSignaling2(){
        // Without a stored login, the signaling step is skipped and the verification login screen
        // opens.
        if (!UserSession.isLoggedIn()) {
            if(loadingDialog!=null && loadingDialog.isShowing()) loadingDialog.dismiss();
            startActivity(new Intent(this,VerificationLoginActivity.class));
            finish();
        } else {
            LoginManager.getInstance().setContext(context).login(new SignalingLoginCallback() {
                @Override
                public void onLoggedIn(SignalingLoginBean signalingLoginBean) {
                    // The state callback is bound before login2 is called, so the password login
                    // is wired up before the Agora login can report back.
                    loginByPassword();
                    MeetingAppLike.meetingApp.getBaseAgoraAPI().login2(
                            signalingLoginBean.getEntity().getAppId(),
                            signalingLoginBean.getEntity().getUid(),
                            signalingLoginBean.getEntity().getAgoraToken(), 0, "",
                            60, 5);
                }
                @Override
                public void onLoggedOut() {
                    if(loadingDialog!=null && loadingDialog.isShowing()) loadingDialog.dismiss();
                    startActivity(new Intent(SplashActivity.this,VerificationLoginActivity.class));
                    finish();
                }
            });
        }
    }

    @Override
    public void handleAgoraError(String name, int ecode, String reason) {
        if(MeetingAppLike.meetingApp.getBaseAgoraAPI()!=null){
            // Only error code 208, while isOnline() returns 1, moves on to HomeActivity; every
            // other error is ignored here.
            if(ecode == 208
                    && MeetingAppLike.meetingApp.getBaseAgoraAPI().isOnline() == 1){
               startActivity(new Intent(SplashActivity.this, HomeActivity.class));
               finish();
            }
        }
    }

    private void loginByPassword(){
        // onStart starts a TCLoginMgr password login with the stored mobile number and an empty
        // password, whose result comes to onSuccess or onFailure; onStop sends the user to the
        // verification login screen.
        bindAgoraCallback(new StateCallback() {
            @Override
            public void onStart() {
                TCLoginMgr.getInstance().pwdLogin(UserSession.getMobile(), "");
            }
            @Override
            public void onStop() {
                startActivity(new Intent(SplashActivity.this,VerificationLoginActivity.class));
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is swallowed, so the user cannot leave the splash screen while startup is still
        // running.
        if(keyCode == KeyEvent.KEYCODE_BACK)
            return true;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onSuccess() {
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    @Override
    public void onFailure(int i, String s) {
        // On failure the login screen opens and this activity finishes before the toast is shown;
        // the toast uses the activity context.
        startActivity(new Intent(this, VerificationLoginActivity.class));
        finish();
        DialogHelper.showToast(context, getString(R.string.login_fail));
    }

    public void requestStoragePermissions() {
        String[] permissions = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
        };

        // A denial only shows a toast, and shouldCancel returns true, so in that case neither the
        // update check nor login starts from here.
        checkAndRequestPermissions(permissions, new TaskCallback() {
            @Override
            public void onExecute() {
                onPermissionsGranted();
            }

            @Override
            public void onFinish() {
                DialogHelper.showToast(context, getString(R.string.open_permissions_msg));
            }

            @Override
            public boolean shouldCancel() {
                DialogHelper.showToast(context, getString(R.string.open_permissions_msg));
                return true;
            }
        });
    }

    @Override
    public void onPermissionsGranted() {
        super.onPermissionsGranted();
        // The update check, and the login that follows it, run only after the base class has
        // handled the granted permissions.
        checkUpdate();
    }



    @Override
    protected boolean isTransparentStatusBar() {
        return true;
    }

    @Override
    protected void initListeners() {
    }

    @Override
    public void onClick(View v) {
    }



    @Override
    public void onReconnectProgress(int perc) {
    }

}
