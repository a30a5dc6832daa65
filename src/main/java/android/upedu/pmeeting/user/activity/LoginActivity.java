/*
 * Password login screen. initLayout wires the form and registers this activity as the shared login
 * manager's callback, and initData prefills phone and password. The login button runs
 * loginWithPassword once the agreement box is ticked. A valid attempt saves credentials to prefs
 * and video settings, then logs in through LoginManager. On success it binds the IM login to
 * signaling state and calls login2. The IM result arrives in onSuccess or onFailure, which opens
 * HomeActivity or shows a failure toast. Signaling error 208 in handleAgoraError also opens
 * HomeActivity, in a cleared task.
 */
package android.upedu.pmeeting.user.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.pmeeting.commonbase.util.DeviceUtils;
import android.pmeeting.commonbase.util.DialogHelper;
import android.pmeeting.commonbase.util.Prefs;
import android.pmeeting.commonbase.util.UserSession;
import android.text.TextUtils;
import android.upedu.pmeeting.MeetingAppLike;
import android.upedu.pmeeting.R;
import android.upedu.pmeeting.base.AgoraBaseActivity;
import android.upedu.pmeeting.bean.SignalingLoginBean;
import android.upedu.pmeeting.callback.SignalingLoginCallback;
import android.upedu.pmeeting.callback.StateCallback;
import android.upedu.pmeeting.common.activity.HomeActivity;
import android.upedu.pmeeting.common.activity.WebViewActivity;
import android.upedu.pmeeting.utils.LoginManager;
import android.upedu.pmeeting.utils.MiscUtils;
import android.upedu.pmeeting.utils.ValidationUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cc.evrotra.xiaozhibo.TCApplication;
import cc.evrotra.xiaozhibo.login.TCLoginMgr;
import cc.evrotra.xiaozhibo.userinfo.ITCUserInfoMgrListener;
import cc.evrotra.xiaozhibo.userinfo.TCUserInfoMgr;

import java.util.List;

/**
 * 登录页面
 */
public class LoginActivity extends AgoraBaseActivity implements TCLoginMgr.TCLoginCallback {
    private EditText phoneEdit, passwordEdit;
    private CheckBox agreeCheckBox;

    /**
     * Set from the isBrowsable extra. When true, the back key offers to exit the whole app.
     */
    private boolean browsable = false;//是否处于浏览状态

