/*
 * Builds a meeting-creation form and starts the new meeting as its host. The form has a theme, a
 * participant grid starting with the host, a duration picker, a resolution choice, and switches
 * for sharing and SMS notice. The create button may first ask for mobile-data confirmation. It
 * then runs checkCanCreate, which requires a live signaling connection, at least one participant
 * and a non-blank theme, and then createRoom. A created room is kept in createdRoom and
 * permissions are requested. onPermissionsGranted starts the meeting as host and, when wechatShare
 * is on, shares it. Form choices are kept in fields sent with the create request, and some are
 * mirrored into Prefs.
 */
package android.upedu.pmeeting.meeting.activity;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.pmeeting.commonbase.model.ShareText;
import android.pmeeting.commonbase.net.ResultCallback;
import android.pmeeting.commonbase.util.ShareTextCodec;
import android.pmeeting.commonbase.util.DialogHelper;
import android.pmeeting.commonbase.util.Prefs;
import android.pmeeting.commonbase.util.UserSession;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.upedu.pmeeting.MeetingAppLike;
import android.upedu.pmeeting.R;
import android.upedu.pmeeting.base.AgoraBaseActivity;
import android.upedu.pmeeting.bean.ParticipantItem;
import android.upedu.pmeeting.call.CallManager;
import android.upedu.pmeeting.common.MineItemBuilder;
import android.upedu.pmeeting.common.activity.ChannelMemberActivity;
import android.upedu.pmeeting.common.activity.WebViewActivity;
import android.upedu.pmeeting.meeting.adapter.ParticipantAdapter;
import android.upedu.pmeeting.meeting.bean.CreateRoomBean;
import android.upedu.pmeeting.utils.AppLauncher;
import android.upedu.pmeeting.utils.LoginManager;
import android.upedu.pmeeting.utils.MiscUtils;
import android.upedu.pmeeting.utils.RequestHelper;
import android.upedu.pmeeting.utils.ShareHelper;
import android.upedu.pmeeting.utils.winpermissionutil.WinPermissionHelper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.Serializable;
import java.util.List;

public class NewCreateMeetActivity extends AgoraBaseActivity {
    private EditText themeEdit;
    private RecyclerView peopleList;
    private LinearLayout settingsRoot, settingsContainer;
    private Button createButton;
    private MineItemBuilder durationItem, trafficSpaceItem;
    /**
     * Switch states; smsNotify is sent as "true" or "false" with the create request, and
     * wechatShare decides whether onPermissionsGranted shares the room.
     */
    private boolean wechatShare = false, smsNotify = false;
    /**
     * Defaults match the initial UI: resolution "4" pairs with resolution index 1 and Prefs "1",
     * and duration "30" matches the 30-minute label. memberIds is rebuilt on each create attempt.
     */
    private String memberIds = "", resolution = "4", duration = "30";
    private ParticipantAdapter participantAdapter;
    private TextView hintText;
    private boolean canCreate = false;
    private ImageView backButton;
    /**
     * Set only in createRoom's success callback and read by onPermissionsGranted; while null, a
     * permission grant does nothing here.
     */
    private CreateRoomBean createdRoom;

