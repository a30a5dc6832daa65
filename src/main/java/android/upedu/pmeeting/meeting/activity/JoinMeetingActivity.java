/*
 * Lets a user join an existing meeting by name, six-character meeting number and four-character
 * password. A tap on the join button runs validateInput, which requires a live signaling
 * connection. If validation passes, it requests runtime permissions. When they are granted,
 * onPermissionsGranted asks CallManager to join the room and then hands off to the meeting. The
 * `joining` flag blocks repeated taps: a tap sets it, and a failed check, a cancelled dialog, a
 * refused permission or a join result clears it. On a mobile network, a confirmation dialog sits
 * in front of the same path.
 */
package android.upedu.pmeeting.meeting.activity;

import android.content.Intent;
import android.pmeeting.commonbase.net.ResultCallback;
import android.pmeeting.commonbase.util.DialogHelper;
import android.pmeeting.commonbase.util.UserSession;
import android.upedu.pmeeting.MeetingAppLike;
import android.upedu.pmeeting.R;
import android.upedu.pmeeting.base.TitleBaseActivity;
import android.upedu.pmeeting.bean.SignalingLoginBean;
import android.upedu.pmeeting.call.CallManager;
import android.upedu.pmeeting.callback.SignalingLoginCallback;
import android.upedu.pmeeting.callback.ViewClickListener;
import android.upedu.pmeeting.meeting.bean.JoinRoomBean;
import android.upedu.pmeeting.user.activity.VerificationLoginActivity;
import android.upedu.pmeeting.utils.LoginManager;
import android.upedu.pmeeting.utils.MiscUtils;
import android.upedu.pmeeting.utils.winpermissionutil.WinPermissionHelper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class JoinMeetingActivity extends TitleBaseActivity {
    private EditText nameEdit;
    private EditText meetingEdit;
    private EditText passEdit;
    private Button joinButton;
    /**
     * Filled by validateInput and read later by onPermissionsGranted, because the permission
     * result arrives asynchronously after the click handler has returned.
     */
    private String inputName, inputMeetingNumber, inputPassword;
    private static final int DEFAULT_FLAG = 1;
    /**
     * Re-entry guard for the join button; while true, further taps are ignored.
     */
    private boolean joining = false;

    @Override
    protected void initTitle() {
        setTitleText(getString(R.string.jionmeeting));
        setLeftIcon(R.drawable.title_back, new ViewClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected View createTitleContent() {
        View view = View.inflate(context, R.layout.activity_joinmeeting, null);
        nameEdit = (EditText) view.findViewById(R.id.joinmeeting_nameedit);
        meetingEdit = (EditText) view.findViewById(R.id.joinmeeting_meetingedit);
        passEdit = (EditText) view.findViewById(R.id.joinmeeting_passedit);
        joinButton = (Button) view.findViewById(R.id.joinmeeting_joinbtn);
        return view;
    }

    @Override
    protected void initData() {
        super.initData();
        registerNetReceiver();
        // Only asks the helper for its permission when checkPermission reports it missing; nothing
        // here waits for the answer before the form is usable.
        if (!WinPermissionHelper.getInstance().checkPermission(context)){
            WinPermissionHelper.getInstance().requestPermission(context);
        }
        joinButton.setOnClickListener(this);
        // Prefill order: the session name wins, then the stored video-settings user name; if both
        // are blank the field stays empty.
        if (!MiscUtils.isBlank(UserSession.getName())) {
            nameEdit.setText(UserSession.getName());
        } else if (!MiscUtils.isBlank(getVideoSettings().mUserName)) {
            nameEdit.setText(getVideoSettings().mUserName);
        }
        // Focus goes to the meeting number, since the name is usually already prefilled.
        meetingEdit.requestFocus();
        meetingEdit.setFocusable(true);
        setLeftClickListener(new ViewClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.joinmeeting_joinbtn) {
            if (joining) {
                return;
            }
            joining = true;
            // networkType and mobileNetworkName come from the base class; only on a mobile
            // connection is the user asked to confirm before validation runs.
            if (networkType.equals(mobileNetworkName)) {
                DialogHelper.showWifiDisconnectDialog(context, new DialogHelper.OperationCallback() {
                    @Override
                    public void confirmOperation() {
                        if (validateInput()) {
                            requestPermissions();
                        }
                        mobileDataConfirmed = true;
                    }

                    @Override
                    public void cancleOperation() {
                        // Cancelling clears `joining` so the button can be tapped again.
                        mobileDataConfirmed = false;
                        joining = false;
                    }
                });
            } else {
                if (validateInput()) {
                    requestPermissions();
                }
            }
        }
    }

    /**
     * 判断登陆
     */
    private boolean validateInput() {
        // All three fields are read up front so the stored values match what was validated.
        inputName = nameEdit.getText().toString();
        inputMeetingNumber = meetingEdit.getText().toString();
        inputPassword = passEdit.getText().toString();

        // Checks run in order and the first failure shows a toast, clears `joining` and returns
        // false; for example, a meeting number "12345" passes the blank check but fails the length
        // 6 check with the home_number_limit toast.
        if (MiscUtils.isBlank(inputName)) {
            DialogHelper.showToast(context, getString(R.string.you_name_not_null));
            return joining = false;
        }
        if (MiscUtils.isBlank(inputMeetingNumber)) {
            DialogHelper.showToast(context, getString(R.string.home_number_not_null));
            return joining = false;
        }
        if (inputMeetingNumber.length() != 6) {
            DialogHelper.showToast(context, getString(R.string.home_number_limit));
            return joining = false;
        }
        if (MiscUtils.isBlank(inputPassword)) {
            DialogHelper.showToast(context, getString(R.string.home_ped_not_null));
            return joining = false;
        }
        if (inputPassword.length() != 4) {
            DialogHelper.showToast(context, getString(R.string.home_ped_limit));
            return joining = false;
        }

        // From here `joining` mirrors the signaling state, so a dropped connection leaves it false
        // and the button usable again.
        joining = LoginManager.getInstance().setContext(context).isSignalConnected();

        if (!LoginManager.getInstance().setContext(context).isSignalConnected()) {
            DialogHelper.showConnectionLostDialog(context, new DialogHelper.OperationCallback() {
                @Override
                public void confirmOperation() {
                    // Free-login sessions reset the video settings and restart at
                    // VerificationLoginActivity in a cleared task; other sessions try a signaling
                    // re-login in place.
                    if (UserSession.isFreeLogin()) {
                        getVideoSettings().reset();
                        Intent intent = new Intent(context, VerificationLoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    } else {
                        loginWithSignaling();
                    }
                }

                @Override
                public void cancleOperation() {
                }
            });
        }

        // Returns false when signaling is down, so the caller skips the permission request until
        // the user retries.
        return joining;
    }

    @Override
    public void onPermissionsRefused() {
        // A refusal ends this attempt and re-enables the join button.
        joining = false;
    }

    @Override
    public void showRelogin() {
        super.showRelogin();
    }

    @Override
    public void loginWithSignaling() {
        // The loading dialog shown here is dismissed in this method only through onLoggedOut.
        loadingDialog.show();
        LoginManager.getInstance().setContext(context).login(new SignalingLoginCallback() {
            @Override
            public void onLoggedIn(SignalingLoginBean bean) {
                if (bean != null) {
                    // The base class callback is bound before login2 so the login outcome reaches
                    // it.
                    bindAgoraCallback(null);
                    // App id, uid and token come from the login response; the remaining arguments
                    // are fixed.
                    MeetingAppLike.meetingApp.getBaseAgoraAPI().login2(
                            bean.getEntity().getAppId(),
                            bean.getEntity().getUid(),
                            bean.getEntity().getAgoraToken(),
                            0,
                            "",
                            60,
                            5
                    );
                }
            }

            @Override
            public void onLoggedOut() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onPermissionsGranted() {
        super.onPermissionsGranted();
        // Uses the inputs stored by validateInput plus the session mobile number.
        CallManager.getInstance(context).joinRoom(inputMeetingNumber, inputPassword, UserSession.getMobile(),
                new ResultCallback<JoinRoomBean>() {
                    @Override
                    public void onSuccess(JoinRoomBean joinRoomBean) {
                        // The activity finishes first; then the meeting starts with the returned
                        // room data, member details are fetched, and the guard is cleared.
                        finish();
                        CallManager.getInstance(context).joinMeeting(inputMeetingNumber, joinRoomBean);
                        CallManager.getInstance(context).fetchChannelMemberDetails(inputMeetingNumber);
                        joining = false;
                    }

                    @Override
                    public void onError(String error) {
                        // The error text is not shown here; only the guard is reset so the user
                        // can retry.
                        joining = false;
                    }
                });
    }
}
