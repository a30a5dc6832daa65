/*
 * Drives the Mine tab's screens end to end under Robolectric, against a local backend started for
 * each test. Each test logs in through the app and switches HomeActivity to the Mine tab. It then
 * taps a row found by its visible title, reaches the activity that opens and checks what it shows,
 * saves or starts. The helpers share the home field that logIn sets, so row and openRefused only
 * work after logIn. Network.refuse makes one named request fail for the length of a try block, and
 * await is used wherever a result comes back from the backend asynchronously.
 */
package android.upedu.pmeeting.user.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.pmeeting.commonbase.net.ResultCallback;
import android.pmeeting.commonbase.util.Prefs;
import android.pmeeting.commonbase.util.UserSession;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.upedu.pmeeting.MeetingAppLike;
import android.upedu.pmeeting.R;
import android.upedu.pmeeting.call.CallManager;
import android.upedu.pmeeting.common.activity.HomeActivity;
import android.upedu.pmeeting.meeting.activity.MeetAndChatActivity;
import android.upedu.pmeeting.meeting.activity.MeetingListActivity;
import android.upedu.pmeeting.meeting.bean.CreateRoomBean;
import android.upedu.pmeeting.user.adapter.CheckableMemberAdapter;
import android.upedu.pmeeting.user.adapter.MemberListAdapter;
import android.upedu.pmeeting.utils.LoginManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

import backend.BackendServer;
import cc.evrotra.xiaozhibo.base.WrapperBaseAdapter;
import io.agora.AgoraAPIOnlySignal;
import testsupport.Network;
import testsupport.TestApps;

import static android.os.Looper.getMainLooper;
import static android.upedu.pmeeting.user.activity.SplashActivityTest.reach;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Waits.await;

/** The Mine tab's screens, opened from the tab's rows after logging in through the app. */
@RunWith(RobolectricTestRunner.class)
public class MineScreensTest {
    /**
     * Shared by the permission grants, the started-intent checks and the system-service lookup in
     * the mic test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set only by logIn; row, openRefused and the started-activity checks read it, so calling them
     * first fails on a null home.
     */
    private HomeActivity home;

