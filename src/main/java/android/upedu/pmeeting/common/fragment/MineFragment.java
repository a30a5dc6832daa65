package android.upedu.pmeeting.common.fragment;

import android.content.Intent;
import android.pmeeting.commonbase.AppInfo;
import android.pmeeting.commonbase.util.UserSession;
import android.upedu.pmeeting.R;
import android.upedu.pmeeting.base.BaseFragmentV4;
import android.upedu.pmeeting.common.MineItemBuilder;
import android.upedu.pmeeting.meeting.activity.MeetingListActivity;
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
    private String updateText;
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
        return view;
    }

    @Override
    protected void initViews() {
        showUser();
        MineItemBuilder.create().setup(items, MineItemBuilder.MODE_PLAIN)
                .setIcon(R.drawable.icon_mine_record)
                .setTitle(getString(R.string.text_meets_record))
                .setOnItemClickListener(new MineItemBuilder.ItemClickListener() {
                    @Override
                    public void onItemClick() {
                        startActivity(new Intent(context, MeetingListActivity.class));
                    }
                });
        updateItem = MineItemBuilder.create().setup(items, MineItemBuilder.MODE_HIDE_ARROW)
                .setIcon(R.drawable.icon_mine_update)
                .setTitle(getString(R.string.mine_version_update))
                .setExplanation(updateText != null ? updateText : "V" + AppInfo.VERSION_NAME);
    }

    private void showUser() {
        ImageHelper.getInstance().loadImage(context, avatarName, avatar, UserSession.getAvatar(), UserSession.getName());
        name.setText(UserSession.getName());
        mobile.setText(UserSession.getMobile());
        channelName.setText(UserSession.getChannelName());
    }

    public void setUpdateText(String text) {
        updateText = text;
        if (updateItem != null) updateItem.setExplanation(text);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (name != null) showUser();
    }
}
