/*
 * Handles login with a phone number and a verification code. One tap sends the code request
 * through VerifyCodeHelper. Login checks the agreement box, the phone number and the code, stores
 * the device details, and calls LoginManager.loginByCode. A successful result then starts two more
 * logins: the live-login manager through a callback bound with bindAgoraCallback, and the
 * signaling client through login2. When the live-login manager reports success in onSuccess, the
 * screen opens HomeActivity on a cleared task. The loading dialog stays up across these steps and
 * is closed on each success or failure path.
 */
package android.upedu.pmeeting.user.activity;

import android.content.Intent;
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
import android.upedu.pmeeting.user.PrivacyPolicyDialog;
import android.upedu.pmeeting.utils.LoginManager;
import android.upedu.pmeeting.utils.MiscUtils;
import android.upedu.pmeeting.utils.ValidationUtils;
import android.upedu.pmeeting.utils.VerifyCodeHelper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cc.evrotra.live.file.utils.ShowUtils;
import cc.evrotra.xiaozhibo.login.TCLoginMgr;
import cc.evrotra.xiaozhibo.userinfo.ITCUserInfoMgrListener;
import cc.evrotra.xiaozhibo.userinfo.TCUserInfoMgr;

public class VerificationLoginActivity extends AgoraBaseActivity  implements TCLoginMgr.TCLoginCallback {
    private Button loginButton;
    private TextView passwordLoginText;
    private TextView getCodeText;
    private CheckBox agreeCheckBox;
    private EditText phoneEdit;
    private EditText codeEdit;
    /**
     * The shared login manager singleton, with this activity set as its callback in initLayout.
     * Its results come back through onSuccess and onFailure.
     */
    private TCLoginMgr loginMgr;

