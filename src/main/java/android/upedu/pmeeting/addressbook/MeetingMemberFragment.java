/*
 * Hosts a tab area with a four-button title bar above a ViewPager of meeting list, recent calls
 * and address book pages, and starts calls or meetings from what is picked on those pages.
 * initViews builds the pager and then calls bindListeners, which gives the child pages one shared
 * ParticipantListener so their picks flow back into selectedCount, selectedParticipants and the
 * target-user fields. Tapping a contact or the create button runs ensureLoggedIn, which either
 * offers a re-login screen or moves on to requestMeetingPermissions. onPermissionsGranted then
 * builds a room name and uid list, creates the room through CallManager and picks how to start the
 * meeting. updateTabStyle keeps the title highlighting and the bottom selection bar in step with
 * the current page.
 */
package android.upedu.pmeeting.addressbook;

import android.content.Context;
import android.content.Intent;
import android.pmeeting.commonbase.net.ApiParams;
import android.pmeeting.commonbase.net.GsonParser;
import android.pmeeting.commonbase.net.NetManager;
import android.pmeeting.commonbase.net.RequestConfig;
import android.pmeeting.commonbase.net.ResponseCallback;
import android.pmeeting.commonbase.net.ResultCallback;
import android.pmeeting.commonbase.util.DialogHelper;
import android.pmeeting.commonbase.util.UserSession;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.upedu.pmeeting.MeetingAppLike;
import android.upedu.pmeeting.R;
import android.upedu.pmeeting.addressbook.adapter.TabFragmentPagerAdapter;
import android.upedu.pmeeting.addressbook.fragment.AdressBookFragment;
import android.upedu.pmeeting.addressbook.fragment.OrganizeFragment;
import android.upedu.pmeeting.addressbook.fragment.RecentCallFragment;
import android.upedu.pmeeting.base.TwoPartModelTopBaseFragment;
import android.upedu.pmeeting.bean.ChannelMemberBean;
import android.upedu.pmeeting.bean.ParticipantItem;
import android.upedu.pmeeting.call.CallManager;
import android.upedu.pmeeting.callback.ChannelSelectListener;
import android.upedu.pmeeting.callback.ParticipantListener;
import android.upedu.pmeeting.common.activity.HomeActivity;
import android.upedu.pmeeting.common.fragment.MeetingListFragment;
import android.upedu.pmeeting.meeting.bean.CreateRoomBean;
import android.upedu.pmeeting.user.activity.VerificationLoginActivity;
import android.upedu.pmeeting.utils.LoginManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/*****
 *	************************************************************************
 *	***************************	“会议成员”界面	 **********************************
 * 	*************************************************************************
 */

public class MeetingMemberFragment extends TwoPartModelTopBaseFragment implements View.OnClickListener {
    /**
     * Set in createTopView and read by the meeting-list click handler to check the live state and
     * pass the chosen channel on.
     */
    private HomeActivity homeActivity;

    // TAB索引定义
    private static final int TAB_MEETING_LIST = 0;    // 会议列表页
    private static final int TAB_RECENT_CALLS = 1;    // 最近通话页
    private static final int TAB_ADDRESS = 2;          // 通讯录页
    private static final int TAB_STRUCT = 3;     // 组织页

    @Override
    protected View createTopView(LayoutInflater inflater) {
        homeActivity = (HomeActivity) getActivity();
        // The throwaway LinearLayout only lets the layout params resolve; with attachToRoot false
        // the inflated view is returned unattached.
        View topLayout = inflater.inflate(R.layout.layout_meeting_title, new LinearLayout(context), false);
        meetingListLayout = (RelativeLayout) topLayout.findViewById(R.id.ll_meeting_list);
        meetingListTextView = (TextView) topLayout.findViewById(R.id.tv_meeting_list);
        meetingListUnderView = topLayout.findViewById(R.id.view_meeting_list);
        recentCallsLayout = (RelativeLayout) topLayout.findViewById(R.id.ll_recentcalls);
        recentCallsTextView = (TextView) topLayout.findViewById(R.id.tv_recentcalls);
        recentCallsUnderView = topLayout.findViewById(R.id.view_recentcalls);
        addressLayout = (RelativeLayout) topLayout.findViewById(R.id.ll_address);
        addressTextView = (TextView) topLayout.findViewById(R.id.tv_address);
        addressUnderView = topLayout.findViewById(R.id.view_address);
        structLayout = (RelativeLayout) topLayout.findViewById(R.id.ll_struct);
        structTextView = (TextView) topLayout.findViewById(R.id.tv_struct);
        structUnderView = topLayout.findViewById(R.id.view_struct);

        return topLayout;
    }