    @Before
    public void setUp() {
        // The backend has to be up before any login request the test makes.
        BackendServer.start();
        // Clears state left by an earlier test; the same method runs again as the @After step, so
        // state is wiped both before and after each test.
        forgetApp();
        // Grants up front what the screens use: contacts for the import screen, audio for the mic
        // check, storage for the avatar file and call permission for dialing. With these in place
        // the screens proceed without a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE, Manifest.permission.MODIFY_AUDIO_SETTINGS,
                Manifest.permission.WAKE_LOCK, Manifest.permission.CALL_PHONE, Manifest.permission.READ_CONTACTS);
    }

    @After
    public void forgetApp() {
        TestApps.forgetApp();
    }

    /**
     * Logs in through the splash flow, then clicks the Mine tab. idle runs the posted main-looper
     * work so the tab's rows exist before row() searches them.
     */
    private void logIn(String mobile) throws Exception {
        home = SplashActivityTest.logIn(mobile);
        home.findViewById(R.id.h_ll_mine).performClick();
        idle();
    }

    /** Taps the Mine tab's row with this title. */
    private View row(String title) {
        // Scans the Mine tab's rows in layout order and compares each title exactly; the first
        // match wins.
        ViewGroup items = home.findViewById(R.id.mf_ll_items);
        for (int i = 0; i < items.getChildCount(); i++) {
            View row = items.getChildAt(i);
            if (title.equals(((TextView) row.findViewById(R.id.m_tv_item_title)).getText().toString())) {
                // The click goes to the row's inner root view, not the row container. The row is
                // returned so a caller can read its explanation text later, as the update-check
                // test does.
                row.findViewById(R.id.m_ll_high_root).performClick();
                return row;
            }
        }
        // No row with that exact title fails the test, with the title as the message.
        throw new AssertionError(title);
    }

    /** Opens the row's screen with its list request refused: the spinner stops, so the list can be pulled again. */
    private void openRefused(String title, Class<? extends BaseAdressBookActivity> screen) throws Exception {
        // Only the inviteMemberList request is refused. try-with-resources lifts the refusal at
        // block end even if the await throws.
        try (AutoCloseable refused = Network.refuse("inviteMemberList")) {
            row(title);
            BaseAdressBookActivity failed = reach(home, screen);
            // The cast needs the list's direct parent to be the SwipeRefreshLayout; the wait ends
            // once the failed load has cleared its refreshing state.
            await(() -> !((SwipeRefreshLayout) failed.getRecyclerView().getParent()).isRefreshing());
        }
    }

    private static void idle() {
        // Runs every task queued on the paused main looper up to the current clock time.
        shadowOf(getMainLooper()).idle();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void settingsRunTheMicTestKeepTheResolutionAndLogOut() throws Exception {
        logIn("13800000001");
        row("设置");
        SettingActivity settings = reach(home, SettingActivity.class);

        settings.findViewById(R.id.setting_voicerel).performClick();
        VoiceCheckActivity mic = reach(settings, VoiceCheckActivity.class);
        mic.findViewById(R.id.voicecheck_begin).performClick();
        // Advances the looper clock by three seconds so the timed check finishes and writes its
        // result.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("麦克风正常", text(mic, R.id.voicecheck_oncheck));
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setMicrophoneMute(true);
        mic.findViewById(R.id.voicecheck_begin).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("麦克风已静音", text(mic, R.id.voicecheck_oncheck));

        // a meeting created or joined leaves the key as a String; the 9 profiles read and keep it as one
        Prefs.getInstance().put("resolution", "1");
        settings.findViewById(R.id.setting_resolution).performClick();
        ResolutionActivity resolution = reach(settings, ResolutionActivity.class);
        GridView grid = resolution.findViewById(R.id.grid_resolution);
        // The grid offers nine resolutions, positions 0 to 8.
        assertEquals(9, grid.getAdapter().getCount());
        View recycled = grid.getAdapter().getView(0, null, grid);
        // Passing the view built for position 0 as the convertView for position 1 checks that a
        // recycled cell is rebound to item 1's text and not left showing item 0.
        assertEquals(grid.getAdapter().getItem(1), ((TextView) grid.getAdapter().getView(1, recycled, grid).findViewById(R.id.btn_resolution)).getText().toString());
        // Clicking the last cell, position 8, and confirming stores the index as the String "8".
        grid.getAdapter().getView(8, null, grid).findViewById(R.id.btn_resolution).performClick();
        resolution.findViewById(R.id.btn_confirm_resolution).performClick();
        assertEquals("8", UserSession.getResolution());

        settings.findViewById(R.id.setting_exit).performClick();
        // Confirms the exit dialog; the checks below need it to start the login screen and clear
        // the session.
        ShadowDialog.getLatestDialog().findViewById(R.id.force_exit_confirm).performClick();
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(VerificationLoginActivity.class.getName(), login.getComponent().getClassName());
        // NEW_TASK together with CLEAR_TASK means the login screen replaces the whole back stack.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        // The default of true makes the check pass only if logout explicitly wrote false.
        assertFalse(Prefs.getInstance().getBoolean("isLogin", true));
        // A status of 0 from the signaling client is what the test expects after logging out.
        assertEquals(0, MeetingAppLike.meetingApp.getBaseAgoraAPI().getStatus());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void updateCheckTellsTheMineTabAndFaqFeedbackReturnsToIt() throws Exception {
        logIn("13800000001");
        View update = row("版本更新");
        // The update screen is started for a result, so the test builds it from the captured
        // intent and feeds its result back to home by hand.
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        UpDateActivity check = Robolectric.buildActivity(UpDateActivity.class, started.intent).setup().get();
        await(() -> text(check, R.id.tv_version_tip).length() > 0);
        assertEquals("已是最新版本", text(check, R.id.tv_version_tip));
        assertEquals("发布时间：2026-12-01", text(check, R.id.tv_release_time));
        check.onBackPressed();
        // Passing the update screen's result back to home is what makes the Mine row's explanation
        // show the version status.
        shadowOf(home).receiveResult(started.intent, shadowOf(check).getResultCode(), shadowOf(check).getResultIntent());
        assertEquals("已是最新版本", ((TextView) update.findViewById(R.id.m_tv_item_explanation)).getText().toString());

        row("帮助与反馈");
        started = shadowOf(home).getNextStartedActivityForResult();
        FaqFeedbackActivity help = Robolectric.buildActivity(FaqFeedbackActivity.class, started.intent).setup().get();
        ListView faq = help.findViewById(R.id.help_recycle_view);
        // The FAQ arrives from the backend, so the wait ends once the adapter holds its three
        // entries.
        await(() -> faq.getAdapter().getCount() == 3);
        // A ListView has no child views until it is measured and laid out; the second layout
        // rebinds the row after the click expands it.
        layOut(faq);
        faq.getChildAt(0).findViewById(R.id.rl_help_item).performClick();
        layOut(faq);
        TextView answer = faq.getChildAt(0).findViewById(R.id.tv_content);
        assertEquals(View.VISIBLE, answer.getVisibility());
        assertEquals("在会议页点右上角，选择加入会议，输入6位会议号和4位密码。", answer.getText().toString());

        ((TabLayout) help.findViewById(R.id.tab_help_ticking)).getTabAt(1).select();
        help.findViewById(R.id.tv_commit).performClick();
        // Submitting an empty form only shows a prompt toast.
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        ((TextView) help.findViewById(R.id.et_ticking)).setText("希望支持会议录制");
        // The counter shows the typed length over a 500-character limit; the eight-character entry
        // gives 8/500.
        assertEquals("8/500", text(help, R.id.tv_ticking_count));
        help.findViewById(R.id.tv_commit).performClick();
        await(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // A successful submission empties the input.
        assertEquals("", text(help, R.id.et_ticking));

        help.finish();
        // Result data is null here. Handling the result puts the Mine tab label back in the
        // selected colour resource.
        shadowOf(home).receiveResult(started.intent, shadowOf(help).getResultCode(), null);
        assertEquals(home.getResources().getColor(R.color.color_0188fb), ((TextView) home.findViewById(R.id.h_tv_mine)).getCurrentTextColor());
    }

    @Test
    public void profileSavesPositionAndUploadedAvatar() throws Exception {
        logIn("13800000005");
        // The header area, not a titled row, opens the profile editor.
        home.findViewById(R.id.mf_ll_header).performClick();
        MessageEditActivity edit = reach(home, MessageEditActivity.class);
        assertEquals("讲师", text(edit, R.id.et_position));
        edit.findViewById(R.id.layout_header).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delect).performClick();
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        // Answers the picker with a media content Uri; the app replies by starting a crop request.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/9")));
        Intent crop = shadowOf(edit).getNextStartedActivityForResult().intent;
        // The crop intent's EXTRA_OUTPUT is the file the app reads the cropped image from, so the
        // test writes a real 4x4 PNG there.
        File picked = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        try (OutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The bytes are read before the result is delivered so they can later be compared with
        // what the server serves.
        byte[] image = Files.readAllBytes(picked.toPath());
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, null);
        // The placeholder view hides once the uploaded image is shown.
        await(() -> edit.findViewById(R.id.m_tv_avatar).getVisibility() == View.GONE);
        ((TextView) edit.findViewById(R.id.et_position)).setText("教研组长");
        edit.findViewById(R.id.btn_save).performClick();
        await(edit::isFinishing);
        String avatar = UserSession.getAvatar();
        // The saved avatar is a URL the backend serves; its bytes must equal the written PNG
        // exactly.
        try (InputStream in = new URL(avatar).openStream()) {
            assertArrayEquals(image, in.readAllBytes());
        }

        // the server keeps them: a new login reads them back
        Prefs.getInstance().put("position", "");
        Prefs.getInstance().put("avatar", "");
        // Clearing the local copies and logging in again shows that both values come back from the
        // server, not from prefs.
        LoginManager.getInstance().setContext(home).login(null);
        await(() -> "教研组长".equals(UserSession.getPosition()));
        assertEquals(avatar, UserSession.getAvatar());
    }

    @Test
    public void orgAccountShowsThePlanSwitchesOrgAndOrdersCapacity() throws Exception {
        logIn("13800000005");
        row("机构账号");
        AccountMessageActivity account = reach(home, AccountMessageActivity.class);
        // Account details load asynchronously, so the wait ends on the capacity text before the
        // other fields are checked.
        await(() -> "10方".equals(text(account, R.id.tv_server_number)));
        assertEquals("2027-06-30", text(account, R.id.tv_end_time));
        assertEquals("青禾教育", text(account, R.id.tv_oraganization_name));

        account.findViewById(R.id.btn_dilatation).performClick();
        DilatationActivity buy = reach(account, DilatationActivity.class);
        RecyclerView prices = buy.findViewById(R.id.recycler_view);
        // The wait needs both an attached adapter and all three price rows.
        await(() -> prices.getAdapter() != null && prices.getAdapter().getItemCount() == 3);
        ((TextView) buy.findViewById(R.id.et_company_address)).setText("杭州市西湖区");
        buy.findViewById(R.id.btn_ok).performClick();
        // Confirming before choosing a capacity is refused with a prompt, even though the address
        // is filled.
        assertEquals("请选择扩容方数", ShadowToast.getTextOfLatestToast());
        buy.findViewById(R.id.layout_item_dilatation_selector).performClick();
        // Opening the selector and picking price row 1 fills the capacity field with that row's
        // size.
        item(prices, 1).performClick();
        assertEquals("25方", text(buy, R.id.et_dilatation_number));
        buy.findViewById(R.id.btn_ok).performClick();
        await(buy::isFinishing);

        account.findViewById(R.id.btn_switch_account).performClick();
        ActivitySwitchBusinessaccount change = reach(account, ActivitySwitchBusinessaccount.class);
        // Each entry is {account, password, expected toast}: the current organisation, an empty
        // password and a wrong password, in that order.
        String[][] tries = {{"800200", "800200pw", "不能切换到当前机构"}, {"800100", "", "密码不能为空"}, {"800100", "800200pw", "机构账号或密码错误"}};
        for (String[] t : tries) {
            ((TextView) change.findViewById(R.id.tv_switch_account)).setText(t[0]);
            ((TextView) change.findViewById(R.id.tv_password)).setText(t[1]);
            change.findViewById(R.id.bt_channel_save).performClick();
            // Each attempt waits for its own toast before the next overwrites the fields.
            await(() -> t[2].equals(ShadowToast.getTextOfLatestToast()));
        }
        // the switch request can't connect: its error shows and the button works again
        try (AutoCloseable refused = Network.refuse("changeChannel")) {
            ((TextView) change.findViewById(R.id.tv_password)).setText("800100pw");
            change.findViewById(R.id.bt_channel_save).performClick();
            // The refused request surfaces its error class name in the toast.
            await(() -> ShadowToast.getTextOfLatestToast().contains("NoConnectionError"));
        }
        // Each entry is {account, expected channel id}, and the password is the account plus "pw",
        // so 800100 uses 800100pw. Switching to 800100 and then back to 800200 leaves the session
        // on its starting organisation.
        for (String[] org : new String[][]{{"800100", "1001"}, {"800200", "1002"}}) {
            ((TextView) change.findViewById(R.id.tv_switch_account)).setText(org[0]);
            ((TextView) change.findViewById(R.id.tv_password)).setText(org[0] + "pw");
            change.findViewById(R.id.bt_channel_save).performClick();
            // peek waits without consuming, so the following get still returns the HomeActivity
            // restart.
            await(() -> shadowOf(app).peekNextStartedActivity() != null);
            Intent again = shadowOf(app).getNextStartedActivity();
            assertEquals(HomeActivity.class.getName(), again.getComponent().getClassName());
            assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, again.getFlags());
            assertEquals(org[1], UserSession.getChannelId());
        }
    }

    @Test
    public void addressBookSearchesIndexesAndDials() throws Exception {
        logIn("13800000001");
        // Opening once with the list refused shows that a failed load recovers, before the
        // successful open below.
        openRefused("机构通讯录", AdressBookActivity.class);
        row("机构通讯录");
        AdressBookActivity book = reach(home, AdressBookActivity.class);
        RecyclerView list = book.getRecyclerView();
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        MemberListAdapter members = (MemberListAdapter) list.getAdapter();
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < 3; i++) shown.append(members.getItem(i).getSortLetters()).append(members.getItem(i).getParticipantName());
        // Each entry's sort letter is prefixed to its name; the star entry comes ahead of the
        // lettered ones.
        assertEquals("*会议室终端L李华W王芳", shown.toString());

        ((TextView) book.findViewById(R.id.search_text)).setText("王");
        assertEquals(1, members.getItemCount());
        // The delete button clears the search text, which restores the unfiltered three entries.
        book.findViewById(R.id.ib_delete).performClick();
        assertEquals(3, members.getItemCount());

        // Tapping row 1 starts a dial intent for that member's number; ACTION_DIAL only opens the
        // dialer and places no call.
        item(list, 1).performClick();
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000002", dial.getDataString());
    }

    /** The phone's contacts. */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Returns the same two rows for any query and ignores the Uri, selection and order.
         * MatrixCursor rejects a row whose length differs from the column count, so the projection
         * must have two columns, number then name; one number is written with spaces.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"139 0000 0012", "安琪"});
            cursor.addRow(new Object[]{"13900000013", "周杰"});
            return cursor;
        }
        /**
         * Insert, delete, update and type are inert; the tests only read contacts.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void membersAddedByHandAndFromContactsAreDeleted() throws Exception {
        // Registering under ContactsContract.AUTHORITY routes the app's contacts queries to the
        // Contacts provider above.
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
        logIn("13800000001");
        row("添加成员");
        AddTeamMemberActivity add = reach(home, AddTeamMemberActivity.class);
        add.findViewById(R.id.layout_manual_add_team_member).performClick();
        ManaulAddActivity manual = reach(add, ManaulAddActivity.class);
        EditText phone = manual.findViewById(R.id.et_phone_number);
        phone.setText("13800000005");
        // Focus never really moves in the test, so the listener is called directly to trigger the
        // number lookup.
        phone.getOnFocusChangeListener().onFocusChange(phone, false);
        await(() -> "赵老师".equals(text(manual, R.id.et_name)));
        // A number that belongs to a registered user fills in that user's name and locks the
        // field.
        assertFalse(manual.findViewById(R.id.et_name).isEnabled());
        // Editing the number to ten digits clears the looked-up name.
        phone.setText("1390000001");
        assertEquals("", text(manual, R.id.et_name));
        ((TextView) manual.findViewById(R.id.et_name)).setText("孙悦");
        ((TextView) manual.findViewById(R.id.et_position_message)).setText("助理");
        manual.findViewById(R.id.btn_save).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.force_basedialog_confirm).performClick();
        // Even after confirming, a ten-digit number is refused with a format toast.
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        phone.setText("13900000011");
        manual.findViewById(R.id.btn_save).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.force_basedialog_confirm).performClick();
        // An eleven-digit number saves, and the screen finishes.
        await(manual::isFinishing);

        add.findViewById(R.id.layout_auto_import_phone_address).performClick();
        AutoAddAddressBookActivity auto = reach(add, AutoAddAddressBookActivity.class);
        RecyclerView contacts = auto.getRecyclerView();
        // The import list shows the two rows the Contacts provider returns.
        await(() -> contacts.getAdapter() != null && contacts.getAdapter().getItemCount() == 2);
        ((TextView) auto.findViewById(R.id.search_text)).setText("周");
        assertEquals(1, contacts.getAdapter().getItemCount());
        auto.findViewById(R.id.ib_delete).performClick();
        assertEquals(2, contacts.getAdapter().getItemCount());
        // Resetting toasts keeps the wait below from matching an earlier success message.
        ShadowToast.reset();
        item(contacts, 0).performClick();
        await(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));

        openRefused("删除成员", DeleteAddressBookActivity.class);
        row("删除成员");
        DeleteAddressBookActivity delete = reach(home, DeleteAddressBookActivity.class);
        RecyclerView members = delete.getRecyclerView();
        // Five entries: the three original members plus the two this test added.
        await(() -> members.getAdapter() != null && members.getAdapter().getItemCount() == 5);
        CheckableMemberAdapter checkable = (CheckableMemberAdapter) members.getAdapter();
        for (int i = 0; i < 5; i++) {
            String name = checkable.getItem(i).getParticipantName();
            // Checks only the two members added above, selected by name, whatever their order.
            if (name.equals("孙悦") || name.equals("安琪")) item(members, i).findViewById(R.id.rl_content).performClick();
        }
        delete.findViewById(R.id.tv_next).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.force_exit_confirm).performClick();
        await(delete::isFinishing);
        row("机构通讯录");
        AdressBookActivity book = reach(home, AdressBookActivity.class);
        // After deletion the address book is back to its original three entries.
        await(() -> book.getRecyclerView().getAdapter() != null && book.getRecyclerView().getAdapter().getItemCount() == 3);
    }

    @Test
    public void meetingRecordsJoinALiveMeeting() throws Exception {
        logIn("13800000001");
        // A one-element array lets the anonymous callback store the room id. onError leaves it
        // null, so the wait below does not end.
        String[] room = new String[1];
        CallManager.getInstance(home).createRoom("周例会", "4", "60", "false", "10001", new ResultCallback<CreateRoomBean>() {
            @Override public void onSuccess(CreateRoomBean bean) { room[0] = bean.getEntity().getRoomId(); }
            @Override public void onError(String message) { }
        });
        await(() -> room[0] != null);
        // A second signaling client logs in under another uid and joins the room's channel, which
        // gives the meeting a live participant; idle runs the queued signaling callbacks after
        // each step.
        AgoraAPIOnlySignal peer = new AgoraAPIOnlySignal(app, "local-signaling-app");
        peer.login2("local-signaling-app", "10002", "t", 0, "", 60, 5);
        idle();
        peer.channelJoin(room[0]);
        idle();

        row("会议记录");
        MeetingListActivity records = reach(home, MeetingListActivity.class);
        RecyclerView list = records.findViewById(R.id.h_rc_meeting_list);
        // the list always holds its footer row: wait for the meetings themselves
        await(() -> ((WrapperBaseAdapter) list.getAdapter()).getDataSize() > 0);
        item(list, 0).performClick();
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent room0 = shadowOf(app).getNextStartedActivity();
        assertEquals(MeetAndChatActivity.class.getName(), room0.getComponent().getClassName());
        // The room being joined is the one created above.
        assertEquals(room[0], MeetingAppLike.getVideoSettings().mRoomId);
        // back from the meeting, the list joins again
        ReflectionHelpers.<ActivityController<?>>getField(shadowOf(records), "controller").pause().resume();
        item(list, 0).performClick();
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(MeetAndChatActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Logs the extra participant out so its session does not outlive the test.
        peer.logout();
    }

    /** Lays the list out and returns the row at this adapter position. */
    private static View item(RecyclerView list, int position) {
        layOut(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void layOut(View list) {
        // Exact 480 by 4000 specs make the view tall enough that every row of these short lists
        // gets bound.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
    }
}
