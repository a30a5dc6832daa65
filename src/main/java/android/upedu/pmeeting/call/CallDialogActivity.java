package android.upedu.pmeeting.call;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.upedu.pmeeting.R;
import android.upedu.pmeeting.base.AgoraBaseActivity;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 呼叫Dialog页面
 */

public class CallDialogActivity extends AgoraBaseActivity {

    private RecyclerView rcInvitedCollection;
    private RelativeLayout rlCallRoot;
    private LinearLayout llCallSingleHead;
    private LinearLayout llCancelCall;
    private LinearLayout llAgainCall;
    private TextView ivBeInvitedAvatar;
    private TextView tvBeInvitedName;
    private TextView tvCallTip;
    private TextView tvCallStatusTip;
    private ImageView ivAgainCall;
    private ImageView ivCancelCall;
    private InvitedMemberAdapter inviteAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_actvity_call);

        getWindow().setLayout(-2,-1);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.RIGHT;
        getWindow().setAttributes(layoutParams);

        rlCallRoot = (RelativeLayout) findViewById(R.id.m_rl_call_activity_root);
        llCallSingleHead = (LinearLayout) findViewById(R.id.m_ll_call_single_head);
        llCancelCall = (LinearLayout) findViewById(R.id.m_ll_cancel_call);
        llAgainCall = (LinearLayout) findViewById(R.id.m_ll_again_call);
        ivBeInvitedAvatar = (TextView) findViewById(R.id.m_iv_be_invited_avatar);
        rcInvitedCollection = (RecyclerView) findViewById(R.id.m_rc_invited_collection);
        tvBeInvitedName = (TextView) findViewById(R.id.m_tv_be_invited_name);
        tvCallTip = (TextView) findViewById(R.id.m_tv_call_tip);
        tvCallStatusTip = (TextView) findViewById(R.id.m_tv_call_status_tip);
        ivAgainCall = (ImageView) findViewById(R.id.m_iv_again_call);
        ivCancelCall = (ImageView) findViewById(R.id.m_iv_cancel_call);

        rlCallRoot.setOnClickListener(this);

        applyStatusBarColor();

        initData();
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.m_rl_call_activity_root){
            finish();
        }
    }

    private void applyStatusBarColor() {
    }

    @Override
    protected void initData() {

    }
}
