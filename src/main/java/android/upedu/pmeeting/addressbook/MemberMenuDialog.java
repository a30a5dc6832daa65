/*
 * Shows a full-screen, right-aligned dialog with a ViewPager of a member page, an address-book
 * page and, when organizeFragment has been set, an organisation page, each with its own tab
 * header. Two separate selections are kept: participants picked for invitation come from the
 * address and organisation pages through one shared ParticipantListener, and members picked for
 * removal come from MemberListAdapter's select callback. The create and remove buttons only
 * package these selections and hand them to MemberMenuListener, which does the actual invite or
 * removal. loadInviteList fills the invitation pages and loadAllMembers fills the member adapter
 * and the member tab count. onCreateView must run before onActivityCreated, because it finds the
 * views and creates the fragments that setupPager and bindListeners use.
 */
package android.upedu.pmeeting.addressbook;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.pmeeting.commonbase.net.ApiParams;
import android.pmeeting.commonbase.net.GsonParser;
import android.pmeeting.commonbase.net.NetManager;
import android.pmeeting.commonbase.net.RequestConfig;
import android.pmeeting.commonbase.net.ResponseCallback;
import android.pmeeting.commonbase.util.DialogHelper;
import android.pmeeting.commonbase.util.UserSession;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.upedu.pmeeting.MeetingAppLike;
import android.upedu.pmeeting.R;
import android.upedu.pmeeting.addressbook.adapter.TabFragmentPagerAdapter;
import android.upedu.pmeeting.addressbook.fragment.InnerAdressBookFragment;
import android.upedu.pmeeting.addressbook.fragment.InnerMemberFragment;
import android.upedu.pmeeting.addressbook.fragment.InnerOrganizeFragment;
import android.upedu.pmeeting.bean.ChannelMemberBean;
import android.upedu.pmeeting.bean.InvitedInfoBean;
import android.upedu.pmeeting.bean.ParticipantItem;
import android.upedu.pmeeting.callback.ParticipantListener;
import android.upedu.pmeeting.meeting.adapter.MemberListAdapter;
import android.pmeeting.commonbase.model.AllMemberBean;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class MemberMenuDialog extends DialogFragment implements View.OnClickListener {

    private static final String TAG = "MemberMenuDialog";

    /**
     * Views for the three tab headers, the bottom bars and the root; all are looked up in
     * onCreateView, so any method touching them needs the view created first.
     */
    private RelativeLayout memberTabLayout, addressLayout, structLayout;
    private TextView memberTabText, addressText, structText,createButton,removeButton,selectCountText,removeCountText;
    private View memberTabLine, addressLine, structLine,bottomBackground;
    private ViewPager viewPager;

    private Context context;
    /**
     * Public so callers can reach the pages; organizeFragment is not created in this class, and
     * every use checks it for null, so the pager has two or three pages.
     */
    public InnerMemberFragment memberFragment;
    public InnerAdressBookFragment addressBookFragment;
    public InnerOrganizeFragment organizeFragment;

    private RelativeLayout inviteBottomLayout,removeBottomLayout;
    private RelativeLayout rootLayout;
    private TextView tabLabel;

    /**
     * These indexes equal the pager positions because setupPager adds the fragments in member,
     * address, organisation order.
     */
    private static final int TAB_MEMBERS = 0;
    private static final int TAB_ADDRESS = 1;
    private static final int TAB_STRUCT = 2;
    /**
     * Mirrors the page on screen; both tab clicks and onPageSelected update it, and
     * updateBottomBar reads it.
     */
    private int currentTab = TAB_MEMBERS;

    /**
     * Kept in step with selectedParticipants by onParticipantToggled and resetSelection;
     * getSelectedCount reports this counter, not the list size.
     */
    public int selectCount = 0;//选中人数
    public List<ParticipantItem> selectedParticipants = new ArrayList<>();//选中与会者
    /**
     * Filled and emptied by the adapter's select callback together with removeCount, and handed
     * as-is to onRemove.
     */
    public List<AllMemberBean.Entity.AllMemberList> removeList = new ArrayList<>();
    private InvitedInfoBean invitedInfo;//邀请信息
    private MemberMenuListener menuListener;
    private MemberListAdapter memberAdapter;
    public int removeCount;//移除人数
    /**
     * Holds the last non-empty candidate list from loadInviteList; when it is empty a failed
     * request blanks the pages.
     */
    public List<ParticipantItem> memberList = new ArrayList<>();

    /**
     * Implemented by the owner, which performs invite, removal and close; the dialog only collects
     * the data.
     */
    public interface MemberMenuListener {
        void onInvite(InvitedInfoBean invitedInfo);   // 添加成员
        void onRemove(List<AllMemberBean.Entity.AllMemberList> removeList); // 移除成员
        void onClose();
    }

    public MemberMenuDialog() {
    }

    /**
     * context and memberAdapter are set only here. The no-argument constructor leaves both null,
     * while updateTabs, bindListeners and both requests read them, so the dialog is expected to be
     * built through this constructor.
     */
    @SuppressLint("ValidFragment")
    public MemberMenuDialog(@NonNull Context context, MemberListAdapter memberAdapter) {
        this.context = context;
        this.memberAdapter = memberAdapter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No frame with the app's dialog style, so the layout's own root fills the window.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Style_DialogFragment);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_meeting_member, container, false);

        // Tab 文字与指示线
        memberTabLayout = (RelativeLayout) view.findViewById(R.id.ll_recentcalls);
        memberTabText = (TextView) view.findViewById(R.id.tv_recentcalls);
        memberTabLine = view.findViewById(R.id.view_recentcalls);

        addressLayout = (RelativeLayout) view.findViewById(R.id.ll_address);
        addressText = (TextView) view.findViewById(R.id.tv_address);
        addressLine = view.findViewById(R.id.view_address);

        structLayout = (RelativeLayout) view.findViewById(R.id.ll_struct);
        structText = (TextView) view.findViewById(R.id.tv_struct);
        structLine = view.findViewById(R.id.view_struct);

        viewPager = (ViewPager) view.findViewById(R.id.pager);

        /** 底部 */
        inviteBottomLayout = (RelativeLayout) view.findViewById(R.id.rl_bottom_invite);
        removeBottomLayout = (RelativeLayout) view.findViewById(R.id.rl_bottom_remove);
        bottomBackground = view.findViewById(R.id.rl_bottom_bg);
        selectCountText = (TextView) view.findViewById(R.id.tv_select_people);
        removeCountText = (TextView) view.findViewById(R.id.tv_select_peopleremove);
        createButton = (TextView) view.findViewById(R.id.tv_create);
        removeButton = (TextView) view.findViewById(R.id.tv_remove);
        rootLayout = (RelativeLayout) view.findViewById(R.id.rl_root);
       
        // 设置 Dialog 全屏靠右
        this.getDialog().getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = this.getDialog().getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.RIGHT;
        this.getDialog().getWindow().setAttributes(params);

        // The pages are created here so they exist before onActivityCreated calls setupPager and
        // bindListeners; memberFragment gets the same memberAdapter whose select listener
        // bindListeners installs, so checks made on that page land in removeList.
        addressBookFragment = new InnerAdressBookFragment();
        memberFragment = new InnerMemberFragment(MeetingAppLike.getVideoSettings(),memberAdapter);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both counters start at 0 on screen, matching the initial field values.
        selectCountText.setText(String.format(MeetingAppLike.meetingApp.context.getResources()
                .getString(R.string.text_already_select), 0));
        removeCountText.setText(String.format(MeetingAppLike.meetingApp.context.getResources()
                .getString(R.string.text_already_remove), 0));
        // Pager first, then listeners; both rely on the views and fragments made in onCreateView.
        setupPager();
        bindListeners();
    }

    /**
     * ① Tab 点击
     * <p>
     * ② ParticipantListener：单邀请、多邀请入口 选择回调：
     **/
    public void bindListeners() {
        memberTabLayout.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        structLayout.setOnClickListener(this);
        createButton.setOnClickListener(this);
        removeButton.setOnClickListener(this);
        rootLayout.setOnClickListener(this);

        // Removal selection: selecting A then B gives removeCount 2 and removeList [A, B];
        // deselecting A then gives 1 and [B], and the label is reformatted each time.
        memberAdapter.setSelectListener(new MemberListAdapter.MemberSelectListener() {
            @Override
            public void onMemberSelected(AllMemberBean.Entity.AllMemberList model,
                                         boolean isSelected) {
                if (isSelected) {
                    removeCount++;
                    removeList.add(model);
                } else {
                    removeCount--;
                    removeList.remove(model);
                }
                removeCountText.setText(String.format(MeetingAppLike.meetingApp.context.getResources()
                        .getString(R.string.text_already_remove), removeCount));
            }

            @Override
            public void onCheckVisibilityChanged(int visibility) {
                // The adapter reports a visibility value, which updateBottomBar uses to show or
                // hide the remove bar.
                updateBottomBar(visibility);
            }
        });

        // One listener object is given to both the address and the organisation page, so picks
        // from either page add to the same selectedParticipants and selectCount.
        ParticipantListener addrListener = new ParticipantListener() {

            @Override
            public boolean canMultiSelect() {
                // Tells the pages to use single-pick mode.
                return false;
            }

            @Override
            public void onInviterSelected(String account, String name, String userAvatar, String userPhone) {
                // Single-pick path: an account already in the adapter's member uids gets a toast;
                // otherwise a bean with name, avatar and account goes straight to onInvite without
                // touching selectedParticipants.
                if (!memberAdapter.getMemberUids().contains(account)) {
                    invitedInfo = new InvitedInfoBean();
                    invitedInfo.setName(name);
                    invitedInfo.setUserAvatar(userAvatar);
                    invitedInfo.setAccount(account);
                    if (menuListener != null)
                        menuListener.onInvite(invitedInfo);
                } else {
                    DialogHelper.showToast(getActivity(), MeetingAppLike
                            .meetingApp.context.getResources().getString(R.string.text_meet_member));
                }
            }

            @Override
            public void onRefresh() {
                // A page pull-to-refresh re-requests the candidate list.
                loadInviteList();
            }

            @Override
            public void onParticipantChecked(ParticipantItem item, boolean isChecked) {
                // Multi-pick path: each check or uncheck updates the shared invitation selection.
                onParticipantToggled(isChecked, item);
            }

            @Override
            public int getSelectedCount() {
                return selectCount;
            }

            @Override
            public void onAddressChanged() {
                // Redraws the address list after a page changes item state.
                addressBookFragment.adapter.notifyDataSetChanged();
            }

            @Override
            public void onOrganizeChanged() {
                if(organizeFragment != null){
                    organizeFragment.adapter.notifyDataSetChanged();
                }
            }

            @Override
            public List<String> getSelectedIds() {
                // Gives the pages the same member uid list that onInviterSelected checks against.
                return memberAdapter.getMemberUids();
            }
        };

        addressBookFragment.setDataListener(addrListener);
        if(organizeFragment != null){
            organizeFragment.setDataListener(addrListener);
        }

        // The member page's refresh clears the removal selection, and its load request reloads
        // members for the room id from the video settings.
        memberFragment.setMenuListener(new MemberPageListener() {
            @Override
            public void onRefresh() {
                resetRemoveSelection();
            }

            @Override
            public void onLoadMembers() {
                loadAllMembers(String.valueOf(MeetingAppLike.getVideoSettings().mRoomId));
            }
        });
    }

    /**
     * Keeps page order member, address, organisation so position matches the TAB_ constants.
     */
    public void setupPager() {
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(memberFragment);
        fragments.add(addressBookFragment);
        if(organizeFragment != null){
            fragments.add(organizeFragment);
        }
        TabFragmentPagerAdapter adapter = new TabFragmentPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        // A limit of 3 keeps every page (at most three) alive while switching, so lists and checks
        // survive tab changes.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {
                // A swipe changes pages without a tab click, so currentTab and the headers are
                // synced here.
                currentTab = position;
                updateTabs(position);
            }
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    /**
     * Sets the current user id on the adapter before requesting, so the list it receives is shown
     * against that id.
     */
    public void loadMembers() {
        memberAdapter.setCurrentUserId(
                String.valueOf(MeetingAppLike.getVideoSettings().mUid));
        loadAllMembers(String.valueOf(MeetingAppLike.getVideoSettings().mRoomId));
    }

    /**
     * Passes the ids to the adapter as invited uids.
     */
    public void setExcludedAccounts(List<String> ids) {
        memberAdapter.setInvitedUids(ids);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_root:
                // A click reaching the root layout closes the dialog, notifying the owner first.
                if (menuListener != null)
                    menuListener.onClose();
                dismiss();
                break;
            case R.id.ll_recentcalls: // 成员
                // Nothing happens if the tab is already shown; setCurrentItem also fires
                // onPageSelected, which repeats the same update.
                if (currentTab != TAB_MEMBERS) {
                    currentTab = TAB_MEMBERS;
                    updateTabs(currentTab);
                    viewPager.setCurrentItem(currentTab);
                }
                break;
            case R.id.ll_address://通讯录
                if (currentTab != TAB_ADDRESS) {
                    currentTab = TAB_ADDRESS;
                    updateTabs(currentTab);
                    viewPager.setCurrentItem(currentTab);
                }
                break;
            case R.id.ll_struct://组织结构
                if (currentTab != TAB_STRUCT) {
                    currentTab = TAB_STRUCT;
                    updateTabs(currentTab);
                    viewPager.setCurrentItem(currentTab);
                }
                break;
            case R.id.tv_create:
                // An empty selection shows a toast and stops, so the get(0) below always has an
                // item.
                if(selectedParticipants.size() == 0){
                    DialogHelper.showToast(getActivity(), MeetingAppLike
                            .meetingApp.context.getResources().getString(R.string.text_add_member));
                    return;
                }
                invitedInfo = new InvitedInfoBean();
                // With more than one pick the bean carries the whole list and invitedOne false;
                // with exactly one, e.g. a single picked item, its name, head and id are copied
                // into the bean and invitedOne is true.
                if (selectedParticipants.size() > 1) {
                    invitedInfo.setInvitedOne(false);
                    invitedInfo.setInvitedList(selectedParticipants);
                } else {
                    invitedInfo.setInvitedOne(true);
                    invitedInfo.setName(selectedParticipants.get(0).getName());
                    invitedInfo.setUserAvatar(selectedParticipants.get(0).getParticipantHead());
                    invitedInfo.setAccount(selectedParticipants.get(0).getParticipantId());
                }
                if (menuListener != null)
                    menuListener.onInvite(invitedInfo);
                break;
            case R.id.tv_remove:
                // The list is handed to onRemove but not cleared here; it is emptied by
                // resetRemoveSelection or onDestroy.
                if (removeList == null || removeList.size() == 0) {
                    DialogHelper.showToast(getContext(), MeetingAppLike
                            .meetingApp.context.getResources().getString(R.string.please_select_member));
                } else {
                    if (menuListener != null)
                        menuListener.onRemove(removeList);
                }
                break;
        }
    }

    /**
     * Uses context from the two-argument constructor for colours. For position 1 the address
     * header turns highlighted, the invite bar shows and the remove bar hides; for position 0 the
     * invite bar hides and the remove bar and background show only when mRole equals "0".
     */
    public void updateTabs(int position) {
        memberTabText.setTextColor(position == TAB_MEMBERS ? context.getResources().getColor(R.color.color_0188FB) : context
                .getResources().getColor(R.color.color_353535));
        memberTabLine.setVisibility(position == TAB_MEMBERS ? View.VISIBLE : View.GONE);
        addressText.setTextColor(position == TAB_ADDRESS ? context.getResources().getColor(R.color.color_0188FB) : context
                .getResources().getColor(R.color.color_353535));
        addressLine.setVisibility(position == TAB_ADDRESS ? View.VISIBLE : View.GONE);
        structText.setTextColor(position == TAB_STRUCT ? context.getResources().getColor(R.color.color_0188FB) : context
                .getResources().getColor(R.color.color_353535));
        structLine.setVisibility(position == TAB_STRUCT ? View.VISIBLE : View.GONE);
        removeBottomLayout.setVisibility(
                position == TAB_MEMBERS && MeetingAppLike.getVideoSettings().mRole
                        .equals("0")
                        ? View.VISIBLE : View.GONE);
        inviteBottomLayout.setVisibility(
                position == TAB_MEMBERS ? View.GONE : View.VISIBLE);
        bottomBackground.setVisibility(
                position != TAB_MEMBERS || MeetingAppLike.getVideoSettings().mRole
                        .equals("0")?
                        View.VISIBLE : View.GONE);
    }

    /**
     * Count and list move together: checking X and Y gives 2 and [X, Y], unchecking X gives 1 and
     * [Y]; removal matches by equals.
     */
    public void onParticipantToggled(boolean isSelect, ParticipantItem pinfo) {
        if (isSelect) {
            selectCount++;
            selectedParticipants.add(pinfo);
            selectCountText.setText(String.format(MeetingAppLike.meetingApp.context.getResources()
                    .getString(R.string.text_already_select), selectCount));
        } else {
            selectCount--;
            selectedParticipants.remove(pinfo);
            selectCountText.setText(String.format(MeetingAppLike.meetingApp.context.getResources()
                    .getString(R.string.text_already_select), selectCount));
        }
    }

    /**
     * Clears the invitation selection and shows 0 again.
     */
    public void resetSelection() {
        selectCount = 0;
        if (selectedParticipants != null)
            selectedParticipants.clear();
        selectCountText.setText(String.format(MeetingAppLike.meetingApp.context.getResources()
                .getString(R.string.text_already_select), selectCount));
    }

    /**
     * Clears the removal selection and shows 0 again.
     */
    public void resetRemoveSelection() {
        removeCount = 0;
        if (removeList != null)
            removeList.clear();
        removeCountText.setText(String.format(MeetingAppLike.meetingApp.context.getResources()
                .getString(R.string.text_already_remove), removeCount));
    }


    /** 邀请人员选择 */
    public void loadInviteList() {

        // Requests candidates for the session's channel id and parses the reply into
        // ChannelMemberBean.
        RequestConfig config = new RequestConfig(
                "http://api.example/meeting/v1/inviteMemberList",
                context,
                ApiParams.channelUserParams(UserSession.getChannelId()),
                new GsonParser(ChannelMemberBean.class),
                TAG);
        NetManager.getInstance().request(config,
                new ResponseCallback<ChannelMemberBean>() {
                    @Override
                    public void onError() {
                        super.onError();
                        // The pages are blanked only when nothing is cached, so a failed reload keeps
                        // the previous list on screen.
                        if (memberList == null || memberList.size() == 0) {
                            if (addressBookFragment != null)
                                addressBookFragment.setParticipants(null);
                            if(organizeFragment != null)
                                organizeFragment.setParticipants(null);
                        }
                    }

                    @Override
                    public void onSuccess(ChannelMemberBean bean) {
                        // Boolean.valueOf gives true only for the text "true" in any case; any
                        // other value, including null, takes the failure branch.
                        if (Boolean.valueOf(bean.getSuccess())) {
                            // The selection is cleared on every successful reply, but pages and
                            // memberList change only when the returned list has at least one
                            // entry.
                            resetSelection();
                            if (bean.getEntity() != null
                                    && bean.getEntity().getMemberList() != null
                                    && bean.getEntity().getMemberList().size() > 0) {
                                memberList = bean.getEntity().getMemberList();
                                if (addressBookFragment != null)
                                    addressBookFragment.setParticipants(bean.getEntity().getMemberList());
                                if(organizeFragment != null)
                                    organizeFragment.setParticipants(bean.getEntity().getMemberList());
                            }
                        } else {
                            // A reported failure blanks the pages only when nothing is cached,
                            // like onError, and also shows the server message.
                            if (memberList == null || memberList.size() == 0) {
                                if (addressBookFragment != null)
                                    addressBookFragment.setParticipants(null);
                                if(organizeFragment != null)
                                    organizeFragment.setParticipants(null);
                            }
                            DialogHelper.showToast(context, bean.getMessage());
                        }
                    }
                });
    }

    public void loadAllMembers(String roomId) {
        // Requests all members of the given room and parses the reply into AllMemberBean.
        RequestConfig config = new RequestConfig(
                "http://api.example/meeting/v1/allMember",
                context,
                ApiParams.roomIdParams(roomId),
                new GsonParser(AllMemberBean.class),
                TAG);
        NetManager.getInstance().request(config,
                new ResponseCallback<AllMemberBean>() {
                    @Override
                    public void onSuccess(AllMemberBean bean) {
                        // On success the refresh indicator stops, the adapter gets the list
                        // (possibly null) and the tab title shows its size, e.g. five members give
                        // 成员(5) and a null list gives 成员(0).
                        if (Boolean.valueOf(bean.getSuccess())) {
                            if (memberFragment != null)
                                memberFragment.setShowRefreshing(false);
                            if (bean != null && bean.getEntity() != null) {
                                memberAdapter.setMembers(bean.getEntity().getAllmemberLists());
                                if (bean.getEntity().getAllmemberLists() != null) {
                                    if (memberTabText != null)
                                        memberTabText.setText("成员(" + bean.getEntity().getAllmemberLists().size() + ")");
                                } else {
                                    if (memberTabText != null)
                                        memberTabText.setText("成员(0)");
                                }
                            }
                        } else {
                            // A reported failure only shows the server message; the adapter keeps
                            // its current list.
                            DialogHelper.showToast(context, bean.getMessage());
                        }
                    }
                });
    }

    /**
     * May be left unset; every call site checks for null.
     */
    public void setMenuListener(MemberMenuListener listener) {
        this.menuListener = listener;
    }

    /**
     * 更新底部操作栏
     */
    public void updateBottomBar(int tab){
        // The argument is a visibility value, and 0 equals View.VISIBLE, so the remove bar shows
        // only when the adapter shows its checks and the member tab is current.
        if(tab == 0 && currentTab == 0){
            removeBottomLayout.setVisibility(View.VISIBLE);
            bottomBackground.setVisibility(View.VISIBLE);
        }else{
            removeBottomLayout.setVisibility(View.GONE);
            bottomBackground.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // Both selections and counters are reset when the fragment is destroyed.
        super.onDestroy();
        if(selectedParticipants != null)
            selectedParticipants.clear();
        selectCount = 0;
        if(removeList != null)
            removeList.clear();
        removeCount = 0;
    }

    /**
     * Implemented in bindListeners for the member page: refresh clears the removal selection and
     * load requests members again.
     */
    public interface MemberPageListener{
        void onRefresh();
        void onLoadMembers();
    }
}
