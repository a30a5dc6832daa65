/*
 * Runs the app's four-tab home screen (home, live, meeting, mine) and, at start, asks the server
 * whether the current user still has a room. The tab fragments share one content frame and are
 * switched by hiding and showing them, not by replacing them. The chosen tab lives in selectedTab
 * and is copied to the static TCApplication.selectType on pause and on save, and initData and
 * onResume read it back from there. switchTab updates the tab bar, title bar and status bar, then
 * calls switchFragment. Joining a room goes through the overridden base-class callbacks, the
 * shared joinReady flag and pendingRoomId, which checkRoomUser or setRoomId fill in.
 */
package android.upedu.pmeeting.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.pmeeting.commonbase.net.ApiParams;
import android.pmeeting.commonbase.net.GsonParser;
import android.pmeeting.commonbase.net.NetManager;
import android.pmeeting.commonbase.net.RequestConfig;
import android.pmeeting.commonbase.net.ResponseCallback;
import android.pmeeting.commonbase.util.DialogHelper;
import android.pmeeting.commonbase.util.Prefs;
import android.pmeeting.commonbase.util.UserSession;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.upedu.pmeeting.MeetingAppLike;
import android.upedu.pmeeting.R;
import android.upedu.pmeeting.addressbook.MeetingMemberFragment;
import android.upedu.pmeeting.base.AgoraBaseActivity;
import android.upedu.pmeeting.bean.CheckSelfBean;
import android.upedu.pmeeting.common.fragment.HomeFragment;
import android.upedu.pmeeting.common.fragment.MineFragment;
import android.upedu.pmeeting.meeting.activity.JoinMeetingActivity;
import android.upedu.pmeeting.meeting.activity.NewCreateMeetActivity;
import android.upedu.pmeeting.meeting.bean.AddMemberBean;
import android.upedu.pmeeting.receiver.IsLivingReceiver;
import android.upedu.pmeeting.user.activity.VerificationLoginActivity;
import android.upedu.pmeeting.utils.LiveRoomUtil;
import android.upedu.pmeeting.utils.MeetingDialogs;
import android.upedu.pmeeting.utils.MiscUtils;
import android.upedu.pmeeting.utils.statusbar.StatusBarHelper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.evrotra.xiaozhibo.TCApplication;
import cc.evrotra.xiaozhibo.fragment.XzbLiveListFragment;
import cc.evrotra.xiaozhibo.utils.ConstantsUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Home screen that hosts four bottom tabs: home, live, meeting and mine. The TAB_* values are
 * indexes into fragments.
 */
public class HomeActivity extends AgoraBaseActivity {

