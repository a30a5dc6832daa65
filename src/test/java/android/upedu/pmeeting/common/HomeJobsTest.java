/*
 * End-to-end Robolectric tests of the home and meeting screens. Each test logs an account in
 * through the app against BackendServer, taps through activities and dialogs, and checks the
 * screens, the room settings and the server's own answers. post lets a test act as another client
 * on the meeting API, and peer gives another account a signaling client in the same process to
 * send or answer calls. Because the backend answers on its own threads, settle pumps the main
 * looper in timed rounds, while idle runs only what is already due. After each test, app state and
 * static flags are reset and every room still held by the test accounts is left or closed.
 */
package android.upedu.pmeeting.common;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.pmeeting.commonbase.model.ShareText;
import android.pmeeting.commonbase.net.ApiUrls;
import android.pmeeting.commonbase.util.UserSession;
import android.support.v7.widget.RecyclerView;
import android.upedu.pmeeting.MeetingAppLike;
import android.upedu.pmeeting.R;
import android.upedu.pmeeting.addressbook.MeetingMemberFragment;
import android.upedu.pmeeting.bean.HomeInfoBean;
import android.upedu.pmeeting.call.AcceptCallActivity;
import android.upedu.pmeeting.common.activity.ChannelMemberActivity;
import android.upedu.pmeeting.common.activity.HomeActivity;
import android.upedu.pmeeting.meeting.activity.JoinMeetingActivity;
import android.upedu.pmeeting.meeting.activity.MeetAndChatActivity;
import android.upedu.pmeeting.meeting.activity.NewCreateMeetActivity;
import android.upedu.pmeeting.utils.ShareHelper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.BackendServer;
import cc.evrotra.xiaozhibo.TCApplication;
import cc.evrotra.xiaozhibo.activity.XzbLivePlayerActivity;
import cc.evrotra.xiaozhibo.utils.ConstantsUtils;
import io.agora.AgoraAPIOnlySignal;
import io.agora.NativeAgoraAPI;
import testsupport.LiveRequests;
import testsupport.TestApps;

