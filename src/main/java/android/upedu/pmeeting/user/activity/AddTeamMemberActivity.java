/*
 * Menu screen offering two ways to add team members: the manual-add row opens ManaulAddActivity,
 * and the contacts row opens AutoAddAddressBookActivity to import phone contacts. Both rows use
 * the activity as their click listener, and onClick picks the target by view id.
 */
package android.upedu.pmeeting.user.activity;

import android.content.Intent;
import android.upedu.pmeeting.R;
import android.upedu.pmeeting.base.TitleBaseActivity;
import android.view.View;
import android.widget.LinearLayout;

public class AddTeamMemberActivity extends TitleBaseActivity {
	private LinearLayout manualAddLayout;
	private LinearLayout autoImportLayout;

	@Override
	protected void initTitle() {
		setTitleText(context.getResources()
				.getString(R.string.add_team_member));
	}

	@Override
	protected View createTitleContent() {
		View view = getLayoutInflater().inflate(
				R.layout.activity_add_team_member_layout, null);
		manualAddLayout = (LinearLayout) view
				.findViewById(R.id.layout_manual_add_team_member);
		autoImportLayout = (LinearLayout) view
				.findViewById(R.id.layout_auto_import_phone_address);
		// Both rows point at this activity, so every new row id must also be handled in onClick.
		autoImportLayout.setOnClickListener(this);
		manualAddLayout.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (R.id.layout_manual_add_team_member == v.getId()) {
			Intent intent = new Intent(context, ManaulAddActivity.class);
			startActivity(intent);
		} else if (R.id.layout_auto_import_phone_address == v.getId()) {// 自动导入手机通讯录(手机通讯录)
			Intent intent = new Intent(context, AutoAddAddressBookActivity.class);
			startActivity(intent);
		}
	}

}
