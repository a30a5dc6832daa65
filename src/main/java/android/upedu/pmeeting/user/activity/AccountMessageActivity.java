/*
 * Shows the signed-in user's organization account: the name and account come from the session when
 * the content view is built, and initData then fills the service volume and end time. Users with
 * no bound channel get fixed defaults and the organization block is hidden. Users with a channel
 * get those values from a team-service request. initData and initListeners use the views looked up
 * in createTitleContent, so the base class must build the content before calling them. The two
 * buttons route through onClick to the account-switch screen and to DilatationActivity.
 */
package android.upedu.pmeeting.user.activity;

import android.content.Intent;
import android.pmeeting.commonbase.net.ApiParams;
import android.pmeeting.commonbase.net.GsonParser;
import android.pmeeting.commonbase.net.NetManager;
import android.pmeeting.commonbase.net.RequestConfig;
import android.pmeeting.commonbase.net.ResponseCallback;
import android.pmeeting.commonbase.util.CommonUtils;
import android.pmeeting.commonbase.util.UserSession;
import android.upedu.pmeeting.R;
import android.upedu.pmeeting.base.TitleBaseActivity;
import android.upedu.pmeeting.bean.ServiceInfoBean;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AccountMessageActivity extends TitleBaseActivity {
	private TextView organizationNameView;// 企业名称
	private TextView organizationAccountView;// 企业帐号
	private TextView serverNumberView;// 服务数量
	private TextView endTimeView;// 到期时间
	private LinearLayout organizationLayout;
	private Button switchAccountButton, dilatationButton;

	@Override
	protected void initTitle() {
		setTitleText(context.getResources().getString(R.string.nteract));
	}

	@Override
	protected View createTitleContent() {
		View view = getLayoutInflater().inflate(
				R.layout.activity_account_message_layout, null);
		organizationLayout = (LinearLayout) view
				.findViewById(R.id.oragnization_layout);
		organizationNameView = (TextView) view
				.findViewById(R.id.tv_oraganization_name);
		organizationAccountView = (TextView) view
				.findViewById(R.id.tv_oragnization_account);
		serverNumberView = (TextView) view.findViewById(R.id.tv_server_number);
		endTimeView = (TextView) view.findViewById(R.id.tv_end_time);
		dilatationButton = (Button) view.findViewById(R.id.btn_dilatation);
		switchAccountButton = (Button) view
				.findViewById(R.id.btn_switch_account);
		// Name and account are read from the cached session, so they appear without waiting for
		// the network; initData may hide this block afterwards.
		organizationNameView.setText(UserSession.getChannelName());
		organizationAccountView.setText(UserSession.getChannelAccount());
		return view;
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		dilatationButton.setOnClickListener(this);
		switchAccountButton.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		super.initData();
		if (CommonUtils.isBlank(UserSession.getChannelId())) {
			// 如果用户没有绑定机构帐号，那么默认为2方版并且有效期默认为永久有效
			serverNumberView.setText("2方");
			endTimeView.setText("永久有效");
			organizationLayout.setVisibility(View.GONE);// 隐藏企业信息
		} else {
			// The request is keyed by the session's channel id, and sessionTag ties it to this
			// screen's request session.
			final RequestConfig requestConfig = new RequestConfig(
					"http://conference.example/meeting/v1/getTeamService", context,
					ApiParams.channelParams(UserSession.getChannelId()),
					new GsonParser(ServiceInfoBean.class), sessionTag);
			NetManager.getInstance().request(requestConfig,
					new ResponseCallback<ServiceInfoBean>() {

						@Override
						public void onSuccess(ServiceInfoBean serviceInfoBean) {
							// The volume gets the same unit suffix as the default, so a
							// total_volume of 10 is shown as "10方".
							serverNumberView.setText(serviceInfoBean
									.getEntity().getServiceInfo()
									.getSer_charge().getTotal_volume()
									+ "方");
							endTimeView.setText(serviceInfoBean.getEntity()
									.getServiceInfo().getSer_time());
						}

						// On failure only the base handling runs, and both fields keep the text
						// they had in the layout.
						@Override
						public void onError() {
							super.onError();
						}
					});
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Views are told apart by id; a click from any other view gets only the base handling.
		if (R.id.btn_switch_account == v.getId()) {
			Intent intent = new Intent(context,
					ActivitySwitchBusinessaccount.class);
			startActivity(intent);
		} else if (R.id.btn_dilatation == v.getId()) {
			Intent intent = new Intent(context, DilatationActivity.class);
			startActivity(intent);
		}
	}
}
