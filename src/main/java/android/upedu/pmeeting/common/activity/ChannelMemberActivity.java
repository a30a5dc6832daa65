/*
 * Lets the user pick meeting members from an address book fragment and returns them to the caller.
 * initData seeds the selection from the "selectMemberList" extra, then fetches the current
 * channel's member list and hands it to the fragment. The fragment reports check changes through
 * ParticipantListener, which edits selectedMembers and refreshes the count label. Confirm returns
 * the list under "selectMember" with result code 101 only when it holds 2 to 10 entries.
 */
package android.upedu.pmeeting.common.activity;

import android.content.Intent;
import android.pmeeting.commonbase.net.ApiParams;
import android.pmeeting.commonbase.net.GsonParser;
import android.pmeeting.commonbase.net.NetManager;
import android.pmeeting.commonbase.net.RequestConfig;
import android.pmeeting.commonbase.net.ResponseCallback;
import android.pmeeting.commonbase.util.DialogHelper;
import android.pmeeting.commonbase.util.UserSession;
import android.upedu.pmeeting.R;
import android.upedu.pmeeting.addressbook.fragment.InnerAdressBookFragment;
import android.upedu.pmeeting.base.TitleBaseActivity;
import android.upedu.pmeeting.bean.ChannelMemberBean;
import android.upedu.pmeeting.bean.ParticipantItem;
import android.upedu.pmeeting.callback.ParticipantListener;
import android.upedu.pmeeting.callback.ViewClickListener;
import android.upedu.pmeeting.meeting.activity.NewCreateMeetActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择频道用户后返回
 */
public class ChannelMemberActivity extends TitleBaseActivity {

    private InnerAdressBookFragment addressBookFragment;
    /**
     * Appended to the end of the count label text; the list load sets it back to 9.
     */
    private int maxSelectCount = 9;
    /**
     * Order follows the order of checking; the returned list is this same object.
     */
    private List<ParticipantItem> selectedMembers = new ArrayList<>();
    private Button confirmButton;
    private TextView selectCountView;

    @Override
    protected void initTitle() {
        setTitleText(getString(R.string.choice_meeting_number));
        setLeftIcon(R.drawable.title_back, new ViewClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void returnSelectedMembers() {
        // The target class only labels the intent; setResult delivers it to the activity that
        // started this one.
        Intent data = new Intent(context, NewCreateMeetActivity.class);
        // The cast lets putExtra accept the list; its elements must be serializable for the extra
        // to be written.
        data.putExtra("selectMember",(Serializable)selectedMembers);
        setResult(101,data);
        finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    protected View createTitleContent() {

        // The temporary RelativeLayout lets the inflater resolve the root's layout params while
        // attachToRoot false leaves the view unattached.
        View view = LayoutInflater.from(this).inflate(R.layout.activity_participant, new RelativeLayout(this), false);
        // 已选择人数
        selectCountView = (TextView) view.findViewById(R.id.p_tv_select_count);

        confirmButton = (Button) view.findViewById(R.id.p_btn_confirm_select);
        confirmButton.setText(context.getResources().getString(R.string.btn_convoke));
        // 联系人列表
        addressBookFragment = (InnerAdressBookFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_layout);
        // Reuses a fragment already present under this id, so a second copy is not added.
        if (addressBookFragment == null) {
            addressBookFragment = new InnerAdressBookFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_layout, addressBookFragment).commit();
        }
        addressBookFragment.setDataListener(new ParticipantListener() {
            @Override
            public void onRefresh() {
                // Reruns initData, which clears and refills the selection from the intent, reloads
                // the list and sets a new confirm listener.
                initData();
            }

            @Override
            public void onInviterSelected(String participantId, String userName, String mobile, String avatar) {

            }

            @Override
            public void onOrganizeChanged() {

            }

            @Override
            public void onParticipantChecked(ParticipantItem data, boolean checked) {
                if (checked) {
                    // contains uses equals, so checking the same item twice does not add it twice.
                    if (!selectedMembers.contains(data)) {
                        selectedMembers.add(data);
                    }
                    // The format gets size minus one; with 3 selected it formats 2, and the digits
                    // of maxSelectCount, e.g. "9", are added to the end.
                    selectCountView.setText(String.format(getString(R.string.has_choice_num_format), selectedMembers.size() - 1) + maxSelectCount);
                } else {
                    // Removes an item equal to data, if there is one.
                    if (selectedMembers.contains(data))
                        selectedMembers.remove(data);
                    // After that, the loop keeps the index of the last remaining entry whose
                    // participantId matches, and one more entry is removed if one is found.
                    int pos = -1;
                    for (int i = 0; i < selectedMembers.size(); i++) {
                        if (data.getParticipantId().equals(selectedMembers.get(i).getParticipantId())) {
                            pos = i;
                        }
                    }
                    if (pos != -1) {
                        selectedMembers.remove(pos);
                    }
                    selectCountView.setText(String.format(getString(R.string.has_choice_num_format), selectedMembers.size() - 1) + maxSelectCount);
                }
            }

            @Override
            public List<String> getSelectedIds() {
                // Returns null instead of an id list.
                return null;
            }

            @Override
            public int getSelectedCount() {
                // Counts every entry, including the ones from the intent extra.
                return selectedMembers.size();
            }

            @Override
            public boolean canMultiSelect() {
                return true;
            }

            @Override
            public void onAddressChanged() {
            }
        });
        return view;
    }

    @Override
    protected void initData() {
        super.initData();
        selectedMembers.clear();
        // The list comes from the extra the caller sent; its entries are copied into
        // selectedMembers.
        List<ParticipantItem> selections = (List<ParticipantItem>) getIntent().getSerializableExtra("selectMemberList");
        selectedMembers.addAll(selections);
        this.loadInviteMemberList();
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fewer than 2 entries shows least_one_person, more than 10 shows
                // exceed_number_line; for example 1 entry gives the first toast and 11 entries the
                // second.
                if (selectedMembers.size() < 2) {
                    DialogHelper.showToast(context, getString(R.string.least_one_person));
                } else if (selectedMembers.size() > 10) {
                    DialogHelper.showToast(context, getString(R.string.exceed_number_line));
                } else {
                    returnSelectedMembers();
                }
            }
        });
    }

    /**
     * 加载成员列表
     */
    private void loadInviteMemberList() {
        // The request is made for the channel id of the current session.
        RequestConfig requestConfig = new RequestConfig("http://api.example/meeting/v1/inviteMemberList", context, ApiParams.channelUserParams(UserSession.getChannelId()), new GsonParser(ChannelMemberBean.class), sessionTag);
        NetManager.getInstance().request(requestConfig, new ResponseCallback<ChannelMemberBean>() {
            @Override
            public void onError() {
                super.onError();
            }

            @Override
            public void onSuccess(ChannelMemberBean responseBean) {
                // All three checks must pass, success being the string "true"; otherwise the
                // fragment keeps its old list and the label is left unchanged.
                if (Boolean.valueOf(responseBean.getSuccess()) && responseBean.getEntity() != null && responseBean.getEntity().getMemberList() != null) {
                    maxSelectCount = 9;
                    addressBookFragment.setParticipants(responseBean.getEntity().getMemberList());
                    selectCountView.setText(String.format(getString(R.string.has_choice_num_format), selectedMembers.size() - 1) + maxSelectCount);
                }
            }
        });
    }

}
