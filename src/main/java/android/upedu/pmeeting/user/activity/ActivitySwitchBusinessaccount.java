/*
 * Lets the user move to another organization account by entering its account and password. A
 * submit click checks its input in a fixed order: account present, account not the current one,
 * password present, network connected. Only then does it send the join request. A success code of
 * "0" starts a signaling login, and a completed login restarts HomeActivity in a fresh task. The
 * submitting flag stops duplicate submissions while one is pending; each validation exit and each
 * shown callback clears it again.
 */
package android.upedu.pmeeting.user.activity;

import android.content.Context;
import android.content.Intent;
import android.pmeeting.commonbase.net.ApiParams;
import android.pmeeting.commonbase.net.ApiUrls;
import android.pmeeting.commonbase.net.GsonParser;
import android.pmeeting.commonbase.net.NetManager;
import android.pmeeting.commonbase.net.RequestConfig;
import android.pmeeting.commonbase.net.ResponseCallback;
import android.pmeeting.commonbase.util.DialogHelper;
import android.pmeeting.commonbase.util.UserSession;
import android.text.TextUtils;
import android.upedu.netutil.net.Utils;
import android.upedu.pmeeting.R;
import android.upedu.pmeeting.base.TitleBaseActivity;
import android.upedu.pmeeting.bean.BaseBean;
import android.upedu.pmeeting.bean.SignalingLoginBean;
import android.upedu.pmeeting.callback.SignalingLoginCallback;
import android.upedu.pmeeting.common.activity.HomeActivity;
import android.upedu.pmeeting.utils.LoginManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class ActivitySwitchBusinessaccount extends TitleBaseActivity {

	private EditText accountInput, passwordInput;
	/**
	 * True from an accepted click until the request or login reports back; while it is set,
	 * further submit clicks are ignored.
	 */
	private boolean submitting = false;

	@Override
	protected void initTitle() {
		setTitleText(getString(R.string.switch_baccount));
	}

	@Override
	protected void initData() {
	}

	@Override
	protected View createTitleContent() {

		View contentView = View.inflate(context,
				R.layout.activity_switch_baccount, null);
		accountInput = (EditText) contentView
				.findViewById(R.id.tv_switch_account);
		passwordInput = (EditText) contentView.findViewById(R.id.tv_password);
		View submitBtn = contentView
				.findViewById(R.id.bt_channel_save);
		submitBtn.setOnClickListener(this);

		return contentView;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.bt_channel_save) {
			if (submitting) {
				return;
			}
			submitting = true;
			final String accountStr = accountInput.getText().toString().trim();
			final String passwordStr = passwordInput.getText().toString()
					.trim();
			if (TextUtils.isEmpty(accountStr)) {
				DialogHelper.showToast(context,
						context.getString(R.string.name_channal_num));
				submitting = false;
				return;
			}

			// The account is checked against the session's current one before the password, so
			// trying to switch to the same account is reported even when the password is empty.
			if (UserSession.getChannelAccount().equals(accountStr)) {
				DialogHelper.showToast(context, context
						.getString(R.string.can_not_switch_current_channel));
				submitting = false;
				return;
			}

			if (TextUtils.isEmpty(passwordStr)) {

				DialogHelper.showToast(context,
						context.getString(R.string.password_not_null));
				submitting = false;
				return;
			}

			// Connectivity is checked last, so input errors are still reported when the device is
			// offline.
			if (!Utils.hasConnectedNetwork(context)) {
				DialogHelper.showToast(context,
						context.getString(R.string.cm_cannot_net));
				submitting = false;
				return;
			}

			final RequestConfig request = new RequestConfig(ApiUrls.CHANGE_CHANNEL_URL,
					context, ApiParams.channelJoinParams(accountStr,
							passwordStr), new GsonParser(BaseBean.class),
					sessionTag);
			NetManager.getInstance().request(request,
					new ResponseCallback<BaseBean>() {

						@Override
						public void onSuccess(BaseBean baseBean) {

							// Here the join counts as accepted only when the success field is the
							// string "0"; any other value shows the server's message.
							if ("0".equals(baseBean.getSuccess())) {
								// The channel change is followed by a new signaling login, and the
								// flag stays set until that login reports in or out.
								LoginManager.getInstance().setContext(context).login(
										new SignalingLoginCallback() {

											@Override
											public void onLoggedOut() {
												submitting = false;
											}

											@Override
											public void onLoggedIn(
													SignalingLoginBean bean) {
												Intent intent = new Intent(
														context,
														HomeActivity.class);
												// NEW_TASK together with CLEAR_TASK discards the
												// existing task, so Back cannot return to this
												// screen or to screens opened under the previous
												// account.
												intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
												context.startActivity(intent);
												DialogHelper
														.showToast(context,
																"切换成功");
												submitting = false;
											}
										});

							} else {
								DialogHelper.showToast(context,
										baseBean.getMessage());
								submitting = false;
							}
						}

						@Override
						public void onError() {
							// Clearing the flag on a failed request lets the user submit again.
							submitting = false;
						}

					});

		}
	}

	/**
	 * Closes the soft keyboard of the window that holds the given view, using that view's window
	 * token, so the view should already be attached to a window.
	 */
	public static void hideSoftKeyboard(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

}
