/*
 * Builds the "mine" tab: a header with the session user's avatar, name, mobile and channel, and a
 * column of rows that each open one screen. Rows with a request code are started through the host
 * activity, so their results reach that activity. The header is refreshed from UserSession on
 * every resume, so edits made on other screens show on return. The update row's explanation can be
 * set from outside, before or after the rows exist.
 */
package android.upedu.pmeeting.common.fragment;

import android.content.Intent;
import android.pmeeting.commonbase.AppInfo;
import android.pmeeting.commonbase.util.UserSession;
import android.upedu.pmeeting.R;
import android.upedu.pmeeting.base.BaseFragmentV4;
import android.upedu.pmeeting.common.MineItemBuilder;
import android.upedu.pmeeting.meeting.activity.MeetingListActivity;
import android.upedu.pmeeting.user.activity.AccountMessageActivity;
import android.upedu.pmeeting.user.activity.AddTeamMemberActivity;
import android.upedu.pmeeting.user.activity.AdressBookActivity;
import android.upedu.pmeeting.user.activity.DeleteAddressBookActivity;
import android.upedu.pmeeting.user.activity.FaqFeedbackActivity;
import android.upedu.pmeeting.user.activity.MessageEditActivity;
import android.upedu.pmeeting.user.activity.SettingActivity;
import android.upedu.pmeeting.user.activity.UpDateActivity;
import android.upedu.pmeeting.utils.ImageHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The mine tab: the user's header and the rows that open the user's screens.
 */
public class MineFragment extends BaseFragmentV4 {
    private ImageView avatar;
    private TextView avatarName, name, mobile, channelName;
    private LinearLayout items;
    /**
     * Remembers text given to setUpdateText before initViews built the update row, so it is not
     * lost.
     */
    private String updateText;
    /**
     * Null until initViews runs; setUpdateText checks it before writing.
     */
    private MineItemBuilder updateItem;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        avatar = (ImageView) view.findViewById(R.id.mf_iv_avatar);
        avatarName = (TextView) view.findViewById(R.id.mf_tv_avatar_name);
        name = (TextView) view.findViewById(R.id.mf_tv_name);
        mobile = (TextView) view.findViewById(R.id.mf_tv_mobile);
        channelName = (TextView) view.findViewById(R.id.mf_tv_channel);
        items = (LinearLayout) view.findViewById(R.id.mf_ll_items);
        view.findViewById(R.id.mf_ll_header).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, MessageEditActivity.class));
            }
        });
        return view;
    }

    @Override
    protected void initViews() {
        // Rows appear in call order. -1 means the screen is started without a result; the codes 3
        // and 1001 go through the activity.
        addRow(R.drawable.icon_mine_account, R.string.nteract, AccountMessageActivity.class, -1);
        addRow(R.drawable.icon_mine_addressbook, R.string.text_addressbook, AdressBookActivity.class, -1);
        addRow(R.drawable.icon_add_participant, R.string.add_team_member, AddTeamMemberActivity.class, -1);
        addRow(R.drawable.icon_mine_addressbook, R.string.mine_delete_member, DeleteAddressBookActivity.class, -1);
        addRow(R.drawable.icon_mine_record, R.string.text_meets_record, MeetingListActivity.class, -1);
        addRow(R.drawable.icon_mine_help, R.string.help_feedback, FaqFeedbackActivity.class, 3);
        // Without text from setUpdateText, the row shows the installed version, e.g. "V" followed
        // by AppInfo.VERSION_NAME.
        updateItem = addRow(R.drawable.icon_mine_update, R.string.mine_version_update, UpDateActivity.class, 1001)
                .setExplanation(updateText != null ? updateText : "V" + AppInfo.VERSION_NAME);
        addRow(R.drawable.icon_mine_setting, R.string.btn_seting, SettingActivity.class, -1);
    }

    /**
     * UpDate and FaqFeedback are started by HomeActivity, which routes their results (1001, 3) to this tab.
     */
    private MineItemBuilder addRow(int icon, int title, final Class<?> screen, final int requestCode) {
        // Each call appends one plain row to items and returns its builder so the caller can
        // change it later.
        return MineItemBuilder.create().setup(items, MineItemBuilder.MODE_PLAIN)
                .setIcon(icon)
                .setTitle(getString(title))
                .setOnItemClickListener(new MineItemBuilder.ItemClickListener() {
                    @Override
                    public void onItemClick() {
                        // Started from the activity, not the fragment, so onActivityResult fires
                        // on the host activity with the plain code (3 or 1001) rather than the
                        // fragment's.
                        if (requestCode < 0) startActivity(new Intent(context, screen));
                        else getActivity().startActivityForResult(new Intent(context, screen), requestCode);
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every resume rather than once, so a name or avatar changed in
        // MessageEditActivity appears when the user comes back.
        showUser();
    }

    private void showUser() {
        // Takes both the avatar URL and the user name, along with the avatarName text view.
        ImageHelper.getInstance().loadImage(context, avatarName, avatar, UserSession.getAvatar(), UserSession.getName());
        name.setText(UserSession.getName());
        mobile.setText(UserSession.getMobile());
        channelName.setText(UserSession.getChannelName());
    }

    /**
     * Works whether the rows exist yet or not: the text is stored for initViews, and if the row
     * already exists it is updated at once.
     */
    public void setUpdateText(String text) {
        updateText = text;
        if (updateItem != null) updateItem.setExplanation(text);
    }
}