    private TCLoginMgr loginManager;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_login);
        agreeCheckBox = (CheckBox) findViewById(R.id.checkbox_agree_wisso_protocal);
        phoneEdit = (EditText) findViewById(R.id.et_phone_number);
        passwordEdit = (EditText) findViewById(R.id.et_password);
        Button loginButton = (Button) findViewById(R.id.btn_login);

        TextView verificationCodeLogin = (TextView) findViewById(R.id.tv_verification_code_login);
        TextView forgetPassword = (TextView) findViewById(R.id.tv_forgetpassword);

        loginButton.setOnClickListener(this);
        verificationCodeLogin.setOnClickListener(this);
        forgetPassword.setOnClickListener(this);

        // The login manager is a shared instance; registering this activity routes its onSuccess
        // and onFailure calls here.
        loginManager = TCLoginMgr.getInstance();
        loginManager.setTCLoginCallback(this);
        TCApplication.selectType = 0;
        isConnected = true;
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {
        super.initData();
        Intent intent = getIntent();
        // Extras from the caller take priority over stored session values for both fields.
        browsable = intent.getBooleanExtra("isBrowsable", false);
        String phoneNumber = intent.getStringExtra("mMobile");
        String loginPassword = intent.getStringExtra("mLoginPwd");

        phoneEdit.requestFocus();
        phoneEdit.setFocusable(true);

        // 先填写Intent中传来的手机号和密码
        if (!MiscUtils.isBlank(phoneNumber)) {
            phoneEdit.setText(phoneNumber);
        } else if (!"0".equals(UserSession.getMobile())) {// 然后是上次用户数据中的手机号
            phoneEdit.setText(UserSession.getMobile());
        }

        if (!MiscUtils.isBlank(loginPassword)) {
            passwordEdit.setText(loginPassword);
        } else if (!MiscUtils.isBlank(UserSession.getPassword())) {
            passwordEdit.setText(UserSession.getPassword());
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btn_login) {
            // Login is blocked until the agreement checkbox is ticked.
            if (agreeCheckBox.isChecked()) {
                loginWithPassword();
            } else {
                DialogHelper.showToast(context, getResources().getString(R.string.please_agree_server_protocal));
            }
        } else if (viewId == R.id.tv_verification_code_login) {
            // Carries the typed number to the code-login screen, and finishing this one keeps back
            // from returning here.
            Intent verificationLoginIntent = new Intent(context, VerificationLoginActivity.class);
            verificationLoginIntent.putExtra("mMobile", phoneEdit.getText().toString());
            startActivity(verificationLoginIntent);
            finish();
        } else if (viewId == R.id.tv_forgetpassword) {
            Intent changePassword = new Intent(context, ChangePasswordActivity.class);
            startActivity(changePassword);
            finish();
        }
    }

    /**
     * 密码登录
     */
    private void loginWithPassword() {
        // Both inputs are trimmed before checking, so surrounding spaces neither count as content
        // nor get stored.
        String phone = phoneEdit.getText().toString().trim();
        String loginPassword = passwordEdit.getText().toString().trim();

        // Checks run in the order empty phone, phone format, empty password, password length; only
        // the first failure is reported.
        if (MiscUtils.isBlank(phone)) {
            DialogHelper.showToast(context, getString(R.string.bind_empty_phonenumber));
        } else if (!ValidationUtils.isValidPhone(phone)) {
            DialogHelper.showToast(context, getString(R.string.phone_number_input_error));
        } else if (MiscUtils.isBlank(loginPassword)) {
            DialogHelper.showToast(context, getString(R.string.no_pwd_empty));
        } else {
            // The accepted length is 6 to 20 characters inclusive after trimming. Five characters
            // gets the pwd_tip toast; 20 passes.
            if (6 <= loginPassword.length() && loginPassword.length() <= 20) {
                // 若已登录agoraAPI，先登出
                if (MeetingAppLike.meetingApp.getBaseAgoraAPI() != null) {
                    if (MeetingAppLike.meetingApp.getBaseAgoraAPI().isOnline() == 1) {
                        MeetingAppLike.meetingApp.getBaseAgoraAPI().logout();
                    }
                }
                // client is fixed to "1", while mac and model come from the device; the same
                // values are written to prefs just below.
                getVideoSettings().client = "1";
                getVideoSettings().mMobile = phone;
                getVideoSettings().mLoginPwd = loginPassword;
                getVideoSettings().mac = DeviceUtils.getMacAddress();
                getVideoSettings().phoneType = MiscUtils.getDeviceModel();
                // 保存登录信息到本地
                Prefs.getInstance().putString("mobile", phone);
                Prefs.getInstance().putString("password", loginPassword);
                Prefs.getInstance().putString("mac", getVideoSettings().mac);
                Prefs.getInstance().putString("phoneType", getVideoSettings().phoneType);
                //同时关闭免登陆标识
                Prefs.getInstance().putBoolean("isFreeLogin", false);
                // Shown before the network call. It is closed by onLoggedOut, a null bean, the IM
                // state callback's onStop, onSuccess, onFailure, error 208 or onDestroy.
                loadingDialog.show();
                LoginManager.getInstance().setContext(context).login(new SignalingLoginCallback() {
                    @Override
                    public void onLoggedIn(SignalingLoginBean signalingLoginBean) {
                        if (signalingLoginBean != null) {
                            // The state callback from loginIm is bound before login2 is called.
                            // login2 takes its app id, uid and token from the login response, and
                            // fixed values for the remaining arguments.
                            loginIm();
                            MeetingAppLike.meetingApp.getBaseAgoraAPI().login2(signalingLoginBean.getEntity().getAppId(),
                                    signalingLoginBean.getEntity().getUid(),
                                    signalingLoginBean.getEntity().getAgoraToken(), 0, "", 60, 5);
                        } else {
                            // A null bean ends the attempt with no message; only the dialog is
                            // closed.
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        }
                    }

                    @Override
                    public void onLoggedOut() {
                        DialogHelper.showToast(context, "登录失败，请重新登录");
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                });
            } else {
                DialogHelper.showToast(this, getString(R.string.pwd_tip));
            }
        }
    }

    private void handleOnlineAppLaunch(int leftDays) {
        if (isOnlineAppInstalled(this)) {
            switch (leftDays){
                case 0:
                    break;
            }
        } else {
            openUri("");
        }
    }

    /**
     * Scans every installed package for one exact package name; a null list counts as not
     * installed.
     */
    private boolean isOnlineAppInstalled(Context context) {
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> apps = packageManager.getInstalledPackages(0);
        if (apps != null) {
            for (int i = 0; i < apps.size(); i++) {
                if (apps.get(i).packageName.equals("cc.evrotra.online")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Ignores null or whitespace-only input; otherwise it opens the URI with ACTION_VIEW in a new
     * task.
     */
    private void openUri(String uri) {
        if (uri != null && !TextUtils.isEmpty(uri.trim())) {
            Intent localIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(localIntent);
        }
    }

    public void jumpToOnlineApp(Context context, String className) {
        Intent it = new Intent();
        it.setClassName("cc.evrotra.online", "这里填写跳转的activity全路径");
        context.startActivity(it);
    }

    /**
     * im登录
     */
    private void loginIm() {
        // onStart begins the IM password login with the trimmed phone, and its result comes back
        // through onSuccess or onFailure. onStop only closes the loading dialog.
        bindAgoraCallback(new StateCallback() {
            @Override
            public void onStart() {
                TCLoginMgr.getInstance().pwdLogin(phoneEdit.getText().toString().trim(),"");
            }

            @Override
            public void onStop() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In browsing mode, back shows an exit confirmation instead of reaching super.onKeyDown.
        // Confirming exits the whole app; cancelling does nothing.
        if (keyCode == KeyEvent.KEYCODE_BACK && browsable) {
            DialogHelper.showExitConfirmDialog(this, getString(R.string.exit_app_msg), new DialogHelper.OperationCallback() {
                @Override
                public void confirmOperation() {
                    MeetingAppLike.meetingApp.exit();
                }

                @Override
                public void cancleOperation() {

                }
            });
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void handleAgoraError(String channelId, int errorType, String message) {
        // Only error type 208 is handled, and only while the signaling API exists. It closes the
        // dialog and starts HomeActivity as the root of a fresh task.
        if (MeetingAppLike.meetingApp.getBaseAgoraAPI() != null) {
            switch (errorType) {
                case 208:
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    Intent homeIntent = new Intent(this, HomeActivity.class);
                    homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(homeIntent);
                    finish();
                    break;
            }
        }
    }

    @Override
    public void showRelogin() {
        super.showRelogin();
    }

    @Override
    public void onSuccess() {
        // Setting the user id runs asynchronously: the dialog is cancelled just below and
        // HomeActivity starts without waiting for this listener. A non-zero code in OnSetUserInfo
        // shows the failure text followed by the returned message.
        TCUserInfoMgr.getInstance().setUserId(loginManager.getLastUserInfo().identifier, new ITCUserInfoMgrListener() {
            @Override
            public void OnQueryUserInfo(int i, String s) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.cancel();
                }
            }

            @Override
            public void OnSetUserInfo(int i, String s) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.cancel();
                }
                if (i != 0) {
                    Toast.makeText(getApplicationContext(), getString(R.string.set_userid_fail) + s, Toast.LENGTH_LONG).show();
                }
            }
        });
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    @Override
    public void onFailure(int i, String s) {
        // The failure code and message are ignored; the user sees a generic login failure toast.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
        DialogHelper.showToast(context, getString(R.string.login_fail_msg));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a dialog that is still showing so it is not left on the destroyed window.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
    }

    @Override
    public void onReconnectProgress(int leftInterval) {

    }

    /**
     * The public (View) signature matches what a layout onClick attribute requires; it opens the
     * service agreement in WebViewActivity with a title.
     */
    public void jumpServerProtocal(View view){
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("title",context.getResources().getString(R.string.server_protocal));
        intent.putExtra("H5Url","http://www.portal.example/terms/service.html");
        startActivity(intent);
    }
}
