/*
 * Exercises the meeting room end to end against the backend, with a second signaling client and a
 * second video engine playing the other participant. A test gets into a room in one of three ways:
 * it creates one as host through the create screen, joins one as member through the join screen,
 * or opens one through a group call. Whatever reaches the other participant (instant and channel
 * messages, invites, mute changes) is appended as a string to peerEvents. Tests wait on those
 * strings with await, which advances the paused main looper until a condition holds. Internal
 * state the screen does not show is read through ReflectionHelpers, so renaming such members
 * breaks these tests.
 */
package android.upedu.pmeeting.meeting.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Environment;
import android.upedu.filetransfer.db.TaskManager;
import android.upedu.filetransfer.utils.FileTransferManager;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.support.v7.widget.RecyclerView;
import android.upedu.pmeeting.MeetingAppLike;
import android.upedu.pmeeting.R;
import android.upedu.pmeeting.bean.ParticipantItem;
import android.upedu.pmeeting.call.CallManager;
import android.upedu.pmeeting.common.activity.HomeActivity;
import android.upedu.pmeeting.meeting.bean.CreateRoomBean;
import android.upedu.pmeeting.user.activity.ResolutionActivity;
import android.upedu.pmeeting.addressbook.adapter.ContactAdapter;
import android.upedu.pmeeting.meeting.adapter.MemberListAdapter;
import android.upedu.pmeeting.utils.FloatWindowManager;
import android.upedu.pmeeting.utils.ShareHelper;
import android.pmeeting.commonbase.net.ResultCallback;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.GridView;
import android.widget.TextView;

import cc.evrotra.xiaozhibo.utils.ConstantsUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import backend.BackendServer;
import io.agora.AgoraAPIOnlySignal;
import io.agora.NativeAgoraAPI;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import testsupport.FileService;
import testsupport.TestApps;

