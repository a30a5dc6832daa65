/*
 * Password reset screen that takes a phone number, an SMS verification code and a new password
 * entered twice. One TextWatcher on all four fields switches the submit button's background
 * between two drawables depending on whether every field is non-blank. onClick has two branches.
 * For the code view it validates the phone and asks VerifyCodeHelper to send a code. For the
 * submit button it checks the phone, that the passwords match, their length and ValidationUtils'
 * rule before updatePassword posts the change. On a successful reply it shows a toast, opens the
 * login screen when the session holds no mobile, and finishes.
 */
package android.upedu.pmeeting.user.activity;

import android.content.Intent;
import android.pmeeting.commonbase.net.ApiParams;
import android.pmeeting.commonbase.util.DialogHelper;
import android.pmeeting.commonbase.util.Prefs;
import android.pmeeting.commonbase.util.UserSession;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.upedu.netutil.interfaces.DataCallBack;
import android.upedu.netutil.net.NetUtil;
import android.upedu.netutil.net.Parser;
import android.upedu.netutil.net.RequestVO;
import android.upedu.pmeeting.R;
import android.upedu.pmeeting.base.TitleBaseActivity;
import android.upedu.pmeeting.bean.SignalingLoginBean;
import android.upedu.pmeeting.callback.StateCallback;
import android.upedu.pmeeting.common.activity.HomeActivity;
import android.upedu.pmeeting.utils.MiscUtils;
import android.upedu.pmeeting.utils.ValidationUtils;
import android.upedu.pmeeting.utils.VerifyCodeHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cc.evrotra.live.file.utils.ShowUtils;
import cc.evrotra.xiaozhibo.login.TCLoginMgr;

/**
 * 重置密码
 */
public class ChangePasswordActivity extends TitleBaseActivity {

    private EditText phoneEdit;
    private EditText newPasswordEdit;
    private EditText confirmPasswordEdit;
    private EditText codeEdit;
    private Button changeButton;
    private TextView errorView;
    private TextView getCodeView;
    /**
     * Length bounds are inclusive: 6 and 20 characters pass, 5 and 21 are rejected.
     */
    private final int minPasswordLength = 6;
    private final int maxPasswordLength = 20;

    @Override protected void initTitle() {
        setTitleText("修改密码");
    }