    @Override
    protected View createBottomView(LayoutInflater inflater) {
        View bottomLayout = inflater.inflate(R.layout.layout_viewpager,  new LinearLayout(context), false);
        mPager = (ViewPager) bottomLayout.findViewById(R.id.pager);
        rlBottom = (RelativeLayout) bottomLayout.findViewById(R.id.rl_bottom);
        rlBottomBg = bottomLayout.findViewById(R.id.rl_bottom_bg);
        tvSelectPeople = (TextView) bottomLayout.findViewById(R.id.tv_select_people);
        tvCreate = (TextView) bottomLayout.findViewById(R.id.tv_create);
        // Shows the current selectedCount through the text_already_select format string, so the
        // label is right even when the bottom view is rebuilt.
        tvSelectPeople.setText(String.format(context.getResources().getString(R.string.text_already_select), selectedCount));
        return bottomLayout;
    }

    protected void bindListeners() {
        meetingListLayout.setOnClickListener(this);
        recentCallsLayout.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        structLayout.setOnClickListener(this);
        tvCreate.setOnClickListener(this);

        // One listener instance is shared by the address book, organize and recent call pages, so
        // selections made on any of them update the same count and list.
        ParticipantListener participantListener = new ParticipantListener() {
            @Override
            public void onInviterSelected(String inviterId, String inviterName,
                                          String inviterHead, String phone) {
                // Picking yourself is ignored; otherwise the target is stored and singleInvite is
                // set, so onPermissionsGranted later takes the one-to-one branch.
                if (!inviterId.equals(UserSession.getUid())) {
                    singleInvite = true;
                    targetUserId = inviterId;
                    targetUserHead = inviterHead;
                    targetUserName = inviterName;
                    ensureLoggedIn();
                }
            }

            @Override
            public void onRefresh() {
                // The member fetch is asynchronous, so clearSelection resets the count and label
                // before the new list arrives.
                loadInviteMembers();
                clearSelection();
            }

            @Override
            public void onParticipantChecked(ParticipantItem item, boolean isChecked) {
                // Forwards to toggleParticipant, which moves selectedCount and
                // selectedParticipants together.
                MeetingMemberFragment.this.toggleParticipant(isChecked, item);
            }

            @Override
            public int getSelectedCount() {
                return selectedCount;
            }

            @Override
            public boolean canMultiSelect() {
                return false;
            }

            @Override
            public List<String> getSelectedIds() {
                return null;
            }

            @Override
            public void onAddressChanged() {
                // Relies on initViews having created addressBookFragment before bindListeners
                // runs; organizeFragment is null-checked below.
                addressBookFragment.adapter.notifyDataSetChanged();
            }

            @Override
            public void onOrganizeChanged() {
                if (organizeFragment != null) {
                    organizeFragment.adapter.notifyDataSetChanged();
                }
            }
        };
        addressBookFragment.setDataListener(participantListener);
        if (organizeFragment != null) {
            organizeFragment.setDataListener(participantListener);
        }
        recentCallFragment.setCallListener(participantListener);
        // A meeting-list tap only acts while homeActivity.isLiving() is true; it stores the
        // channel, asks the activity to handle the user-count reply, sends the user-count query
        // for that channel and turns off the activity's login check.
        meetingListFragment.setMeetingClickListener(new ChannelSelectListener() {
            @Override
            public void onChannelSelected(String channelId) {
                if (homeActivity.isLiving()) {
                    homeActivity.setNeedUserNumCallback(true);
                    homeActivity.setRoomId(channelId);
                    MeetingAppLike.meetingApp.getBaseAgoraAPI().channelQueryUserNum(channelId);
                    homeActivity.enableLoginCheck(false);
                }
            }
        });

    }