import static android.os.Looper.getMainLooper;
import static android.upedu.pmeeting.user.activity.SplashActivityTest.logIn;
import static android.upedu.pmeeting.user.activity.SplashActivityTest.reach;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The meeting room of 张明 (10001) with 李华 (10002) played by a second signaling client and video engine. */
@RunWith(RobolectricTestRunner.class)
public class MeetAndChatActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Entries are formatted strings such as "instant 10001 114" or "audio 10001 true", and tests
     * match whole strings, so the formats built in signIn and peerJoins must stay in step with the
     * assertions.
     */
    private final List<String> peerEvents = new ArrayList<>();
    /**
     * Null until peerJoins, joinAsMember or a test itself calls signIn; tests that message through
     * it must set it first.
     */
    private AgoraAPIOnlySignal peer;

    @Before
    public void setUp() {
        BackendServer.start();
        // Clearing before as well as after each test means a test starts logged out regardless of
        // what ran before it.
        forgetApp();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.WAKE_LOCK);
    }

    @After
    public void forgetApp() {
        TestApps.forgetApp();
    }

    private static void await(Callable<Boolean> done) throws Exception {
        // The main looper is paused in this Robolectric mode, so nothing posted to it runs unless
        // it is polled and idled here.
        ShadowPausedLooper looper = Shadow.extract(getMainLooper());
        // Up to 200 rounds. Each round waits up to 50 ms for messages arriving from other threads,
        // then advances the looper clock by 50 ms, giving a condition about 10 s of looper time
        // before the loop gives up.
        for (int i = 0; i < 200 && !done.call(); i++) {
            looper.poll(50);
            looper.idleFor(Duration.ofMillis(50));
        }
        // Checking once more after the loop turns a timeout into a test failure instead of a
        // silent return.
        assertTrue(done.call());
    }

    /** Logs in and creates a meeting the way the create screen does; the host's room opens. */
    private MeetAndChatActivity createRoom() throws Exception {
        logIn("13800000001");
        NewCreateMeetActivity create = Robolectric.buildActivity(NewCreateMeetActivity.class).setup().get();
        ((EditText) create.findViewById(R.id.mm_ed_meeting_theme)).setText("周会");
        // The theme is typed before the click, and reach then waits from the create screen until
        // the room activity it starts is running.
        create.findViewById(R.id.mm_btn_create).performClick();
        return reach(create, MeetAndChatActivity.class);
    }

    /** 李华's signaling client, recording what reaches it. */
    private AgoraAPIOnlySignal signIn(final String account) throws Exception {
        // Each call builds a new client, but all clients write to the same peerEvents list, so
        // events from every signed-in peer mix there.
        AgoraAPIOnlySignal client = new AgoraAPIOnlySignal(app, "app");
        client.callbackSet(new NativeAgoraAPI.CallBack() {
            @Override
            public void onMessageInstantReceive(String from, int uid, String msg) {
                // Instant messages are recorded with sender and full text, including any leading
                // digits, which is why assertions read like "instant 10001 116".
                peerEvents.add("instant " + from + " " + msg);
            }

            @Override
            public void onMessageChannelReceive(String channel, String from, int uid, String msg) {
                peerEvents.add("channel " + from + " " + msg);
            }

            @Override
            public void onInviteReceived(String channel, String from, int uid, String extra) {
                peerEvents.add("invite " + from);
            }
        });
        // The attributes set next mark the account as not living, not in a meeting and not holding
        // a call, which is the idle state the address-book call path looks for.
        client.login2("app", account, "token", 0, "", 60, 5);
        for (String key : new String[]{ConstantsUtils.IS_IN_LIVING, ConstantsUtils.IS_IN_MEETING, ConstantsUtils.HAD_RECEIVED_CALL}) {
            client.setAttr(key, ConstantsUtils.STRING_NO);
        }
        // Blocks until getStatus() reports 2, the state this helper waits for before handing the
        // client back.
        await(() -> client.getStatus() == 2);
        return client;
    }

    /** 李华 joins the room at the backend, on signaling and on video. */
    private RtcEngine peerJoins(MeetAndChatActivity room) throws Exception {
        // The room id comes from the video settings the app filled when the room opened, so this
        // helper must run after the room activity exists.
        String roomId = MeetingAppLike.getVideoSettings().mRoomId;
        // The peer is added at the backend, on the signaling channel and on the video channel; the
        // await at the end needs both a second tile and the peer's name on it.
        post("https://conference.meeting.example/meeting/v1/joinRoom", "roomId", roomId, "mobile", "13800000002");
        peer = signIn("10002");
        peer.channelJoin(roomId);
        RtcEngine engine = RtcEngine.create(app, "app", new IRtcEngineEventHandler() {
            @Override
            public void onUserMuteAudio(int uid, boolean muted) {
                peerEvents.add("audio " + uid + " " + muted);
            }

            @Override
            public void onUserMuteVideo(int uid, boolean muted) {
                peerEvents.add("video " + uid + " " + muted);
            }
        });
        // Joining with uid 10002 ties the video stream to the same account the signaling client
        // signed in with.
        engine.joinChannel(null, roomId, "", 10002);
        // Waiting on the name as well as the count keeps the test from going on while the second
        // tile still shows no name.
        await(() -> tiles(room) == 2 && tileNames(room).contains("李华"));
        return engine;
    }

    /**
     * Sends params as alternating key and value, form-encoded. For example ("roomId", "12",
     * "status", "1") gives the body "roomId=12&status=1". Only values are URL-encoded, and an odd
     * count throws ArrayIndexOutOfBoundsException.
     */
    private static String post(String url, String... params) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < params.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // setDoOutput makes the connection send the body as a POST.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        // The \A delimiter makes next() return the whole response as one token; an empty body
        // makes it throw NoSuchElementException.
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return in.next();
        }
    }

    private static int tiles(MeetAndChatActivity room) {
        return ((GridLayout) room.findViewById(R.id.mc_gl_videos)).getChildCount();
    }

    private static String tileNames(MeetAndChatActivity room) {
        GridLayout grid = (GridLayout) room.findViewById(R.id.mc_gl_videos);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Each name is followed by a space, so host then peer gives "name1 name2 ", which is
            // why callers check with startsWith or contains.
            names.append(((TextView) grid.getChildAt(i).findViewById(R.id.room_tv_tile_name)).getText()).append(' ');
        }
        return names.toString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void videosChatAndTheHostClosingTheRoom() throws Exception {
        final MeetAndChatActivity room = createRoom();
        // Right after creation only the host's own tile exists.
        assertEquals(1, tiles(room));
        RtcEngine peerVideo = peerJoins(room);
        // The host's tile must stay first with the peer's after it; the message shows the actual
        // names on failure.
        assertTrue(tileNames(room), tileNames(room).startsWith("张明 李华"));

        peer.messageChannelSend(MeetingAppLike.getVideoSettings().mRoomId, "大家好", "");
        await(() -> text(room.getWindow().getDecorView(), R.id.mc_tv_chat_log).contains("李华：大家好"));
        // The leading digits of an instant message are stripped by the app, so the log shows only
        // the text after them, prefixed by the sender's name.
        peer.messageInstantSend("10001", 0, "113请看第二页", "");
        await(() -> text(room.getWindow().getDecorView(), R.id.mc_tv_chat_log).endsWith("李华：请看第二页"));
        room.findViewById(R.id.mc_tv_chat).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.ed_message_input)).setText("开始吧");
        // The host's own message must reach the peer as a channel message and also appear at the
        // end of the host's own log.
        input.findViewById(R.id.btn_dialog_message).performClick();
        await(() -> peerEvents.contains("channel 10001 开始吧"));
        assertTrue(text(room.getWindow().getDecorView(), R.id.mc_tv_chat_log).endsWith("张明：开始吧"));

        // Leaving only the video channel is enough to drop the peer's tile, leaving the host's
        // one.
        peerVideo.leaveChannel();
        await(() -> tiles(room) == 1);

        String roomId = MeetingAppLike.getVideoSettings().mRoomId;
        // After the host exits, the peer must get instant 114, the activity must be finishing, and
        // the backend must eventually report the room's status as "3".
        room.findViewById(R.id.mc_tv_exit).performClick();
        await(() -> peerEvents.contains("instant 10001 114"));
        assertTrue(room.isFinishing());
        await(() -> new JSONObject(post("http://api.example/meeting/v1/roomInfo", "roomId", roomId))
                .getJSONObject("entity").getString("status").equals("3"));
    }

    @Test
    public void membersPanelListsTheRoomInvitesAContactAndRemovesAMember() throws Exception {
        final MeetAndChatActivity room = createRoom();
        peerJoins(room);
        // A third account is signed in so that the address-book call later in this test finds an
        // idle callee.
        signIn("10003");

        room.findViewById(R.id.mc_tv_members).performClick();
        await(() -> room.getSupportFragmentManager().findFragmentByTag("members") != null);
        final android.support.v4.app.DialogFragment panel = (android.support.v4.app.DialogFragment) room.getSupportFragmentManager().findFragmentByTag("members");
        // The header counts members, so "(2)" means host and peer.
        await(() -> text(panel.getView(), R.id.tv_recentcalls).equals("成员(2)"));
        // turning the phone keeps the room and its panel
        Configuration turned = new Configuration(room.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The configuration change is driven through the activity's Robolectric controller, which
        // the shadow keeps private and so is read by reflection; the same panel instance must
        // still be added afterwards.
        ReflectionHelpers.<ActivityController<?>>getField(shadowOf(room), "controller").configurationChange(turned);
        assertTrue(panel.isAdded());
        // the host checks 李华 and removes him: he is told he was removed
        RecyclerView list = findList(panel.getView(), MemberListAdapter.class);
        // Row 0 is the host and row 1 the peer, so the row order the adapter uses matters here.
        View lihua = list.getChildAt(1);
        assertEquals("李华", text(lihua, R.id.room_tv_member_name));
        lihua.findViewById(R.id.room_iv_member_check).performClick();
        // Checking one member updates the selection count before anything is removed.
        assertEquals("已选择1人", text(panel.getView(), R.id.tv_select_peopleremove));
        panel.getView().findViewById(R.id.tv_remove).performClick();
        // Removing a member sends instant 116 to the removed peer.
        await(() -> peerEvents.contains("instant 10001 116"));
        // 李华 leaves as told: his leave is recorded and the host's panel drops him
        post("http://api.example/meeting/v1/recordMember", "roomId", MeetingAppLike.getVideoSettings().mRoomId, "status", "1", "uid", "10002");
        // The leave is recorded at the backend first and 119 sent after, so the panel's refresh
        // finds one member left.
        peer.messageInstantSend("10001", 0, "119", "");
        await(() -> text(panel.getView(), R.id.tv_recentcalls).equals("成员(1)"));

        // from the address book the host calls 王芳, who is idle: the call screen shows and she is invited
        panel.getView().findViewById(R.id.ll_address).performClick();
        // Waits for the contacts list to exist and hold rows; findList lays the list out each
        // time, so the child count reflects bound rows.
        await(() -> findList(panel.getView(), ContactAdapter.class) != null && findList(panel.getView(), ContactAdapter.class).getChildCount() > 0);
        RecyclerView contacts = findList(panel.getView(), ContactAdapter.class);
        for (int i = 0; i < contacts.getChildCount(); i++) {
            View row = contacts.getChildAt(i);
            // The null check skips rows that have no name view.
            if (row.findViewById(R.id.tv_member_name) != null && "王芳".equals(text(row, R.id.tv_member_name))) {
                row.findViewById(R.id.iv_phone).performClick();
            }
        }
        await(() -> peerEvents.contains("invite 10001"));
        // The call screen is a platform fragment tagged "true" in getFragmentManager(), separate
        // from the support fragment that holds the members panel.
        assertEquals("王芳", text(room.getFragmentManager().findFragmentByTag("true").getView(), R.id.m_tv_be_invited_name));
    }

    @Test
    public void aMemberLeavingTheChannelDropsFromTheMembersPanel() throws Exception {
        final MeetAndChatActivity room = createRoom();
        peerJoins(room);
        room.findViewById(R.id.mc_tv_members).performClick();
        await(() -> room.getSupportFragmentManager().findFragmentByTag("members") != null);
        final View panel = room.getSupportFragmentManager().findFragmentByTag("members").getView();
        // Waiting for "(2)" first makes sure the drop to "(1)" below comes from the leave and not
        // from an unfinished first load.
        await(() -> text(panel, R.id.tv_recentcalls).equals("成员(2)"));
        String roomId = MeetingAppLike.getVideoSettings().mRoomId;
        post("http://api.example/meeting/v1/recordMember", "roomId", roomId, "status", "1", "uid", "10002");
        // Here the peer leaves the signaling channel with no opcode sent, and the panel must still
        // drop it.
        peer.channelLeave(roomId);
        await(() -> text(panel, R.id.tv_recentcalls).equals("成员(1)"));
    }

    /**
     * Depth-first search through the view tree for the first RecyclerView whose adapter is of the
     * given class; returns null if none matches.
     */
    private static RecyclerView findList(View root, Class<?> adapter) {
        // Measuring and laying out at 720×1280 makes the RecyclerView bind its visible rows, which
        // getChildAt needs to return anything.
        if (root instanceof RecyclerView && adapter.isInstance(((RecyclerView) root).getAdapter())) {
            ((RecyclerView) root).measure(0, 0);
            ((RecyclerView) root).layout(0, 0, 720, 1280);
            return (RecyclerView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                RecyclerView found = findList(((ViewGroup) root).getChildAt(i), adapter);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static ParticipantItem callee(String id, String name) {
        ParticipantItem item = new ParticipantItem();
        item.setParticipantId(id);
        item.setParticipantName(name);
        return item;
    }

    /** The address book's group call to 李华 and 王芳: a room, then the room with the callees. */
    private static MeetAndChatActivity groupCall(HomeActivity home) throws Exception {
        final List<CreateRoomBean> created = new ArrayList<>();
        // The callback only collects the result; onError leaves the list empty, so the await below
        // times out and fails the test.
        CallManager.getInstance(home).createRoom("李华、王芳", "4", "120", "false", "10001,10002,10003", new ResultCallback<CreateRoomBean>() {
            @Override
            public void onSuccess(CreateRoomBean result) {
                created.add(result);
            }

            @Override
            public void onError(String errorMsg) {
            }
        });
        await(() -> !created.isEmpty());
        // Starting the meeting with both callees opens the room together with the call-status
        // fragment that the tests read.
        CallManager.getInstance(home).startMeetingWithParticipants(created.get(0), new ArrayList<>(Arrays.asList(callee("10002", "李华"), callee("10003", "王芳"))));
        return reach(home, MeetAndChatActivity.class);
    }

    @Test
    public void resolutionPickedInSettingsReachesTheVideoEngineWhenARoomOpens() throws Exception {
        HomeActivity home = logIn("13800000001");
        ResolutionActivity resolution = Robolectric.buildActivity(ResolutionActivity.class).setup().get();
        GridView grid = resolution.findViewById(R.id.grid_resolution);
        // Picks item 5 of the resolution grid by building its view from the adapter and clicking
        // its button, then confirms the choice.
        grid.getAdapter().getView(5, null, grid).findViewById(R.id.btn_resolution).performClick();
        resolution.findViewById(R.id.btn_confirm_resolution).performClick();
        MeetAndChatActivity room = groupCall(home);
        // getRtcEngine and videoProfile are reached by reflection; videoProfile holds width,
        // height and frame rate in that order, which the assertion formats.
        RtcEngine engine = ReflectionHelpers.callInstanceMethod(room, "getRtcEngine");
        int[] profile = ReflectionHelpers.getField(engine, "videoProfile");
        assertEquals("960×720 15帧", profile[0] + "×" + profile[1] + " " + profile[2] + "帧");
    }

    @Test
    public void callStatusInvitesIdleCalleesShowsAnswersAndCancelEndsOnlyPendingInvites() throws Exception {
        HomeActivity home = logIn("13800000001");
        // Only one callee is signed in, so the other stays offline and its invite cannot be
        // answered.
        peer = signIn("10002");
        // 王芳 is offline
        final MeetAndChatActivity room = groupCall(home);
        await(() -> peerEvents.contains("invite 10001"));

        String roomId = MeetingAppLike.getVideoSettings().mRoomId;
        // A refusal from the signed-in callee must show the refused tip, the failed-call text and
        // the call-again row.
        peer.channelInviteRefuse(roomId, "10001", 0, "");
        final View call = room.getFragmentManager().findFragmentByTag("true").getView();
        await(() -> text(call, R.id.m_tv_call_status_tip).equals(room.getString(R.string.text_Invite_refused_tip)));
        assertEquals(room.getString(R.string.call_fail), text(call, R.id.m_tv_call_tip));
        assertEquals(View.VISIBLE, call.findViewById(R.id.m_ll_again_call).getVisibility());

        // both have answered: cancel ends no invite, so no "ended" call state (5) is reported for 王芳
        call.findViewById(R.id.m_iv_cancel_call).performClick();
        ShadowPausedLooper looper = Shadow.extract(getMainLooper());
        // One second of looper time lets cancel's network calls finish before the call list is
        // read.
        looper.idleFor(Duration.ofSeconds(1));
        JSONArray calls = new JSONObject(post(android.pmeeting.commonbase.net.ApiUrls.CALL_LIST_URL, "uid", "10001", "currentPage", "1", "pageSize", "50"))
                .getJSONObject("entity").getJSONArray("callList");
        for (int i = 0; i < calls.length(); i++) {
            JSONObject c = calls.getJSONObject(i);
            // No call to the offline callee may be in state 5; a match prints the offending entry
            // in the failure message.
            assertFalse(c.toString(), "10003".equals(c.getString("toUserId")) && "5".equals(c.getString("state")));
        }
    }

    @Test
    public void controlsReachTheVideoEngineAndSignalingOpcodesActOnTheRoom() throws Exception {
        final MeetAndChatActivity room = createRoom();
        peerJoins(room);
        room.findViewById(R.id.mc_tv_mute).performClick();
        room.findViewById(R.id.mc_tv_camera).performClick();
        // Muting and turning off the camera must reach the peer as mute events for the host's uid,
        // set to true.
        await(() -> peerEvents.contains("audio 10001 true") && peerEvents.contains("video 10001 true"));
        GridLayout grid = (GridLayout) room.findViewById(R.id.mc_gl_videos);
        // With the camera off, the host's own tile at index 0 shows the avatar.
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.room_iv_tile_avatar).getVisibility());

        room.findViewById(R.id.mc_tv_more).performClick();
        Dialog more = ShadowDialog.getLatestDialog();
        more.findViewById(R.id.tv_multiple_voice_two).performClick();
        RtcEngine engine = ReflectionHelpers.callInstanceMethod(room, "getRtcEngine");
        // The second volume option must set the engine's playback volume to 225.
        assertEquals(225, (int) ReflectionHelpers.getField(engine, "playbackVolume"));
        more.findViewById(R.id.btn_reversal_camera).performClick();
        // Flipping the camera leaves the engine on the rear camera.
        assertFalse((boolean) ReflectionHelpers.getField(engine, "frontCamera"));

        // a member asks to speak: the host is asked about the meeting, not the member
        peer.messageInstantSend("10001", 0, "110李华", "");
        // A new dialog, not the more menu still held in more, must be showing.
        await(() -> ShadowDialog.getLatestDialog() != more && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("周会中有成员举手发言", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_basedalog_message));
        ShadowDialog.getLatestDialog().findViewById(R.id.force_basedialog_confirm).performClick();
        // Confirming answers the peer with instant 111.
        await(() -> peerEvents.contains("instant 10001 111"));
        final Dialog handUp = ShadowDialog.getLatestDialog();

        // invited to the stage and accepting it turns microphone and camera back on
        peer.messageInstantSend("10001", 0, "124", "");
        await(() -> ShadowDialog.getLatestDialog() != handUp && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.force_basedialog_confirm).performClick();
        // Accepting 124 must unmute audio and video on the engine, seen by the peer as false mute
        // events, and set mRole to "1".
        await(() -> peerEvents.contains("audio 10001 false") && peerEvents.contains("video 10001 false"));
        assertEquals("1", MeetingAppLike.getVideoSettings().mRole);

        // removed by the host: the room is left
        peer.messageInstantSend("10001", 0, "116", "");
        await(room::isFinishing);
        // 116 makes the room finish and toast the kicked message.
        assertEquals(room.getString(R.string.room_kicked), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hostInvitesAMemberToTheStageFromHisTileAndHearsADecline() throws Exception {
        MeetAndChatActivity room = createRoom();
        peerJoins(room);
        GridLayout grid = (GridLayout) room.findViewById(R.id.mc_gl_videos);
        grid.getChildAt(0).performClick();
        // The host's own tile is clicked first; only the peer's tile may send 124, and exactly
        // once, which the count below checks.
        grid.getChildAt(1).performClick();
        await(() -> peerEvents.contains("instant 10001 124"));
        assertEquals(1, peerEvents.stream().filter(e -> e.startsWith("instant 10001 124")).count());
        // inviteActive stays true until a reply; 125 followed by the peer's name clears it and
        // toasts the decline with that name.
        assertTrue(ReflectionHelpers.getField(room, "inviteActive"));
        peer.messageInstantSend("10001", 0, "125李华", "");
        await(() -> !(boolean) ReflectionHelpers.getField(room, "inviteActive"));
        assertEquals("李华拒绝上线邀请", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareCopiesTheInviteAndSendsItBySms() throws Exception {
        MeetAndChatActivity room = createRoom();
        room.findViewById(R.id.mc_tv_share).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        String invite = clipboard.getText().toString();
        // The invite must open with the meeting title in 【】 and carry the room id in hex between
        // *# and #.
        assertTrue(invite, invite.startsWith("【周会】") && invite.contains("*#" + ShareHelper.toHex(MeetingAppLike.getVideoSettings().mRoomId) + "#"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_share_sms).performClick();
        // The SMS intent must carry exactly the text copied to the clipboard.
        Intent sms = shadowOf(room).getNextStartedActivity();
        assertEquals(invite, sms.getStringExtra("sms_body"));
    }

    @Test
    public void minimisedRoomShowsTheBubbleThatReturnsToIt() throws Exception {
        MeetAndChatActivity room = createRoom();
        room.findViewById(R.id.mc_tv_minimize).performClick();
        FloatWindowManager bubble = ReflectionHelpers.getField(room, "floatWindow");
        View button = ReflectionHelpers.getField(bubble, "floatView");
        // A non-null parent means the bubble's view is attached to a window; after the click it
        // must be detached and the room started again.
        assertTrue(button.getParent() != null);
        button.findViewById(R.id.iv_window).performClick();
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(MeetAndChatActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(button.getParent() == null);
    }

    @Test
    public void hostUploadsTheMeetingFileTheRoomIsToldAndItOpens() throws Exception {
        // the file engine's singletons start afresh, as in a new process
        ReflectionHelpers.setStaticField(TaskManager.class, "instance", null);
        // Resetting both singletons makes the file engine rebuild its task manager and database
        // session for this test's application.
        FileTransferManager.getInstance().setDaoSession(null);
        MeetAndChatActivity room = createRoom();
        peerJoins(room);
        // The file service is started only after the room is open with the peer in it.
        FileService.start(app);

        room.findViewById(R.id.mc_tv_files).performClick();
        final Dialog files = ShadowDialog.getLatestDialog();
        // The files dialog shows the type chooser only after its own loading, so the click waits
        // for it.
        await(() -> files.findViewById(R.id.choose_file_type).getVisibility() == View.VISIBLE);
        files.findViewById(R.id.iv_file_type_doc).performClick();
        // The doc picker is expected as an activity started for result; its result is faked below
        // with the path of a file written to external storage.
        Intent picker = shadowOf(room).getNextStartedActivityForResult().intent;
        File doc = new File(Environment.getExternalStorageDirectory(), "Documents/议程.pdf");
        doc.getParentFile().mkdirs();
        // Adding nanoTime gives the file different bytes on each run.
        Files.write(doc.toPath(), ("议程 " + System.nanoTime()).getBytes("UTF-8"));
        shadowOf(room).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("SELECTED_DOCS", new ArrayList<>(Collections.singletonList(doc.getPath()))));

        // The host announces the upload to the room as the channel message "fileUpload".
        await(() -> peerEvents.contains("channel 10001 fileUpload"));
        assertEquals("议程.pdf", text(files.getWindow().getDecorView(), R.id.upload_file_filename));
        // The backend's file list for this room must show the file under its name; the key is read
        // as the response spells it.
        JSONArray listed = new JSONObject(post("http://service.example/eus/v1/fileDownload", "courseId",
                MeetingAppLike.getVideoSettings().mRoomId, "liveType", "1", "channelId", "1001")).getJSONObject("entity").getJSONArray("flieList");
        assertEquals("议程.pdf", listed.getJSONObject(0).getString("fileName"));
        files.findViewById(R.id.open_file_download).performClick();
        // Opening the uploaded file must start a VIEW activity.
        assertEquals(Intent.ACTION_VIEW, shadowOf(room).getNextStartedActivity().getAction());
    }

    /** 李华 hosts 评审; 张明 joins it with its number and password from the join screen. */
    private MeetAndChatActivity joinAsMember() throws Exception {
        // The peer creates the meeting at the backend as host, and signs in and joins its channel
        // before the app's user logs in and joins by number and password.
        JSONObject made = new JSONObject(post("https://conference.meeting.example/meeting/v1/createRoom", "roomName", "评审",
                "mobile", "13800000002", "sharpness", "4", "duration", "120", "sendSms", "false", "participantList", "10002"))
                .getJSONObject("entity");
        peer = signIn("10002");
        peer.channelJoin(made.getString("roomId"));
        HomeActivity home = logIn("13800000001");
        JoinMeetingActivity join = Robolectric.buildActivity(JoinMeetingActivity.class).setup().get();
        ((EditText) join.findViewById(R.id.joinmeeting_meetingedit)).setText(made.getString("roomId"));
        ((EditText) join.findViewById(R.id.joinmeeting_passedit)).setText(made.getString("roomPwd"));
        join.findViewById(R.id.joinmeeting_joinbtn).performClick();
        final MeetAndChatActivity room = reach(join, MeetAndChatActivity.class);
        // A user who joins by number gets role "2", as against "1" on stage.
        assertEquals("2", MeetingAppLike.getVideoSettings().mRole);
        // hostAccount is set only once the room has found its host, and the tests below message
        // the host through it.
        await(() -> ReflectionHelpers.getField(room, "hostAccount") != null);
        return room;
    }

    @Test
    public void memberLeavingIsRecordedAndTheHostIsTold() throws Exception {
        MeetAndChatActivity room = joinAsMember();
        String roomId = MeetingAppLike.getVideoSettings().mRoomId;
        room.findViewById(R.id.mc_tv_exit).performClick();
        // A member's exit must send instant 119 to the host.
        await(() -> peerEvents.contains("instant 10001 119"));
        // The member must be gone from the backend's member list, and from the room list that Home
        // checks, once the exit is done.
        assertFalse(post("http://api.example/meeting/v1/allMember", "roomId", roomId).contains("\"10001\""));
        // Home's room check no longer offers this room
        assertFalse(post("http://conference.example/meeting/v1/getRoomUser", "uid", "10001").contains(roomId));
    }

    @Test
    public void memberAsksTheHostToSpeakAndLeavesWhenTheHostClosesTheRoom() throws Exception {
        final MeetAndChatActivity room = joinAsMember();
        room.findViewById(R.id.mc_tv_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_become_impresario).performClick();
        // The request to speak is sent as 110 followed by the member's own name.
        await(() -> peerEvents.contains("instant 10001 110张明"));
        peer.messageInstantSend("10001", 0, "111", "");
        // 111 from the host promotes the member: role "1" and the on-stage toast.
        await(() -> "1".equals(MeetingAppLike.getVideoSettings().mRole));
        assertEquals(room.getString(R.string.room_on_stage), ShadowToast.getTextOfLatestToast());

        peer.messageInstantSend("10001", 0, "114", "");
        // 114 from the host makes the member's room finish with the room-closed toast.
        await(room::isFinishing);
        assertEquals(room.getString(R.string.room_closed), ShadowToast.getTextOfLatestToast());
    }
}