    @Override protected View createTitleContent() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.activity_change_password_layout, null);
        phoneEdit = (EditText) contentView.findViewById(R.id.et_phone_number);
        codeEdit = (EditText) contentView.findViewById(R.id.et_verification_code);
        getCodeView = (TextView) contentView.findViewById(R.id.tv_get_verification_code);
        newPasswordEdit = (EditText) contentView.findViewById(R.id.et_new_password);
        confirmPasswordEdit = (EditText) contentView.findViewById(R.id.et_sure_password);
        changeButton = (Button) contentView.findViewById(R.id.btn_change_password);
        errorView = (TextView) contentView.findViewById(R.id.tv_error_info);

        // The activity handles both clicks itself; onClick tells them apart by view id.
        changeButton.setOnClickListener(this);
        getCodeView.setOnClickListener(this);
        // The same watcher is attached to all four inputs, so editing any one of them re-evaluates
        // the button background.
        phoneEdit.addTextChangedListener(textWatcher);
        newPasswordEdit.addTextChangedListener(textWatcher);
        confirmPasswordEdit.addTextChangedListener(textWatcher);
        codeEdit.addTextChangedListener(textWatcher);
        return contentView;
    }

    /**
     * Runs on every resume, so a non-blank "mobile" extra replaces whatever phone number the user
     * has typed since.
     */
    @Override protected void onResume() {
        super.onResume();
        Intent kit=getIntent();
        if(kit!=null){
            String userPhoneNumber=kit.getStringExtra("mobile");
            if(!MiscUtils.isBlank(userPhoneNumber)){
                phoneEdit.setText(userPhoneNumber);
            }
        }
    }

    @Override public void onClick(View view) {
        super.onClick(view);
        if (R.id.tv_get_verification_code == view.getId()) {
            // An empty phone gets a toast; a non-empty but invalid one is reported in errorView
            // instead.
            if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
                ShowUtils.showMsg(this, getResources().getString(R.string.bind_empty_phonenumber));
            } else   if (!ValidationUtils.isPhoneNumber(phoneEdit.getText().toString())) {
                errorView.setVisibility(View.VISIBLE);
                errorView.setText(context.getResources().getString(R.string.phone_number_input_error));
            }else {
                errorView.setVisibility(View.INVISIBLE);// 将errorView隐藏
                // The helper is reset first. It then receives the tapped TextView, this activity,
                // the typed phone and a fixed "1", and reports back through the listener.
                VerifyCodeHelper.getInstance().reset().startCountDownWithListener((TextView) view, ChangePasswordActivity.this, phoneEdit.getText().toString(), "1", new VerifyCodeHelper.SendResultListener() {
                    @Override
                    public void onSendSuccess() {
                        // Once a code has been sent, focus moves to the code field so the user can
                        // type it at once.
                        codeEdit.setFocusable(true);
                        codeEdit.setFocusableInTouchMode(true);
                        codeEdit.requestFocus();

                    }

                    @Override
                    public void onSendFailure() {
                    }
                });
            }
        } else if (R.id.btn_change_password == view.getId()) {
            // Clears any earlier error before re-validating, so only the first failing check below
            // is shown.
            errorView.setVisibility(View.INVISIBLE);// 将errorView隐藏
            String firstPassword = newPasswordEdit.getText().toString();
            String secodePassword = confirmPasswordEdit.getText().toString();
            // Checks run in order: phone format, password match, length, then ValidationUtils'
            // rule. The verification code is not checked here and is sent as typed.
            if (!ValidationUtils.isPhoneNumber(phoneEdit.getText().toString())) {
                errorView.setVisibility(View.VISIBLE);
                errorView.setText(context.getResources().getString(R.string.phone_number_input_error));
            } else if (!firstPassword.equals(secodePassword)) {
                errorView.setVisibility(View.VISIBLE);
                errorView.setText(context.getResources().getString(R.string.two_password_entries_are_inconsistent));
            } else if(firstPassword.length()<minPasswordLength || firstPassword.length()>maxPasswordLength){
                DialogHelper.showToast(context, context.getResources().getString(R.string.password_format));
            }else {
                if(ValidationUtils.isPasswordValid(firstPassword)){
                    updatePassword();
                }else{
                    DialogHelper.showToast(context, "密码格式不正确");
                }

            }
        }
    }


    /**
     * Shows the loading dialog and posts the phone, code and confirm-password text to the update
     * endpoint. By this point the confirm text equals the new password. The reply is parsed into
     * SignalingLoginBean and handled in handleResponse.
     */
    private void updatePassword() {
        loadingDialog.show();
        RequestVO requestVO = new RequestVO("https://conference.example/meeting/v1/updatePassWord", ApiParams.changePasswordParams(
                phoneEdit.getText().toString(), codeEdit.getText().toString(), confirmPasswordEdit.getText().toString()
        ), new Parser(SignalingLoginBean.class),sessionTag, null);
        NetUtil.getInstance().requestData(requestVO, new DataCallBack() {
            @Override public void onSuccess(Object obj) {
                handleResponse((SignalingLoginBean) obj);
            }
            // A network failure only dismisses the loading dialog; no message is shown here.
            @Override public void onFail() {
                super.onFail();
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            public void handleResponse(SignalingLoginBean loginBean) {
                // Failure is a null reply, a success field other than the exact string "true", or
                // a missing entity. errorView shows the server message, or nothing when the reply
                // itself is null.
                if (loginBean == null || !"true".equals(loginBean.getSuccess()) || loginBean.getEntity() == null) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    errorView.setVisibility(View.VISIBLE);
                    errorView.setText(loginBean == null ? "" : loginBean.getMessage());
                } else {
                    DialogHelper.showToast(context, context.getResources().getString(R.string.set_password_success));
                    // The login screen is started only when the session has no mobile; in both
                    // cases this screen finishes.
                    String mobile = UserSession.getMobile();
                    if (MiscUtils.isBlank(mobile)){
                        Intent intent1= new Intent(context, LoginActivity.class);
                        startActivity(intent1);
                    }

                    finish();
                }
            }
        });
    }

    /**
     * Binds a state callback. When it starts, it logs in with the trimmed phone and an empty
     * password, opens HomeActivity and finishes. When it stops, it only dismisses the loading
     * dialog.
     */
    private void loginAndGoHome() {
        bindAgoraCallback(new StateCallback() {
            @Override public void onStart() {
                TCLoginMgr.getInstance().pwdLogin(phoneEdit.getText().toString().trim(), "");
                Intent intent = new Intent(context, HomeActivity.class);
                startActivity(intent);
                finish();
            }
            @Override public void onStop() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * Stores the phone and new password plus the reply's entity fields in Prefs and the video
     * settings, so it needs a non-null entity. Integer.valueOf throws NumberFormatException if the
     * uid is not numeric.
     */
    private void saveLoginInfo(SignalingLoginBean loginBean) {
        Prefs.getInstance().put("mobile", phoneEdit.getText().toString());
        Prefs.getInstance().put("password", newPasswordEdit.getText().toString());
        getVideoSettings().mAppId = loginBean.getEntity().getAppId();
        getVideoSettings().mUid = Integer.valueOf(loginBean.getEntity().getUid());
        getVideoSettings().mMobile = UserSession.getMobile();
        getVideoSettings().mUserName = loginBean.getEntity().getName();
        getVideoSettings().mChannelKey = loginBean.getEntity().getAgoraToken();
        Prefs.getInstance().put("token", loginBean.getEntity().getAgoraToken());
        Prefs.getInstance().put("name", loginBean.getEntity().getName());
        Prefs.getInstance().put("appId", loginBean.getEntity().getAppId());
        Prefs.getInstance().put("isLogin", true);
        Prefs.getInstance().put("isFreeLogin", false);
        Prefs.getInstance().put("agoraToken", loginBean.getEntity().getAgoraToken());
        Prefs.getInstance().put("uid", loginBean.getEntity().getUid());
        // A blank avatar is stored as an empty string rather than the raw value.
        Prefs.getInstance().put("avatar", MiscUtils.isBlank(loginBean.getEntity().getAvatar()) ? "" : loginBean.getEntity().getAvatar());
        // Appends the session's mobile to the history list kept under "mobileHistroy".
        Prefs.getInstance().addHistory("mobileHistroy", UserSession.getMobile());
    }

    private TextWatcher textWatcher=new TextWatcher() {
        @Override public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
        @Override public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
        @Override public void afterTextChanged(Editable editable) {
            // The active background is used only when all four fields are non-blank according to
            // MiscUtils.isBlank; otherwise the inactive one is restored.
            if(!MiscUtils.isBlank(phoneEdit.getText().toString())&&
                    !MiscUtils.isBlank(newPasswordEdit.getText().toString())&&
                    !MiscUtils.isBlank(confirmPasswordEdit.getText().toString())&&
                    !MiscUtils.isBlank(codeEdit.getText().toString())){
                changeButton.setBackgroundResource(R.drawable.radius_dp2_0188fb_bg_shape);
            }else {
                changeButton.setBackgroundResource(R.drawable.radius_2dp_d9e0e9_shape);
            }
        }
    };
}