    @Override
    protected void initViews() {
        List<Fragment> listFragment = new ArrayList<>();
        meetingListFragment = new MeetingListFragment();
        addressBookFragment = new AdressBookFragment();
        recentCallFragment = new RecentCallFragment();
        listFragment.add(meetingListFragment);
        listFragment.add(recentCallFragment);
        listFragment.add(addressBookFragment);
        // Page order is 0 meeting list, 1 recent calls, 2 address book, matching the TAB_
        // constants.
        TabFragmentPagerAdapter adapter = new TabFragmentPagerAdapter(getChildFragmentManager(), listFragment);
        mPager.setAdapter(adapter);
        // A limit of 5 is above the three pages, so every page stays alive and keeps its checked
        // items while the user swipes.
        mPager.setOffscreenPageLimit(5);
        final InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps currentTab in step with swipes, so onClick's "already on this tab" check
                // stays accurate.
                currentTab = position;
                updateTabStyle(position);
                // Hides the keyboard when leaving a page that had a focused input; the null check
                // covers pages with no focused view.
                if (getActivity().getCurrentFocus() != null) {
                    (inputMethodManager).hideSoftInputFromWindow(getActivity()
                                    .getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Must run after the fragments above are created, because bindListeners dereferences them.
        this.bindListeners();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_meeting_list:
                // Tapping the tab already shown does nothing; each branch updates the style first
                // and then moves the pager.
                if (currentTab != TAB_MEETING_LIST){
                    currentTab = TAB_MEETING_LIST;
                    updateTabStyle(currentTab);
                    mPager.setCurrentItem(currentTab);
                }
                break;
            case R.id.ll_recentcalls:
                if (currentTab != TAB_RECENT_CALLS){
                    currentTab = TAB_RECENT_CALLS;
                    updateTabStyle(currentTab);
                    mPager.setCurrentItem(currentTab);
                }
                break;
            case R.id.ll_address:
                if (currentTab != TAB_ADDRESS){
                    currentTab = TAB_ADDRESS;
                    updateTabStyle(currentTab);
                    mPager.setCurrentItem(currentTab);
                }
                break;
            case R.id.ll_struct:
                if (currentTab != TAB_STRUCT){
                    currentTab = TAB_STRUCT;
                    updateTabStyle(currentTab);
                    mPager.setCurrentItem(currentTab);
                }
                break;
            // Clearing singleInvite makes onPermissionsGranted build the room from
            // selectedParticipants instead of the stored single target.
            case R.id.tv_create:
                singleInvite = false;
                ensureLoggedIn();
                break;
        }
    }

    /**
     * If the signal connection is down, a dialog offers to log in again and the requested action
     * is dropped; otherwise the flow continues to requestMeetingPermissions, and the meeting
     * itself is built in onPermissionsGranted.
     */
    private void ensureLoggedIn(){
        if (!(LoginManager.getInstance().setContext(context).isSignalConnected())){
            DialogHelper.showLogonFailureDialog(context, new DialogHelper.OperationCallback() {

                @Override
                public void confirmOperation() {
                    Intent intent = new Intent(context, VerificationLoginActivity.class);
                    // Passes the stored mobile and password so the login screen can prefill them;
                    // isLogout marks this as a forced re-login.
                    intent.putExtra("isLogout", true);
                    intent.putExtra("mMobile", UserSession.getMobile());
                    intent.putExtra("mLoginPwd", UserSession.getPassword());
                    // NEW_TASK is needed to start an activity from a context that may not be an
                    // Activity, and CLEAR_TASK drops the existing back stack.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(intent);
                }

                @Override
                public void cancleOperation() {
                    // 不做处理
                }
            });
        } else {
            requestMeetingPermissions();
        }

    }

    private ViewPager mPager;
    private RelativeLayout meetingListLayout;
    private TextView meetingListTextView;
    private View meetingListUnderView;
    private RelativeLayout recentCallsLayout;
    private TextView recentCallsTextView;
    private View recentCallsUnderView;
    private RelativeLayout addressLayout;
    private TextView addressTextView;
    private View addressUnderView;
    private RelativeLayout structLayout;
    private TextView structTextView;
    private View structUnderView;
    private RelativeLayout rlBottom;
    private View rlBottomBg;
    private TextView tvCreate,tvSelectPeople;
    /**
     * Starts on the meeting list, matching the pager's default first page.
     */
    private int currentTab = TAB_MEETING_LIST;
    public MeetingListFragment meetingListFragment;
    public AdressBookFragment addressBookFragment;
    public RecentCallFragment recentCallFragment;
    public OrganizeFragment organizeFragment;
    /** 已选参会人/邀请人数量 */
    public int selectedCount = 0;
    /** 已选参会人列表（邀请模式下） */
    public List<ParticipantItem> selectedParticipants = new ArrayList<>();
    /** 频道成员列表 */
    public List<ParticipantItem> memberList = new ArrayList<ParticipantItem>();
    /** 被邀请人id */
    public String targetUserId = "";
    /**
     * Passed with the id and name to startMeetingWithInvitee for one-to-one calls.
     */
    private String targetUserHead = "";
    /** 是否单人邀请（一对一通话），区别于多人会议 */
    private boolean singleInvite = true;
    /**
     * Used as the second part of the room name in single-invite mode.
     */
    private String targetUserName = "";

    /**
     * Each tab gets the highlight colour and a visible underline only when it matches position,
     * and the others are greyed. The bottom selection bar shows only on the address tab, e.g.
     * position 2 highlights the address tab and shows the bar, while position 0 hides it.
     */
    public void updateTabStyle(int position){
        meetingListTextView.setTextColor(position ==
                TAB_MEETING_LIST?context.getResources().getColor(R.color.color_0188FB)
                :context.getResources().getColor(R.color.color_353535));
        meetingListUnderView.setVisibility(position ==
                TAB_MEETING_LIST ? View.VISIBLE : View.GONE);
        recentCallsTextView.setTextColor(position ==
                TAB_RECENT_CALLS?context.getResources().getColor(R.color.color_0188FB)
                :context.getResources().getColor(R.color.color_353535));
        recentCallsUnderView.setVisibility(position ==
                TAB_RECENT_CALLS ? View.VISIBLE : View.GONE);
        addressTextView.setTextColor(position ==
                TAB_ADDRESS?context.getResources().getColor(R.color.color_0188FB)
                :context.getResources().getColor(R.color.color_353535));
        addressUnderView.setVisibility(position == TAB_ADDRESS ? View.VISIBLE : View.GONE);
        structTextView.setTextColor(position ==
                TAB_STRUCT?context.getResources().getColor(R.color.color_0188FB)
                :context.getResources().getColor(R.color.color_353535));
        structUnderView.setVisibility(position == TAB_STRUCT ? View.VISIBLE : View.GONE);
        //会议成员页面显示
        rlBottom.setVisibility(position == TAB_ADDRESS ? View.VISIBLE : View.GONE);
        rlBottomBg.setVisibility(position == TAB_ADDRESS ? View.VISIBLE : View.GONE);
    }
    /**
     * 加载邀请成员列表 初始化通讯录和组织架构
     */
    public void loadInviteMembers(){
        // Asks for the invitable members of the current session channel and parses the reply into
        // ChannelMemberBean.
        RequestConfig requestConfig = new RequestConfig("http://conference.example/meeting/v1/inviteMemberList", context,
                ApiParams.channelUserParams(UserSession.getChannelId()), new GsonParser(ChannelMemberBean.class), logTag);
        NetManager.getInstance().request(requestConfig, new ResponseCallback<ChannelMemberBean>(){
            @Override
            public void onSuccess(ChannelMemberBean response) {
                // The success flag is a string; Boolean.valueOf treats only "true", in any case,
                // as success.
                if (Boolean.valueOf(response.getSuccess())){
                    if (response.getEntity() != null && response.getEntity().getMemberList() != null){
                        // memberList is replaced only when both the entity and its list are
                        // present; otherwise the previous list stays.
                        memberList = response.getEntity().getMemberList();
                        if (addressBookFragment != null) {
                            addressBookFragment.setParticipants(response.getEntity().getMemberList());
                        }
                        if (organizeFragment != null) {
                            organizeFragment.setParticipants(response.getEntity().getMemberList());
                        }
                    }
                } else {
                    // On a failed reply the pages are cleared only if nothing was loaded before,
                    // so a failed refresh keeps old data on screen; the server message is shown
                    // either way.
                    if (memberList == null || memberList.size() == 0){
                        if (addressBookFragment != null) {
                            addressBookFragment.setParticipants(null);
                        }
                        if (organizeFragment != null) {
                            organizeFragment.setParticipants(null);
                        }
                    }
                    DialogHelper.showToast(context, response.getMessage());
                }
            }
            @Override
            public void onError() {
                super.onError();
                // A network error follows the same rule: pages are cleared only when no earlier
                // list exists.
                if (memberList == null || memberList.size() == 0){
                    if (addressBookFragment != null) {
                        addressBookFragment.setParticipants(null);
                    }
                    if (organizeFragment != null) {
                        organizeFragment.setParticipants(null);
                    }
                }
            }

        });
    }

    /**
     * Checking adds the item and raises the count, and unchecking removes the first equal item and
     * lowers it. For example, checking A and B gives 2, then unchecking A gives 1, and the label
     * is refreshed each time.
     */
    public void toggleParticipant(boolean isChecked, ParticipantItem item) {
        if (isChecked) {
            selectedCount++;
            selectedParticipants.add(item);
            tvSelectPeople.setText(String.format(context.getResources()
                    .getString(R.string.text_already_select), selectedCount));
        } else {
            selectedCount--;
            selectedParticipants.remove(item);
            tvSelectPeople.setText(String.format(context.getResources().getString(R.string.text_already_select),
                    selectedCount));
        }
    }

    /* 选完联系人，清理掉一些数据 */
    public void clearSelection() {
        // Resets the count and list; the label is updated only while the fragment still has a
        // context.
        selectedCount = 0;
        if (selectedParticipants != null) {
            selectedParticipants.clear();
        }
        if(context != null) {
            tvSelectPeople.setText(String.format(context.getResources().getString(R.string.text_already_select),
                    selectedCount));
        }
    }

    @Override
    public void onPermissionsGranted() {
        super.onPermissionsGranted();
        // The name is joined with "、" and uids with ",", each piece followed by its separator, and
        // the trailing separator is stripped after the branches.
        StringBuffer name = new StringBuffer();
        StringBuffer uids = new StringBuffer();
        // One-to-one: the room holds the caller and the stored target, e.g. A and B give name
        // "A、B" and uids "uidA,uidB".
        if (singleInvite) {
            name.append(UserSession.getName());
            name.append("、");
            name.append(targetUserName);
            name.append("、");
            uids.append(UserSession.getUid()).append(",")
                    .append(targetUserId).append(",");

        } else {
            // With selections, only the selected participants are listed and the caller is not
            // added, e.g. C and D give "C、D" and "idC,idD".
            if (selectedParticipants.size() != 0) {
                for (ParticipantItem item : selectedParticipants) {
                    name.append(item.getName());
                    name.append("、");
                    uids.append(item.getParticipantId());
                    uids.append(",");
                }
            } else {
                // With nothing selected, the room holds just the caller.
                name.append(UserSession.getName());
                name.append("、");
                uids.append(UserSession.getUid()).append(",");
            }
        }
        // Every branch above appends at least one "、", so the name is never empty when its last
        // character is removed.
        name.deleteCharAt(name.length() - 1);
        // substring drops the trailing comma from the uid list; the other constant arguments are
        // passed as they stand.
        CallManager.getInstance(context).createRoom(name.toString(),
                "4",
                "120", String.valueOf(false), uids.substring(0, uids.length() - 1),
                new ResultCallback<CreateRoomBean>() {
                    @Override
                    public void onSuccess(CreateRoomBean response) {
                        // With a single invite, the meeting starts with the stored target.
                        // Otherwise no selection starts it as host alone, more than one selected
                        // starts it with the list, and exactly one selected is treated as a
                        // one-to-one call with that participant's id, name and head.
                        if (singleInvite) {
                            CallManager.getInstance(context).startMeetingWithInvitee(response, targetUserId,
                                    targetUserName, targetUserHead);
                        } else {
                            if (selectedParticipants.size() == 0) {
                                CallManager.getInstance(context).startMeetingAsHost(response);
                            } else {
                                if (selectedParticipants.size() > 1) {
                                    CallManager.getInstance(context).startMeetingWithParticipants(response,
                                            selectedParticipants);
                                } else {
                                    CallManager.getInstance(context).startMeetingWithInvitee(response,
                                            selectedParticipants.get(0).getParticipantId(),
                                            selectedParticipants.get(0).getName(),
                                            selectedParticipants.get(0).getParticipantHead());
                                }
                            }
                        }
                    }

                    // A failed room creation leaves the screen unchanged and the selection as it
                    // was.
                    @Override
                    public void onError(String error) {
                    }
                });
    }
}