    @Override
    protected void initLayout() {
        super.initLayout();
        setContentView(R.layout.activity_new_create_meet);

        themeEdit = (EditText) findViewById(R.id.mm_ed_meeting_theme);
        peopleList = (RecyclerView) findViewById(R.id.mm_rc_people);
        settingsRoot = (LinearLayout) findViewById(R.id.mm_ll_setItem_root);
        createButton = (Button) findViewById(R.id.mm_btn_create);
        backButton = (ImageView) findViewById(R.id.m_iv_create_meet_back);
        backButton.setOnClickListener(this);
        // Must run after settingsRoot is found, because every setting row is attached to it.
        initSettingItems();

        // Participants are shown six per row.
        peopleList.setLayoutManager(new GridLayoutManager(this, 6));
        participantAdapter = new ParticipantAdapter();
        peopleList.setAdapter(participantAdapter);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.m_iv_create_meet_back) {
            finish();
        }
    }

    @Override
    protected void initData() {
        super.initData();
        if (!WinPermissionHelper.getInstance().checkPermission(context)) {
            WinPermissionHelper.getInstance().requestPermission(context);
        }
        // Writes the Prefs value matching the default resolution "4", so the preference agrees
        // with the form before any change.
        Prefs.getInstance().put("resolution", "1");
        // The share action is prepared from the stored video-settings room id and password at
        // start-up, independent of the room this screen creates.
        ShareHelper.getInstance(context)
                .setRoomInfo(getVideoSettings().mRoomId, getVideoSettings().mPwd)
                .createShareAction(getString(R.string.app_name), R.drawable.img_share, getVideoSettings().mRoomName, true);
        registerNetReceiver();

        //创建房间
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (networkType.equals(mobileNetworkName)) {
                    DialogHelper.showWifiDisconnectDialog(context, new DialogHelper.OperationCallback() {
                        @Override
                        public void confirmOperation() {
                            if (checkCanCreate()) {
                                createRoom();
                            }
                            mobileDataConfirmed = true;
                        }

                        @Override
                        public void cancleOperation() {
                            mobileDataConfirmed = false;
                        }
                    });
                } else {
                    if (checkCanCreate()) {
                        // Off mobile data, the consent flag is cleared before creating.
                        mobileDataConfirmed = false;
                        createRoom();
                    }
                }
            }
        });

        //添加主持人
        ParticipantItem item = new ParticipantItem();
        // The host is taken from the session and added first, so the list never starts empty.
        item.setParticipantHead(UserSession.getAvatar());
        item.setParticipantId(UserSession.getUid());
        item.setParticipantName(UserSession.getName());
        item.setParticipantmobile(UserSession.getMobile());
        participantAdapter.addParticipant(item);

        // Adding members opens the picker with the current list under request code 100; the choice
        // comes back through onActivityResult.
        participantAdapter.setOnAddListener(new ParticipantAdapter.OnMembersChangedListener() {
            @Override
            public void onMembersChanged(List<ParticipantItem> partnerList) {
                Intent intent = new Intent(NewCreateMeetActivity.this, ChannelMemberActivity.class);
                intent.putExtra("selectMemberList", (Serializable) partnerList);
                startActivityForResult(intent, 100);
            }
        });
    }

    /**
     * Rows are appended to settingsRoot in creation order: duration, resolution, traffic tip,
     * share switch with tip, SMS switch with tip.
     */
    private void initSettingItems() {
        //预计时长Item
        durationItem = MineItemBuilder.create()
                .setup(settingsRoot, MineItemBuilder.MODE_HIDE_ICON)
                .setTitle(getString(R.string.estimate_length))
                .setExplanation(getString(R.string.text_time_30m))
                .setOnExplanationClickListener(new MineItemBuilder.ExplanationClickListener() {
                    @Override
                    public void onExplanationClick() {
                        showDurationPicker("Time");
                    }
                });

        // Resolution index 1 stores "4" and Prefs "1" and hides the traffic tip; index 0 stores
        // "3" and Prefs "0" and shows it. Other indexes change nothing.
        MineItemBuilder.create()
                .setup(settingsRoot, MineItemBuilder.MODE_NONE)
                .setOnResolutionListener(new MineItemBuilder.ResolutionListener() {
                    @Override
                    public void onResolutionChanged(int index) {
                        if (index == 1) {
                            trafficSpaceItem.setShortTipVisibility(View.GONE);
                            resolution = "4";
                            Prefs.getInstance().put("resolution", "1");
                        } else if (index == 0) {
                            trafficSpaceItem.setShortTipVisibility(View.VISIBLE);
                            resolution = "3";
                            Prefs.getInstance().put("resolution", "0");
                        }
                    }
                })
                .setOnTipClickListener(new MineItemBuilder.TipClickListener() {
                    @Override
                    public void onTipClick() {
                        Intent intent = new Intent(context, WebViewActivity.class);
                        intent.putExtra("H5Url", "http://www.liveedu.example/liveLabelPage/indexExplain.html");
                        intent.putExtra("type", "Explanation");
                        startActivity(intent);
                    }
                });

        // The resolution listener above dereferences this field, so it must be assigned before any
        // resolution change is delivered.
        trafficSpaceItem = MineItemBuilder.create()
                .setup(settingsRoot, MineItemBuilder.MODE_SHORT_TIP)
                .setShortTip(getString(R.string.video_traffic_space_tip));
        // Hidden to match the default resolution index 1.
        trafficSpaceItem.setShortTipVisibility(View.GONE);

        /*微信分享*/
        MineItemBuilder.create()
                .setup(settingsRoot, MineItemBuilder.MODE_SWITCH)
                .setTitle(getString(R.string.wechat_tip))
                .setOnSwitchListener(new MineItemBuilder.SwitchListener() {
                    @Override
                    public void onSwitchChanged(boolean isOpen) {
                        wechatShare = isOpen;
                    }
                });
        MineItemBuilder.create()
                .setup(settingsRoot, MineItemBuilder.MODE_SHORT_TIP)
                .setShortTip(getString(R.string.share_wechat_friends_tip));

        /*SMS通知*/
        MineItemBuilder.create()
                .setup(settingsRoot, MineItemBuilder.MODE_SWITCH)
                .setTitle(getString(R.string.sms_notification))
                .setOnSwitchListener(new MineItemBuilder.SwitchListener() {
                    @Override
                    public void onSwitchChanged(boolean isOpen) {
                        smsNotify = isOpen;
                    }
                });
        MineItemBuilder.create()
                .setup(settingsRoot, MineItemBuilder.MODE_SHORT_TIP)
                .setShortTip(getString(R.string.send_sms_to_participants));
    }

    //创建房间的开关
    public boolean checkCanCreate() {
        // When signaling is down, the method shows a toast, binds callbacks, shows the loading
        // dialog and starts login2 with session credentials. It then returns false, so the user
        // must tap create again after login completes.
        if (!LoginManager.getInstance().setContext(context).isSignalConnected()) {
            DialogHelper.showToast(context, context.getString(R.string.login_invalid_msg));
            bindAgoraCallback(null);
            loadingDialog.show();
            MeetingAppLike.meetingApp.getBaseAgoraAPI().login2(UserSession.getAppId(), UserSession.getUid(), UserSession.getAgoraToken(), 0, "", 60, 5);
            return canCreate = false;
        }
        // Participant ids are joined with commas and the trailing comma removed; ids "7" and "9"
        // give "7,9". The host is included because the grid starts with the host.
        if (participantAdapter.getParticipants().size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (ParticipantItem item : participantAdapter.getParticipants()) {
                builder.append(item.getParticipantId());
                builder.append(",");
            }
            memberIds = builder.deleteCharAt(builder.length() - 1).toString();
            canCreate = true;
        } else {
            DialogHelper.showToast(context, getString(R.string.least_choice_one));
            return canCreate = false;
        }
        // The theme is trimmed first, so a theme of only spaces is rejected with the
        // input_meeting_theme toast.
        if (!MiscUtils.isBlank(themeEdit.getText().toString().trim())) {
            return canCreate = true;
        }
        DialogHelper.showToast(context, getString(R.string.input_meeting_theme));
        return canCreate = false;
    }

    //发起房间
    private void createRoom() {
        // The loading dialog is cancelled in both callbacks.
        loadingDialog.show();
        CallManager.getInstance(context).createRoom(
                themeEdit.getText().toString().trim(),
                resolution,
                duration,
                String.valueOf(smsNotify),
                memberIds,
                new ResultCallback<CreateRoomBean>() {
                    @Override
                    public void onSuccess(CreateRoomBean createRoomBean) {
                        // Members are fetched only when the entity is present. Either way, the
                        // room is stored and permissions are requested, and the meeting starts
                        // once they are granted.
                        if (createRoomBean.getEntity() != null) {
                            CallManager.getInstance(context).fetchChannelMembers(createRoomBean.getEntity().getRoomId());
                        }
                        loadingDialog.cancel();
                        createdRoom = createRoomBean;
                        requestPermissions();
                    }

                    @Override
                    public void onError(String error) {
                        loadingDialog.cancel();
                    }
                }
        );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker answers with result code 101 and a "selectMember" list, which replaces the
        // adapter's list after delete mode is left.
        if (requestCode == 100 && resultCode == 101) {
            participantAdapter.exitDeleteMode();
            participantAdapter.setParticipants((List<ParticipantItem>) data.getSerializableExtra("selectMember"));
        }
    }

    /**
     * For type "Time", selections 0 to 3 map to 30, 60, 90 and 120 minutes; each updates the
     * field, the row label and Prefs "mDuration". Other selections and types change nothing.
     */
    private void showDurationPicker(final String type) {
        DialogHelper.showResolutionDialog(context, type, new DialogHelper.OnOptionSelectedListener() {
            @Override
            public void onOptionSelected(int selection) {
                if ("Time".equals(type)) {
                    if (selection == 0) {
                        duration = "30";
                        durationItem.setExplanation(getString(R.string.text_time_30m));
                        Prefs.getInstance().put("mDuration", "30");
                    } else if (selection == 1) {
                        duration = "60";
                        durationItem.setExplanation(getString(R.string.text_time_one_h));
                        Prefs.getInstance().put("mDuration", "60");
                    } else if (selection == 2) {
                        duration = "90";
                        durationItem.setExplanation(getString(R.string.text_time_90m));
                        Prefs.getInstance().put("mDuration", "90");
                    } else if (selection == 3) {
                        duration = "120";
                        durationItem.setExplanation(getString(R.string.text_time_two_h));
                        Prefs.getInstance().put("mDuration", "120");
                    }
                }
            }
        }).show();
    }

    private void shareRoom(CreateRoomBean room) {
        // The cmd value joins two ShareTextCodec.toHex results with '#': the room id, and "10"
        // prefixed to the stored uid.
        String uids = ShareTextCodec.toHex(room.getEntity().getRoomId()) + '#' + ShareTextCodec.toHex("10" + getVideoSettings().mUid);
        // The share URL carries the room id, room password, uid and the cmd value as query
        // parameters.
        String url = "http://conference.meetings.example/meetingShare/index.html?rid=" + room.getEntity().getRoomId() + "&pwd=" + room.getEntity().getRoomPwd() + "&uid=" + getVideoSettings().mUid + "&cmd=" + uids;

        ShareText shareText = new ShareText();
        shareText.setShareType("10");
        shareText.setuId("" + getVideoSettings().mUid);
        shareText.setRoomId(room.getEntity().getRoomId());
        shareText.setPassWord(room.getEntity().getRoomPwd());
        shareText.setRoomName(themeEdit.getText().toString());
        shareText.setUrl(url);

        // The formatted text goes to the clipboard before launchWechat opens the other app, so the
        // user can paste it there.
        String shareString = ShareHelper.formatShareText(context, shareText);

        ((ClipboardManager) context.getSystemService(Activity.CLIPBOARD_SERVICE)).setText(shareString);

        AppLauncher.launchWechat(context);

        // The share URL is requested once and the result is ignored.
        RequestHelper.fetchUrl(url, new RequestHelper.ResultCallback() {
            @Override
            public void onResult(String result) {
            }
        });
    }

    @Override
    public void onPermissionsGranted() {
        super.onPermissionsGranted();
        // Both branches start the meeting as host and finish; sharing happens only when the switch
        // is on, after finish. With no created room, nothing happens.
        if (wechatShare && createdRoom != null) {
            CallManager.getInstance(context).startMeetingAsHost(createdRoom);
            finish();
            shareRoom(createdRoom);
        } else if (createdRoom != null) {
            CallManager.getInstance(context).startMeetingAsHost(createdRoom);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving this screen resets the "upperLimit" and "mDuration" preferences, whatever
        // duration was picked.
        Prefs.getInstance().put("upperLimit", "7");
        Prefs.getInstance().put("mDuration", "30");
    }

    @Override
    protected boolean isTransparentStatusBar() {
        // Opts this screen into the base class's transparent status bar.
        return true;
    }
}