    @Override
    protected void initLayout() {
        super.initLayout();
        setContentView(R.layout.activity_verification_login);
        agreeCheckBox=(CheckBox)findViewById(R.id.checkbox_agree_wisso_protocal);
        phoneEdit=(EditText)findViewById(R.id.et_phone_number);
        codeEdit=(EditText) findViewById(R.id.et_vertifycode);
        getCodeText=(TextView)findViewById(R.id.tv_get_verification_code);
        passwordLoginText=(TextView)findViewById(R.id.tv_password_login);
        loginButton = (Button) findViewById(R.id.btn_login);
        passwordLoginText.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        getCodeText.setOnClickListener(this);
        loginMgr = TCLoginMgr.getInstance();
        loginMgr.setTCLoginCallback(this);
        // The privacy policy dialog appears on this screen only while UserSession reports a first
        // launch.
        if (UserSession.isFirstLaunch()) {
            new PrivacyPolicyDialog(context).showDialog();
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // The password screen and callers can pass a phone number under "mMobile", and a blank
        // value is ignored.
        String intentPhone = getIntent().getStringExtra("mMobile");
        if(!MiscUtils.isBlank(intentPhone))
            phoneEdit.setText(intentPhone);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(R.id.tv_get_verification_code==v.getId()){
            if(TextUtils.isEmpty(phoneEdit.getText().toString())){
                ShowUtils.showMsg(VerificationLoginActivity.this, getResources().getString(R.string.bind_empty_phonenumber));
            }else {
                // The helper is reset first, then given the tapped text view, the trimmed number
                // and type "1" to send the code and run its countdown.
                VerifyCodeHelper.getInstance().reset().startCountDownWithListener((TextView) v, VerificationLoginActivity.this, phoneEdit.getText().toString().trim(), "1", new VerifyCodeHelper.SendResultListener() {
                    @Override
                    public void onSendSuccess() {
                        // After a successful send, focus moves to the code field so the user can
                        // type the code straight away.
                        codeEdit.setFocusable(true);
                        codeEdit.setFocusableInTouchMode(true);
                        codeEdit.requestFocus();
                    }

                    @Override
                    public void onSendFailure() {

                    }
                });

            }
        }else if(R.id.btn_login==v.getId()){
            // The checks run in a fixed order: agreement, empty phone, phone format, then empty
            // code. Each failure shows its own toast and returns before any network call.
            if(!agreeCheckBox.isChecked()){
                DialogHelper.showToast(context,getResources().getString(R.string.please_agree_server_protocal));
                return;
            }
            final String mMobile = phoneEdit.getText().toString().trim();
            String verifyCode = codeEdit.getText().toString().trim();
            if (MiscUtils.isBlank(mMobile)) {
                DialogHelper.showToast(context,getString(R.string.bind_empty_phonenumber));
                return;
            } else if (!ValidationUtils.isPhoneNumber(mMobile)) {
                DialogHelper.showToast(context,getString(R.string.phone_number_input_error));
                return;
            }
            if (MiscUtils.isBlank(verifyCode)) {
                DialogHelper.showToast(context,getString(R.string.verticycode_not_null));
                return;
            }
            // Logs out a signaling client that reports isOnline() == 1, so the login2 below starts
            // from a logged-out client.
            if(MeetingAppLike.meetingApp.getBaseAgoraAPI()!=null && MeetingAppLike.meetingApp.getBaseAgoraAPI().isOnline() == 1){
                MeetingAppLike.meetingApp.getBaseAgoraAPI().logout();
            }
            // The shared video settings and Prefs store the phone, MAC address and device model
            // before the request. isFreeLogin is set to false for this login path.
            getVideoSettings().client="1";
            getVideoSettings().mMobile=mMobile;
            getVideoSettings().mac= DeviceUtils.getMacAddress();
            getVideoSettings().phoneType= MiscUtils.getDeviceModel();
            Prefs.getInstance().putString("mobile",mMobile);
            Prefs.getInstance().putString("mac",getVideoSettings().mac);
            Prefs.getInstance().putString("phoneType",getVideoSettings().phoneType);
            Prefs.getInstance().putBoolean("isFreeLogin",false);
            // Shown here, then dismissed in onLoggedOut, in the null-bean branch, in the bound
            // callback's onStop, or in onSuccess or onFailure.
            loadingDialog.show();
            LoginManager.getInstance().setContext(context).loginByCode(verifyCode, new SignalingLoginCallback() {
                @Override
                public void onLoggedIn(SignalingLoginBean bean) {
                    if (bean != null) {
                        // The callback is bound before login2 is issued. Its onStart runs pwdLogin
                        // with the trimmed phone number and an empty password.
                        loginTencentCloud();
                        MeetingAppLike.meetingApp.getBaseAgoraAPI().login2(
                                bean.getEntity().getAppId(), // The App ID of Agora.
                                bean.getEntity().getUid(), // The account name used for login.
                                bean.getEntity().getAgoraToken(), // The token for Agora.
                                0,
                                "",
                                60,
                                5
                        );
                    } else {
                        // A null bean closes the dialog without any message.
                        if (loadingDialog != null && loadingDialog.isShowing())
                            loadingDialog.dismiss();
                    }
                }

                @Override
                public void onLoggedOut() {
                    DialogHelper.showToast(VerificationLoginActivity.this.context, "登录失败，请重新登录");
                    if (loadingDialog != null && loadingDialog.isShowing())
                        loadingDialog.dismiss();
                }
            });
        } else if (R.id.tv_password_login == v.getId()) {
            // Passes the current, untrimmed phone text so the password screen can fill it in.
            Intent intent = new Intent(context, LoginActivity.class);
            intent.putExtra("mMobile",phoneEdit.getText().toString());
            startActivity(intent);
        }

    }



    private void loginTencentCloud() {
        bindAgoraCallback(new StateCallback() {
            @Override
            public void onStart() {
                TCLoginMgr.getInstance().pwdLogin(phoneEdit.getText().toString().trim(), "");
            }

            @Override
            public void onStop() {
                if (loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();
            }
        });
    }

    @Override
    public void onSuccess() {
        // The user id comes from the login manager's last user info. Both listener methods cancel
        // the loading dialog, and a set failure shows the error text.
        TCUserInfoMgr.getInstance().setUserId(loginMgr.getLastUserInfo().identifier, new ITCUserInfoMgrListener() {
            @Override
            public void OnQueryUserInfo(int errorCode, String errorInfo) {
                if (loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.cancel();
            }
            @Override
            public void OnSetUserInfo(int errorCode, String errorInfo) {
                if (loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.cancel();
                if(errorCode != 0){
                    // Uses the application context because this activity calls finish() straight
                    // after starting HomeActivity.
                    Toast.makeText(getApplicationContext(), getString(R.string.set_userid_fail) + errorInfo, Toast.LENGTH_LONG).show();
                }
            }
        });

        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.cancel();
        Intent intent = new Intent(this, HomeActivity.class);
        // NEW_TASK together with CLEAR_TASK removes the login screens from the back stack, so Back
        // from HomeActivity does not return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        this.finish();
    }

    @Override
    public void onFailure(int errorCode, String errorInfo) {
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.cancel();
        DialogHelper.showToast(context, getString(R.string.login_fail_msg));
    }

    /**
     * Opens WebViewActivity with a title and a fixed page address in the "H5Url" extra.
     */
    public void jumpServerProtocal(View v){
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("title", context.getResources().getString(R.string.server_protocal));
        intent.putExtra("H5Url", "http://www.company-site.example/app/service.html");
        startActivity(intent);
    }
}