import static android.upedu.pmeeting.user.activity.SplashActivityTest.logIn;
import static android.upedu.pmeeting.user.activity.SplashActivityTest.reach;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home and meeting jobs, each from a login through the app against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The server starts before app state is wiped. Every permission the screens check is
        // granted, so no system prompt blocks a flow unless refuseCamera withdraws the camera on
        // purpose.
        BackendServer.start();
        forgetApp();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.WAKE_LOCK, Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void forgetApp() {
        TestApps.forgetApp();
        // These static fields outlive any activity, so a value left by one test would change the
        // next test's flow.
        TCApplication.selectType = 0;
        ConstantsUtils.isExistMeeting = false;
    }

    /** Leaves (or, as host, closes) every room the accounts are still in, as later starts expect none. */
    @After
    public void leaveRooms() throws Exception {
        // Covers uids 10001 to 10005, the accounts the tests log in as or post for.
        for (int uid = 10001; uid <= 10005; uid++) {
            // Loops while getRoomUser answers open "0": type "0" takes closeRoom, and any other
            // type takes recordMember with status 1. The query then repeats, since one pass may
            // leave another room behind.
            for (Map<String, Object> r; "0".equals((r = post("getRoomUser", "uid=" + uid)).get("open")); ) {
                post("0".equals(r.get("type")) ? "closeRoom" : "recordMember", "uid=" + uid + "&roomId=" + r.get("roomId") + "&status=1");
            }
        }
    }

    /**
     * The login itself is done by SplashActivityTest.logIn; settle then lets the home screen's
     * startup requests answer before the test taps anything.
     */
    private HomeActivity login(String mobile) throws Exception {
        HomeActivity home = logIn(mobile);
        settle();
        return home;
    }

    /** Posts a meeting API call to the backend replacement as another client would; answers the entity. */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> post(String name, String form) throws Exception {
        // setDoOutput makes HttpURLConnection send a POST with the form as its body. The answer
        // must say success "true", with the whole answer as the failure message, and only its
        // entity is returned.
        HttpURLConnection c = (HttpURLConnection) new URL("http://meet-api.example/meeting/v1/" + name).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // Gson reads into a plain Map, so JSON strings stay strings, which is why callers compare
        // ids and flags as strings; JSON numbers would come back as Double.
        Map<String, Object> answer = new Gson().fromJson(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8), Map.class);
        assertEquals(String.valueOf(answer), "true", answer.get("success"));
        return (Map<String, Object>) answer.get("entity");
    }

    /**
     * Runs only tasks already due on the main looper, without advancing the clock or waiting for
     * server threads.
     */
    private static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Taps with the camera refused in the system's dialog, which the screen must get over. */
    private void refuseCamera(Activity screen, Runnable tap) {
        // Denying the camera at app level makes the tap ask for permission. The recorded request
        // is then answered with a denial for every permission asked, as the system dialog would,
        // and the camera is granted back so that the next tap on the same control goes through.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        tap.run();
        settle();
        String[] asked = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
        int[] refused = new int[asked.length];
        Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        screen.onRequestPermissionsResult(1, asked, refused);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
    }

    /** Lets the requests in flight answer (the backend answers on its own threads). */
    private static void settle() {
        // Runs thirty rounds of poll(50) and idleFor(50 ms). poll waits up to 50 ms of real time
        // for a message posted from a server thread, and idleFor advances the clock by 50 ms and
        // runs whatever falls due. Requests thus get about 1.5 s of real time and 1.5 s of looper
        // time.
        ShadowPausedLooper looper = Shadow.extract(android.os.Looper.getMainLooper());
        for (int i = 0; i < 30; i++) {
            looper.poll(50);
            looper.idleFor(Duration.ofMillis(50));
        }
    }

    private static void click(int id) {
        // Clicks a view in the dialog shown most recently, then idles so that the handler's
        // effects land before the next assert.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        idle();
    }

    /** Taps the row (its nearest clickable holder) that shows the text. */
    private static void tap(View root, String text) {
        idle();
        View v = find(root, text);
        // After the match is asserted, the loop climbs from the TextView to its first clickable
        // ancestor, since rows take the click on their container.
        assertTrue(text, v != null);
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
        idle();
    }

    private static View find(View v, String text) {
        // Depth-first search that returns the first shown TextView whose text equals the string
        // exactly; a match that isn't shown, such as one in a hidden tab, is skipped.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void texts(View v, int id, List<String> out) {
        // Collects, in tree order, the text of every view with this id, casting each match to
        // TextView.
        if (v.getId() == id) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), id, out);
        }
    }

    /** Another account's signaling client in this process, logged in and free for calls. */
    private static AgoraAPIOnlySignal peer(String uid, NativeAgoraAPI.CallBack callBack) {
        // Builds a second AgoraAPIOnlySignal with the app's id, logs it in as the given uid, and
        // sets the three call-state attributes to STRING_NO so the app sees the peer as free for
        // calls.
        AgoraAPIOnlySignal peer = new AgoraAPIOnlySignal(RuntimeEnvironment.getApplication(), UserSession.getAppId());
        peer.callbackSet(callBack);
        peer.login2(UserSession.getAppId(), uid, "token", 0, "", 60, 5);
        idle();
        for (String attr : new String[]{ConstantsUtils.HAD_RECEIVED_CALL, ConstantsUtils.IS_IN_MEETING, ConstantsUtils.IS_IN_LIVING}) {
            peer.setAttr(attr, ConstantsUtils.STRING_NO);
        }
        return peer;
    }

    @Test
    public void homeChecksTheOpenRoomRejoinsOrClosesItAndExits() throws Exception {
        // Creates a room for the third account directly on the server before login, so the home
        // screen opens with the prompt about the open room.
        String roomId = (String) post("createRoom", "mobile=13800000003&roomName=r1&sharpness=1&duration=60&sendSms=false&participantList=").get("roomId");
        HomeActivity home = login("13800000003");
        click(R.id.force_basedialog_cancel); // back to the meeting
        MeetAndChatActivity room = reach(home, MeetAndChatActivity.class);
        assertEquals(roomId, MeetingAppLike.getVideoSettings().mRoomId);
        room.onBackPressed();

        // A freshly built HomeActivity repeats the open-room check; confirming closes the room,
        // and getRoomUser then reports open "1".
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();
        click(R.id.force_basedialog_confirm); // close it
        settle();
        assertEquals("1", post("getRoomUser", "uid=10003").get("open"));

        // Opens the meeting tab, then its menu, then the join choice, which starts
        // JoinMeetingActivity.
        home.findViewById(R.id.h_ll_meeting).performClick();
        home.findViewById(R.id.h_iv_right).performClick();
        click(R.id.m_ll_choose_join_meet);
        assertEquals(JoinMeetingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // Back on home asks for confirmation; once confirmed, the activity finishes and the
        // signaling client's status reads 0.
        home.onBackPressed();
        click(R.id.force_basedialog_confirm);
        assertTrue(home.isFinishing());
        assertEquals(0, MeetingAppLike.meetingApp.getBaseAgoraAPI().getStatus());
    }

    @Test
    public void homeTabShowsTheCountsAndOpensATappedLive() throws Exception {
        // The fifth account owns one open room, so the meeting count on its home tab reads "1".
        post("createRoom", "mobile=13800000005&roomName=r2&sharpness=1&duration=60&sendSms=false&participantList=");
        HomeActivity home = login("13800000005");
        assertEquals("1", ((TextView) home.findViewById(R.id.hf_tv_meet_num)).getText().toString());
        // lives started by other tests count too: the server's own answer says how many
        Map<String, String> params = new HashMap<>();
        params.put("userId", "10005");
        // Asks the server through LiveRequests with the same userId, then compares the screen's
        // live count and row count with that answer.
        HomeInfoBean.Entity info = LiveRequests.post(ApiUrls.HOME_INFO_URL, params, HomeInfoBean.class).getEntity();
        assertEquals(info.getLiveNum(), ((TextView) home.findViewById(R.id.hf_tv_live_num)).getText().toString());
        LinearLayout lives = (LinearLayout) home.findViewById(R.id.hf_ll_lives);
        assertEquals(info.getLatestLiveItem().size(), lives.getChildCount());
        // turned, the screen comes back with the tabs it had, not a second set over them
        int tabs = home.getSupportFragmentManager().getFragments().size();
        // Recreates the activity through the ActivityController that Robolectric keeps on the
        // shadow, reached by reflection; the returned activity is the new instance, and settle
        // lets its requests answer.
        home = (HomeActivity) ReflectionHelpers.<ActivityController<?>>getField(shadowOf(home), "controller").recreate().get();
        settle();
        assertEquals(tabs, home.getSupportFragmentManager().getFragments().size());
        lives = (LinearLayout) home.findViewById(R.id.hf_ll_lives);
        // The first live row's course name and click are checked on the recreated screen; the
        // player receives the stream address as play_url.
        assertEquals("产品设计入门", ((TextView) lives.getChildAt(0).findViewById(R.id.hf_tv_course_name)).getText().toString());
        lives.getChildAt(0).performClick();
        XzbLivePlayerActivity player = reach(home, XzbLivePlayerActivity.class);
        assertEquals("rtmp://live.example/live/501", player.getIntent().getStringExtra("play_url"));
    }

    @Test
    public void joinRefusesAWrongPasswordAndEntersAnotherAccountsRoom() throws Exception {
        // The room is owned by the second account, and the first account joins it.
        Map<String, Object> room = post("createRoom", "mobile=13800000002&roomName=r3&sharpness=1&duration=60&sendSms=false&participantList=");
        HomeActivity home = login("13800000001");
        home.findViewById(R.id.h_ll_meeting).performClick();
        home.findViewById(R.id.h_iv_right).performClick();
        click(R.id.m_ll_choose_join_meet);
        JoinMeetingActivity join = reach(home, JoinMeetingActivity.class);
        ((TextView) join.findViewById(R.id.joinmeeting_meetingedit)).setText((String) room.get("roomId"));
        ((TextView) join.findViewById(R.id.joinmeeting_passedit)).setText("wxyz");
        // The first join tap meets the camera refusal; the second tap, with the camera granted
        // again, reaches the server with the wrong password.
        refuseCamera(join, () -> join.findViewById(R.id.joinmeeting_joinbtn).performClick());
        join.findViewById(R.id.joinmeeting_joinbtn).performClick();
        settle();
        // The password error comes back in a dialog, and the join screen stays open for another
        // try.
        assertEquals("会议密码错误", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_basedalog_message)).getText().toString());
        assertTrue(!join.isFinishing());

        ((TextView) join.findViewById(R.id.joinmeeting_passedit)).setText((String) room.get("roomPwd"));
        join.findViewById(R.id.joinmeeting_joinbtn).performClick();
        reach(join, MeetAndChatActivity.class);
        assertEquals("r3", MeetingAppLike.getVideoSettings().mRoomName);
        // Entering the room takes the room name and channel key from the server's createRoom
        // answer.
        assertEquals(room.get("channelKey"), MeetingAppLike.getVideoSettings().mChannelKey);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void createWithPickedParticipantsOpensTheRoomAndInvitesThem() throws Exception {
        HomeActivity home = login("13800000001");
        home.findViewById(R.id.h_ll_meeting).performClick();
        home.findViewById(R.id.h_iv_right).performClick();
        click(R.id.m_ll_choose_create_meet);
        NewCreateMeetActivity create = reach(home, NewCreateMeetActivity.class);
        RecyclerView grid = (RecyclerView) create.findViewById(R.id.mm_rc_people);
        idle();
        assertEquals(2, grid.getChildCount()); // the host and the add tile
        // Tapping the add tile opens the member picker.
        grid.getChildAt(1).performClick();
        ChannelMemberActivity pick = reach(create, ChannelMemberActivity.class);
        settle();
        // tap searches the picker's whole window for each contact's shown name and clicks its row.
        tap(pick.getWindow().getDecorView(), "李华");
        tap(pick.getWindow().getDecorView(), "王芳");
        // The counter reflects the two picks.
        assertEquals("已选择2/9", ((TextView) pick.findViewById(R.id.p_tv_select_count)).getText().toString());
        pick.findViewById(R.id.p_btn_confirm_select).performClick();
        assertTrue(pick.isFinishing());
        // Robolectric doesn't pass results between activities by itself, so the picker's result
        // code and intent are handed to the create screen against the request it started.
        shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivityForResult().intent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        idle();
        assertEquals(4, grid.getAdapter().getItemCount()); // the host, two picked, the add tile

        ((TextView) create.findViewById(R.id.mm_ed_meeting_theme)).setText("周会");
        create.findViewById(R.id.mm_btn_create).performClick();
        reach(create, MeetAndChatActivity.class);
        assertEquals("周会", MeetingAppLike.getVideoSettings().mRoomName);
        // The server's meeting list for uid 10003 must start with the new meeting.
        List<Map<String, Object>> meets = (List<Map<String, Object>>) post("meetList", "uid=10003").get("meetList");
        assertEquals("周会", meets.get(0).get("roomName"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void meetingTabListsMeetingsCallsAndContactsAndCallsThePicked() throws Exception {
        // Both rooms list 10001 as a participant; the callState post records a call from 10002 to
        // 10001 on the first room, which the recent-calls list shows later.
        String roomId = (String) post("createRoom", "mobile=13800000002&roomName=r5&sharpness=1&duration=60&sendSms=false&participantList=10001").get("roomId");
        post("createRoom", "mobile=13800000002&roomName=r5empty&sharpness=1&duration=60&sendSms=false&participantList=10001");
        post("callState", "userId=10002&toUserId=10001&roomId=" + roomId + "&state=6");
        HomeActivity home = login("13800000001");
        final List<String> invites = new ArrayList<>();
        // The peer records each invite it receives as channel and inviter, so the test can check
        // whom the app called and into which room.
        AgoraAPIOnlySignal callee = peer("10002", new NativeAgoraAPI.CallBack() {
            @Override
            public void onInviteReceived(String channelID, String account, int uid, String extra) {
                super.onInviteReceived(channelID, account, uid, extra);
                invites.add(channelID + " " + account);
            }
        });
        // The peer joins only the first room's channel; tapping the second room shows just a
        // toast.
        callee.channelJoin(roomId);
        home.findViewById(R.id.h_ll_meeting).performClick();
        settle();
        MeetingMemberFragment tab = home.meetingFragment;

        tap(tab.meetingListFragment.getView(), "r5empty");
        assertEquals("主持人不在会议中", ShadowToast.getTextOfLatestToast());
        // The first tap on the room meets the camera refusal, and the second tap enters the room.
        refuseCamera(home, () -> tap(tab.meetingListFragment.getView(), "r5"));
        tap(tab.meetingListFragment.getView(), "r5");
        reach(home, MeetAndChatActivity.class).onBackPressed();

        assertTrue(find(tab.recentCallFragment.getView(), "李华") != null);
        List<String> names = new ArrayList<>();
        texts(tab.addressBookFragment.getView(), R.id.tv_member_name, names);
        assertEquals(Arrays.asList("会议室终端", "李华", "王芳"), names); // pinyin order, without oneself
        TextView picked = (TextView) tab.getView().findViewById(R.id.tv_select_people);
        assertEquals("已选择0人", picked.getText().toString());
        tap(tab.addressBookFragment.getView(), "李华");
        assertEquals("已选择1人", picked.getText().toString());
        // Creating with one picked contact opens a new room and invites the peer over signaling;
        // the invite list must hold exactly that room with the calling account.
        tab.getView().findViewById(R.id.tv_create).performClick();
        reach(home, MeetAndChatActivity.class);
        settle();
        assertEquals(Arrays.asList(MeetingAppLike.getVideoSettings().mRoomId + " 10001"), invites);
        List<Map<String, Object>> meets = (List<Map<String, Object>>) post("meetList", "uid=10002").get("meetList");
        assertEquals(MeetingAppLike.getVideoSettings().mRoomId, meets.get(0).get("roomId")); // invited as a participant
    }

    @Test
    public void incomingCallIsDeclinedTimesOutOrIsAcceptedIntoTheRoom() throws Exception {
        // The room is owned by 10002 with 10001 as a participant; the peer, logged in as 10002,
        // rings 10001 into it three times.
        String roomId = (String) post("createRoom", "mobile=13800000002&roomName=r6&sharpness=1&duration=60&sendSms=false&participantList=10001").get("roomId");
        HomeActivity home = login("13800000001");
        final List<String> told = new ArrayList<>();
        AgoraAPIOnlySignal caller = peer("10002", new NativeAgoraAPI.CallBack() {
            @Override
            public void onInviteRefusedByPeer(String channelID, String account, int uid, String extra) {
                super.onInviteRefusedByPeer(channelID, account, uid, extra);
                told.add("refused " + account);
            }

            @Override
            public void onInviteAcceptedByPeer(String channelID, String account, int uid, String extra) {
                super.onInviteAcceptedByPeer(channelID, account, uid, extra);
                told.add("accepted " + account);
            }
        });
        // The invite's extra payload carries the name and avatar that the call screen shows.
        String profile = "{\"name\":\"李华\",\"userAvatar\":\"\"}";

        caller.channelInviteUser2(roomId, "10001", profile);
        AcceptCallActivity call = reach(home, AcceptCallActivity.class);
        assertEquals("李华", ((TextView) call.findViewById(R.id.m_tv_invited_name)).getText().toString());
        // Refusing finishes the call screen, and the caller is told exactly once.
        call.findViewById(R.id.m_iv_refuse_call).performClick();
        idle();
        assertTrue(call.isFinishing());
        assertEquals(Arrays.asList("refused 10001"), told);

        caller.channelInviteUser2(roomId, "10001", profile);
        // Each later call is reached from a freshly built HomeActivity.
        call = reach(Robolectric.buildActivity(HomeActivity.class).setup().get(), AcceptCallActivity.class);
        // Advancing the looper 31 seconds with no tap finishes the call screen; the caller hears
        // nothing about this call, as told shows at the end.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(call.isFinishing());

        caller.channelInviteUser2(roomId, "10001", profile);
        call = reach(Robolectric.buildActivity(HomeActivity.class).setup().get(), AcceptCallActivity.class);
        // Accepting enters the invited room and tells the caller.
        call.findViewById(R.id.m_iv_connect_call).performClick();
        reach(call, MeetAndChatActivity.class);
        assertEquals(roomId, MeetingAppLike.getVideoSettings().mRoomId);
        assertEquals(Arrays.asList("refused 10001", "accepted 10001"), told);
    }

    /** Calls a contact by the phone icon of its address-book row; answers the call's status dialog in the room. */
    private static android.app.Fragment call(HomeActivity home, String name) throws Exception {
        // Climbs from the name to the row root and taps its phone icon. It then takes the room's
        // fragment tagged "true" before backing out of the room; null means that fragment was
        // already gone.
        View row = find(home.meetingFragment.addressBookFragment.getView(), name);
        while (row.getId() != R.id.rootview) row = (View) row.getParent();
        row.findViewById(R.id.iv_phone).performClick();
        MeetAndChatActivity room = reach(home, MeetAndChatActivity.class);
        settle();
        android.app.Fragment status = room.getFragmentManager().findFragmentByTag("true");
        room.onBackPressed();
        return status;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void outgoingCallShowsRefusedOfflineAndAccepted() throws Exception {
        HomeActivity home = login("13800000001");
        // accept switches the peer between refusing and accepting each incoming invite.
        final boolean[] accept = {false};
        final AgoraAPIOnlySignal[] callee = new AgoraAPIOnlySignal[1];
        callee[0] = peer("10002", new NativeAgoraAPI.CallBack() {
            @Override
            public void onInviteReceived(String channelID, String account, int uid, String extra) {
                super.onInviteReceived(channelID, account, uid, extra);
                if (accept[0]) callee[0].channelInviteAccept(channelID, account, uid, "{}");
                else callee[0].channelInviteRefuse(channelID, account, uid, "{}");
            }
        });
        home.findViewById(R.id.h_ll_meeting).performClick();
        settle();

        assertEquals(null, call(home, "李华")); // closed at the refusal
        assertEquals("对方拒绝了邀请", ShadowToast.getTextOfLatestToast());
        // This contact has no logged-in peer here, so its call shows the offline tip in the status
        // fragment.
        assertEquals("对方不在线", ((TextView) call(home, "王芳").getView().findViewById(R.id.m_tv_call_status_tip)).getText().toString());
        accept[0] = true;
        // Once the call is accepted the status fragment is gone too, so the server's call list is
        // checked instead.
        assertEquals(null, call(home, "李华"));
        boolean accepted = false; // the caller reports the accepted call (state 3)
        for (Map<String, Object> c : (List<Map<String, Object>>) post("callList", "uid=10001").get("callList")) {
            accepted |= "3".equals(c.get("state"));
        }
        assertTrue(accepted);
    }

    @Test
    public void sharedInviteOnTheClipboardOffersTheRoomAndJoins() throws Exception {
        String roomId = (String) post("createRoom", "mobile=13800000002&roomName=r7&sharpness=1&duration=60&sendSms=false&participantList=").get("roomId");
        // The owner joins its own room on the server before the invite text is put on the
        // clipboard.
        post("joinRoom", "roomId=" + roomId + "&mobile=13800000002");
        ShareText share = new ShareText();
        share.setShareType("10");
        share.setuId("10002");
        share.setRoomId(roomId);
        share.setRoomName("r7");
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", ShareHelper.formatShareText(app, share)));

        HomeActivity home = login("13800000001");
        settle();
        Dialog offer = null;
        // Several dialogs can be shown at login; the offer is the last one that holds the
        // enter-room view.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.findViewById(R.id.tv_enter_room) != null) offer = d;
        assertEquals("r7", ((TextView) offer.findViewById(R.id.tv_meeting_name)).getText().toString());
        offer.findViewById(R.id.tv_enter_room).performClick();
        reach(home, MeetAndChatActivity.class);
        assertEquals(roomId, MeetingAppLike.getVideoSettings().mRoomId);
        settle();
        assertEquals(null, shadowOf(app).getNextStartedActivity()); // entered once
    }
}