    /**
     * Each TAB_* value is both a position in fragments and the suffix of the fragment tag
     * "tab"+index, so renumbering them changes which restored fragment restoredOr finds.
     */
    private static final int TAB_HOME = 0;
    private static final int TAB_LIVE = 1;
    private static final int TAB_MEETING = 2;
    private static final int TAB_MINE = 3;
    private LinearLayout titleRoot;
    private TextView homeTitle;
    private RelativeLayout rightTextLayout, rightImageLayout;
    private ImageView titleText1, titleText2;
    private ImageView rightIcon;
    private FrameLayout contentLayout;
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private FragmentManager fragmentManager;
    private Fragment currentFragment;
    private HomeFragment homeFragment;
    private XzbLiveListFragment liveFragment;
    public MeetingMemberFragment meetingFragment;
    private MineFragment mineFragment;
    private LinearLayout homeTab, liveTab, meetingTab, mineTab;
    private ImageView homeIcon, liveIcon, meetingIcon, mineIcon;
    private TextView homeText, liveText, meetingText, mineText;
    private Drawable dividerDrawable;
    private IsLivingReceiver livingReceiver;
    /**
     * This starting value holds only until initData reads TCApplication.selectType. onClick also
     * reads it to decide what the right title icon does.
     */
    private int selectedTab = TAB_MINE;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_home);
        titleRoot = (LinearLayout) findViewById(R.id.h_title_root);
        homeTitle = (TextView) findViewById(R.id.h_tv_home_title);
        rightTextLayout = (RelativeLayout) findViewById(R.id.h_rl_right_text);
        titleText1 = (ImageView) findViewById(R.id.h_tv_title_text1);
        titleText2 = (ImageView) findViewById(R.id.h_tv_title_text2);
        rightImageLayout = (RelativeLayout) findViewById(R.id.h_rl_right_img);
        rightIcon = (ImageView) findViewById(R.id.h_iv_right);
        rightIcon.setOnClickListener(this);
        contentLayout = (FrameLayout) findViewById(R.id.h_fr_content);
        homeTab = (LinearLayout) findViewById(R.id.h_ll_home);
        homeIcon = (ImageView) findViewById(R.id.h_iv_home_icon);
        homeText = (TextView) findViewById(R.id.h_tv_home);
        liveTab = (LinearLayout) findViewById(R.id.h_ll_live);
        liveIcon = (ImageView) findViewById(R.id.h_iv_live_icon);
        liveText = (TextView) findViewById(R.id.h_tv_live);
        meetingTab = (LinearLayout) findViewById(R.id.h_ll_meeting);
        meetingIcon = (ImageView) findViewById(R.id.h_iv_meet_icon);
        meetingText = (TextView) findViewById(R.id.h_tv_meet);
        mineTab = (LinearLayout) findViewById(R.id.h_ll_mine);
        mineIcon = (ImageView) findViewById(R.id.h_iv_mine_icon);
        mineText = (TextView) findViewById(R.id.h_tv_mine);
        homeTab.setOnClickListener(this);
        liveTab.setOnClickListener(this);
        meetingTab.setOnClickListener(this);
        mineTab.setOnClickListener(this);
        titleText1.setOnClickListener(this);
        titleText2.setOnClickListener(this);
        // Reuses fragments that the FragmentManager re-created with the activity. Fresh instances
        // on top of them would leave the restored copies still attached in the content frame.
        meetingFragment = restoredOr(TAB_MEETING, new MeetingMemberFragment());
        liveFragment = restoredOr(TAB_LIVE, new XzbLiveListFragment());
        homeFragment = restoredOr(TAB_HOME, new HomeFragment());
        mineFragment = restoredOr(TAB_MINE, new MineFragment());
        // List.add(index, e) needs the indices in ascending order here: inserting TAB_MINE (3)
        // into a list of size 2 would throw IndexOutOfBoundsException.
        fragments.add(TAB_HOME, homeFragment);
        fragments.add(TAB_LIVE, liveFragment);
        fragments.add(TAB_MEETING, meetingFragment);
        fragments.add(TAB_MINE, mineFragment);
        fragmentManager = getSupportFragmentManager();
        // Keeps the layout's divider, because switchTab clears it for the live and meeting tabs
        // and sets it back only for the mine tab.
        dividerDrawable = titleRoot.getDividerDrawable();
        disableStatusBarSetup();
        // Runs once per activity creation. The reply is handled asynchronously and may open a
        // dialog over whichever tab is showing.
        checkRoomUser();
    }

    @SuppressWarnings("unchecked")
    private <T extends Fragment> T restoredOr(int index, T created) {
        Fragment restored = getSupportFragmentManager().findFragmentByTag("tab" + index);
        return restored != null ? (T) restored : created;
    }

    /**
     * Builds, but does not commit, a transaction that hides every added fragment except to.
     * switchFragment uses it when currentFragment is null, so there is no single fragment to hide,
     * and chains add or show before committing.
     */
    private FragmentTransaction hideOtherTabs(Fragment to) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (Fragment fragment : fragments) {
            if (fragment != to && fragment.isAdded()) {
                transaction.hide(fragment);
            }
        }
        return transaction;
    }

    /**
     * Posts the uid to getRoomUser. When success is the string "true" and open is "0", it stores
     * the room id and picks a dialog by type: "0" offers to close the room or rejoin it, any other
     * type offers to record membership or rejoin.
     */
    private void checkRoomUser() {
        RequestConfig request = new RequestConfig("http://conference.example/meeting/v1/getRoomUser", context,
                ApiParams.uidParams(UserSession.getUid()), new GsonParser(CheckSelfBean.class), sessionTag);
        NetManager.getInstance().request(request, new ResponseCallback<CheckSelfBean>() {
            @Override
            public void onSuccess(CheckSelfBean response) {
                if ("true".equals(response.getSuccess())) {
                    if ("1".equals(response.getEntity().getOpen())) {
                    } else if ("0".equals(response.getEntity().getOpen())) {
                        pendingRoomId = response.getEntity().getRoomId();
                        // Both copies are needed: pendingRoomId gates onPermissionsGranted, while
                        // mRoomId is the value showJoinLiveDialog later sends to recordMember.
                        getVideoSettings().mRoomId = pendingRoomId;
                        if ("0".equals(response.getEntity().getType())) {
                            showEnterRoomDialog();
                        } else {
                            showJoinLiveDialog();
                        }
                    }
                }
            }

            @Override
            public void onError() {
                super.onError();
            }
        });
    }

    /**
     * Confirm closes the existing room through the base class's requestCloseRoom; cancel rejoins
     * it with joinRoom.
     */
    private void showEnterRoomDialog() {
        DialogHelper.showMeetingNotExistDialog(context, new DialogHelper.OperationCallback() {
            @Override
            public void confirmOperation() {
                requestCloseRoom();
            }

            @Override
            public void cancleOperation() {
                joinRoom();
            }
        });
    }

    /**
     * Confirm records the user in the room stored in the video settings, with type "1", the
     * numeric uid as a string for the attendee id, and empty names. Cancel rejoins the room.
     */
    private void showJoinLiveDialog() {
        DialogHelper.showMeetingNotExistExitDialog(context, new DialogHelper.OperationCallback() {
            @Override
            public void confirmOperation() {
                recordMember(getVideoSettings().mRoomId, "1", String.valueOf(getVideoSettings().mUid), "", "");
            }

            @Override
            public void cancleOperation() {
                joinRoom();
            }
        });
    }

    /**
     * Posts a room-member record built by ApiParams.roomMemberParams and parses the reply as
     * AddMemberBean.
     */
    private void recordMember(String confId, String type, String attendeeId, String userName, String nickName) {
        RequestConfig request = new RequestConfig("http://conference.example/meeting/v1/recordMember", context,
                ApiParams.roomMemberParams(confId, type, attendeeId, userName, nickName), new GsonParser(AddMemberBean.class), sessionTag);
        NetManager.getInstance().request(request, new ResponseCallback<AddMemberBean>() {


            @Override
            public void onSuccess(AddMemberBean response) {

            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // Reads the tab chosen last time, possibly set by onNewIntent or another screen, from the
        // static field. This must run after initLayout has filled fragments, since switchTab
        // indexes into that list.
        selectedTab = TCApplication.selectType;
        switchTab(selectedTab);
        livingReceiver = new IsLivingReceiver();
        // Unregistered in onDestroy, whose null check covers the case where initData never ran.
        registerReceiver(livingReceiver, new IntentFilter(ConstantsUtils.IS_LIVING_RECEIVER_ACTION));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // A missing "index" extra defaults to 0, so any new intent without it also selects the
        // home tab. The change takes effect when onResume calls switchTab.
        if (getIntent().getIntExtra("index", 0) == 0) {
            //跳转到首页
            TCApplication.selectType = TAB_HOME;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.h_ll_home) {
            // The home fragment is refreshed only when arriving from another tab or before the
            // first switch, not when the home tab is tapped again.
            if (currentFragment != homeFragment) {
                homeFragment.refresh();
            }
            switchTab(TAB_HOME);
            selectedTab = TAB_HOME;
        } else if (v.getId() == R.id.h_ll_live) {
            switchTab(TAB_LIVE);
            selectedTab = TAB_LIVE;
        } else if (v.getId() == R.id.h_ll_meeting) {
            switchTab(TAB_MEETING);
            selectedTab = TAB_MEETING;
        } else if (v.getId() == R.id.h_ll_mine) {
            switchTab(TAB_MINE);
            selectedTab = TAB_MINE;
        } else if (v.getId() == R.id.h_tv_title_text1) {
            startActivity(new Intent(context, JoinMeetingActivity.class));
        } else if (v.getId() == R.id.h_tv_title_text2) {
            startActivity(new Intent(context, NewCreateMeetActivity.class));
        } else if (v.getId() == R.id.h_iv_right) {
            // The right title icon depends on the tab. On live it opens publish settings when the
            // user has a channel id, else it shows a tourist or no-channel dialog. On meeting it
            // opens the operating dialog. On mine, switchTab makes the icon INVISIBLE.
            if (selectedTab == TAB_LIVE) {
                if (!MiscUtils.isBlank(UserSession.getChannelId())) {
                    LiveRoomUtil.openPublishSettingFromContext(context);
                } else {
                    //游客状态
                    if (Prefs.getInstance().getBoolean("isFreeLogin", false)) {
                        DialogHelper.showUpdateDialog(context, getString(R.string.tourist_un_open_live), getString(R.string.cancel),
                                getString(R.string.confirm), new DialogHelper.OperationCallback() {
                                    @Override
                                    public void confirmOperation() {
                                        startActivity(new Intent(HomeActivity.this, VerificationLoginActivity.class));
                                        finish();
                                    }

                                    @Override
                                    public void cancleOperation() {
                                    }
                                });
                    } else {
                        DialogHelper.showNoBindChannelDialog(context);
                    }
                }
            } else if (selectedTab == TAB_MEETING) {
                MeetingDialogs.showOperatingDialog(context);
            }
        }
    }

    /**
     * Public hook for code that holds this activity to show the live tab while keeping selectedTab
     * in step.
     */
    public void switchToLiveTab() {
        switchTab(TAB_LIVE);
        selectedTab = TAB_LIVE;
    }

    /**
     * Redraws all four tab icons and text colours, then shows the fragment and resets the title
     * bar. For the home tab the title bar is hidden, its top margin is 0 and the status bar is
     * transparent. Other tabs get a white status bar and a top margin equal to the status bar
     * height. Example: index 2 shows the hold_meeting title, the member-create icon and no
     * divider.
     */
    private void switchTab(int index) {
        homeIcon.setImageResource(index == TAB_HOME ? R.drawable.img_home_icon_press : R.drawable.img_home_icon);
        liveIcon.setImageResource(index == TAB_LIVE ? R.drawable.img_live_icon_press : R.drawable.img_live_icon);
        meetingIcon.setImageResource(index == TAB_MEETING ? R.drawable.img_meeting_icon_press : R.drawable.img_meeting_icon);
        mineIcon.setImageResource(index == TAB_MINE ? R.drawable.img_mine_icon_press : R.drawable.img_mine_icon);
        homeText.setTextColor(index == TAB_HOME ? getResources().getColor(R.color.color_0188fb) : getResources().getColor(R.color.color_666666));
        liveText.setTextColor(index == TAB_LIVE ? getResources().getColor(R.color.color_0188fb) : getResources().getColor(R.color.color_666666));
        meetingText.setTextColor(index == TAB_MEETING ? getResources().getColor(R.color.color_0188fb) : getResources().getColor(R.color.color_666666));
        mineText.setTextColor(index == TAB_MINE ? getResources().getColor(R.color.color_0188fb) : getResources().getColor(R.color.color_666666));
        // Passes currentFragment as from so switchFragment can hide it. On the first call it is
        // null, and the other restored tabs are hidden instead.
        switchFragment(currentFragment, fragments.get(index));
        // Background, divider mode and margin are set again on every switch, so settings from the
        // previous tab never carry over.
        titleRoot.setBackgroundColor(getResources().getColor(R.color.white));
        titleRoot.setShowDividers(LinearLayout.SHOW_DIVIDER_END);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) titleRoot.getLayoutParams();
        params.topMargin = index == TAB_HOME ? 0 : StatusBarHelper.getStatusBarHeight(context);
        titleRoot.setLayoutParams(params);
        if (index == TAB_HOME) {
            StatusBarHelper.setTransparent((Activity) context, true);
        } else {
            StatusBarHelper.setStatusBarColor(this, getResources().getColor(R.color.white), 0, false, true, false);
        }
        if (index == TAB_HOME) {
            titleRoot.setVisibility(View.GONE);
        } else if (index == TAB_LIVE) {
            titleRoot.setVisibility(View.VISIBLE);
            homeTitle.setText(getString(R.string.live));
            rightImageLayout.setVisibility(View.VISIBLE);
            rightTextLayout.setVisibility(View.GONE);
            rightIcon.setImageResource(R.drawable.icon_meeting_create);
            titleRoot.setDividerDrawable(null);
        } else if (index == TAB_MEETING) {
            titleRoot.setVisibility(View.VISIBLE);
            homeTitle.setText(getString(R.string.hold_meeting));
            rightImageLayout.setVisibility(View.VISIBLE);
            rightTextLayout.setVisibility(View.GONE);
            rightIcon.setImageResource(R.drawable.icon_member_create);
            titleRoot.setDividerDrawable(null);
        } else if (index == TAB_MINE) {
            titleRoot.setVisibility(View.VISIBLE);
            homeTitle.setText(getString(R.string.my));
            rightTextLayout.setVisibility(View.GONE);
            rightImageLayout.setVisibility(View.INVISIBLE);
            titleRoot.setDividerDrawable(dividerDrawable);
            // 设置状态
            MeetingAppLike.meetingApp.getBaseAgoraAPI().setAttr(ConstantsUtils.HAD_RECEIVED_CALL, ConstantsUtils.STRING_NO);
            MeetingAppLike.meetingApp.getBaseAgoraAPI().setAttr(ConstantsUtils.IS_IN_MEETING, ConstantsUtils.STRING_NO);
            MeetingAppLike.meetingApp.getBaseAgoraAPI().setAttr(ConstantsUtils.IS_IN_LIVING, ConstantsUtils.STRING_NO);
            MeetingAppLike.meetingApp.getBaseAgoraAPI().getUserAttrAll(UserSession.getUid());
        }
    }

    /**
     * Does nothing when to is already current. If to is not yet added, it hides from, or hides all
     * other tabs when from is null, and adds to under the tag "tab"+position so restoredOr can
     * find it after recreation. If to is already added, it shows it the same way.
     */
    private void switchFragment(Fragment from, Fragment to) {
        if (currentFragment != to) {
            currentFragment = to;
            if (!to.isAdded()) {
                if (from != null) {
                    fragmentManager.beginTransaction().hide(from).add(R.id.h_fr_content, to, "tab" + fragments.indexOf(to)).commit();
                } else {
                    hideOtherTabs(to).add(R.id.h_fr_content, to, "tab" + fragments.indexOf(to)).commit();
                }
            } else if (from != null) {
                fragmentManager.beginTransaction().hide(from).show(to).commit();
            } else {
                // to was restored with the recreated activity; hide the other restored tabs.
                hideOtherTabs(to).show(to).commit();
            }
        }
    }

    @Override
    protected void onPause() {
        // Saved before super.onPause so the next onResume, or a new instance's initData, reopens
        // the same tab.
        TCApplication.selectType = selectedTab;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reads the static value back, which onNewIntent may have changed to TAB_HOME in the
        // meantime.
        selectedTab = TCApplication.selectType;
        switchTab(selectedTab);
        MeetingAppLike.meetingApp.getBaseAgoraAPI().setAttr(ConstantsUtils.HAD_RECEIVED_CALL, ConstantsUtils.STRING_NO);
        MeetingAppLike.meetingApp.getBaseAgoraAPI().setAttr(ConstantsUtils.IS_IN_MEETING, ConstantsUtils.STRING_NO);
        MeetingAppLike.meetingApp.getBaseAgoraAPI().setAttr(ConstantsUtils.IS_IN_LIVING, ConstantsUtils.STRING_NO);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is forwarded to mineFragment only while the mine tab is selected.
        if (selectedTab == TAB_MINE) {
            mineFragment.onActivityResult(requestCode, resultCode, data);
        }
        // resultCode picks the tab: 0 gives home, 1 gives home for requestCode 0 or live for
        // requestCode 1, 2 gives meeting, 3 gives mine. 1001 only updates text on mine. Since 0
        // equals Activity.RESULT_CANCELED, any cancelled result returns to the home tab.
        switch (resultCode) {
            case 0:
                selectedTab = TAB_HOME;
                switchTab(selectedTab);
                break;
            case 1:
                if (requestCode == 0) {
                    selectedTab = TAB_HOME;
                    switchTab(selectedTab);
                } else if (requestCode == 1) {
                    selectedTab = TAB_LIVE;
                    switchTab(selectedTab);
                }
                break;
            case 2:
                selectedTab = TAB_MEETING;
                switchTab(selectedTab);
                break;
            case 3:
                selectedTab = TAB_MINE;
                switchTab(selectedTab);
                break;
            case 1001:
                // A 1001 result must come with a data intent, because getStringExtra is called on
                // it directly.
                String upDataTip = data.getStringExtra("upDataTip");
                mineFragment.setUpdateText(upDataTip);
                break;

        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        // Stores the tab in the same static field as onPause, so a recreated instance reads it in
        // initData.
        TCApplication.selectType = selectedTab;
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onRestoreInstanceState(savedInstanceState, persistentState);
    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly. Confirming logs out of the signaling API obtained from
        // MeetingAppLike, then finishes.
        DialogHelper.showExitAppDialog(context, new DialogHelper.OperationCallback() {
            @Override
            public void confirmOperation() {
                MeetingAppLike.meetingApp.getBaseAgoraAPI().logout();
                finish();
            }

            @Override
            public void cancleOperation() {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sets the shared join flag back to true as the screen goes away.
        joinReady = true;
        if (livingReceiver != null) {
            unregisterReceiver(livingReceiver);
        }
    }

    @Override
    public void clearUserNumCallback(int errorCode, int userNum) {
        super.clearUserNumCallback(errorCode, userNum);
        // On errorCode 0 with userNum 0 (no user in the room), no host is present; show a toast and set
        // joinReady again. On errorCode 0 with any other userNum, continue to the login check and
        // permission request.
        // Any non-zero errorCode is appended to the error toast.
        if (errorCode == 0) {
            if (userNum == 0) {
                joinReady = true;
                DialogHelper.showToast(context, getString(R.string.no_host_msg));
            } else {
                // Every branch that stops the join sets joinReady back to true. Only the
                // permission request leaves it as it was, and onPermissionsRefused then resets it.
                if (ensureLoggedIn()) {
                    requestPermissions();
                } else {
                    joinReady = true;
                }
            }
        } else {
            joinReady = true;
            DialogHelper.showToast(context, getString(R.string.happen_error) + errorCode);
        }
    }

    @Override
    public void onPermissionsRefused() {
        joinReady = true;
    }

    @Override
    public void onPermissionsGranted() {
        // Closes the base class's loading dialog before either outcome.
        loadingDialog.cancel();
        // Join only when a room id was set by checkRoomUser, setRoomId or a shared invite; otherwise
        // report a data error. The base class's join is not called too: it would enter the room twice.
        if (!MiscUtils.isBlank(pendingRoomId)) {
            joinRoom();
        } else {
            DialogHelper.showToast(context, getString(R.string.data_error_msg));
        }
    }

    /**
     * Writes joinReady, the flag that clearUserNumCallback, onPermissionsRefused and onDestroy set
     * back to true.
     */
    public void enableLoginCheck(boolean status) {
        this.joinReady = status;
    }

    /**
     * Returns joinReady, the same flag enableLoginCheck writes.
     */
    public boolean isLiving() {
        return joinReady;
    }

    /**
     * 保存会议ID
     *
     * @param roomId
     */
    public void setRoomId(String roomId) {
        // The stored id is what onPermissionsGranted needs to be non-blank before it calls
        // joinRoom.
        this.pendingRoomId = roomId;
    }

    @Override
    protected boolean isTransparentStatusBar() {
        // Tells the base class to use a transparent status bar. switchTab then sets the colour for
        // each tab.
        return true;
    }
}
