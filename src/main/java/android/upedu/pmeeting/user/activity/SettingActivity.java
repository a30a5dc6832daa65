/*
 * Shows the settings menu: four rows open the voice-check, resolution, FAQ/feedback and update
 * screens, and the exit row asks for logout confirmation. On confirm, logout clears the stored
 * login flag, the user session and the video settings, logs out of the Agora API if it exists,
 * then starts VerificationLoginActivity in a cleared task and finishes this screen.
 */
package android.upedu.pmeeting.user.activity;

import android.content.Intent;
import android.pmeeting.commonbase.util.DialogHelper;
import android.pmeeting.commonbase.util.Prefs;
import android.pmeeting.commonbase.util.UserSession;
import android.upedu.pmeeting.MeetingAppLike;
import android.upedu.pmeeting.R;
import android.upedu.pmeeting.base.TitleBaseActivity;
import android.view.View;

/**
设置
 */
public class SettingActivity extends TitleBaseActivity{
    @Override
    protected void initTitle() {
        this.setTitleText(getString(R.string.btn_seting));
    }

    @Override
    protected View createTitleContent() {
        View view = View.inflate(context, R.layout.activity_setting,null);
        view.findViewById(R.id.setting_voicerel).setOnClickListener(this);
        view.findViewById(R.id.setting_feedrel).setOnClickListener(this);
        view.findViewById(R.id.setting_updaterel).setOnClickListener(this);
        view.findViewById(R.id.setting_resolution).setOnClickListener(this);
        view.findViewById(R.id.setting_exit).setOnClickListener(this);
        return view;
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    @Override
    protected void onStop() {

        super.onStop();
    }
    @Override
    public void showRelogin() {

        super.showRelogin();
    }

    @Override
    public void onClick(View v) {
        // Navigation happens first, and super.onClick is then called for every click, including
        // ids not handled here.
        switch (v.getId()){
	        case R.id.setting_voicerel:
	        	startActivity(new Intent(this, VoiceCheckActivity.class));
                break;
	        case R.id.setting_resolution:
	        	startActivity(new Intent(this, ResolutionActivity.class));	
                break;
            case R.id.setting_feedrel:
                startActivity(new Intent(this, FaqFeedbackActivity.class));
                break;
            case R.id.setting_updaterel:
                startActivity(new Intent(this, UpDateActivity.class));
                break;
            case R.id.setting_exit:
                confirmLogout();
                break;
        }
        super.onClick(v);
    }
    /**
     * 退出登录
     */
    private void confirmLogout() {
        DialogHelper.showExitConfirmDialog(this, getString(R.string.exit_login_msg), new DialogHelper.OperationCallback() {

            @Override
            public void confirmOperation() {
            	// Other activities are closed before the login state is cleared, so no remaining
            	// screen runs with the cleared session.
            	MeetingAppLike.meetingApp.exitExistActivity(SettingActivity.class.getName());
                Prefs.getInstance().put("isLogin", false);
                UserSession.logout(context);
                getVideoSettings().reset();
                // The Agora API object may be absent, so logout is only sent when it exists.
                if(MeetingAppLike.meetingApp.getBaseAgoraAPI() != null){
                	MeetingAppLike.meetingApp.getBaseAgoraAPI().logout();
                }
                Intent intent = new Intent(context,VerificationLoginActivity.class);
                // NEW_TASK with CLEAR_TASK removes the whole back stack, so Back from the login
                // screen cannot return to logged-in screens.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
                finish();
            }

            @Override
            public void cancleOperation() {
            }
        });
    }

	

    
}
