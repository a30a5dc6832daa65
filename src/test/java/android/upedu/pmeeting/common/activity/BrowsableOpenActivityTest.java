/*
 * Drives BrowsableOpenActivity the way an outside browser would. Each test builds a VIEW intent
 * with the BROWSABLE category and checks that the package manager resolves it to that activity. It
 * then launches the activity and waits through reach for the screen the link finally lands on.
 * Setup starts the backend, clears app state and grants the media and phone permissions. Links
 * come either from the app's own share of a freshly created room or are written inline with room
 * or course parameters.
 */
package android.upedu.pmeeting.common.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.upedu.pmeeting.R;
import android.upedu.pmeeting.meeting.activity.MeetAndChatActivity;
import android.upedu.pmeeting.user.activity.VerificationLoginActivity;
import android.upedu.pmeeting.utils.ShareHelper;
import android.widget.TextView;

import cc.evrotra.xiaozhibo.activity.XzbLivePlayerActivity;

import com.umeng.socialize.ShareAction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;
import java.util.Map;

import backend.BackendServer;
import testsupport.TestApps;

import static android.upedu.pmeeting.common.HomeJobsTest.post;
import static android.upedu.pmeeting.user.activity.SplashActivityTest.logIn;
import static android.upedu.pmeeting.user.activity.SplashActivityTest.reach;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Links opened from outside the app; logged in as 13800000001 (张明) where a test logs in. */
@RunWith(RobolectricTestRunner.class)
public class BrowsableOpenActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        BackendServer.start();
        // Clearing here as well as in @After means each test starts logged out even if an earlier
        // test class left state behind; the last test depends on this to land on code login.
        forgetApp();
        shadowOf(app).grantPermissions(Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.WAKE_LOCK, Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void forgetApp() {
        TestApps.forgetApp();
    }

    /** Hands the link to the system as a browser would, and opens the screen it resolves to. */
    private Activity follow(String link) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        // Fails at once if the manifest's intent filter stops matching, because buildActivity
        // below would otherwise launch the class directly whatever the filters say.
        assertEquals(BrowsableOpenActivity.class.getName(), app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        // setup() runs create, start and resume, so whatever routing the activity does on launch
        // has already begun when it is returned.
        return Robolectric.buildActivity(BrowsableOpenActivity.class, view).setup().get();
    }

    @Test
    public void sharedMeetingLinkOpensThatRoom() throws Exception {
        HomeActivity home = logIn("13800000001");
        // Creates the room at the backend for uid 10002; the returned map supplies both the id and
        // the password that go into the share.
        Map<String, Object> room = post("createRoom", "uid=10002&roomName=" + URLEncoder.encode("周例会", "UTF-8"));
        String roomId = (String) room.get("roomId");

        // The link is built by the app's own ShareHelper from the room id and password, so the
        // test follows exactly what a recipient would get rather than a hand-written URL.
        ShareHelper.getInstance(home).setRoomInfo(roomId, (String) room.get("roomPwd"))
                .createShareAction(home.getString(R.string.app_name), R.drawable.img_share, "周例会", true).open();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);

        // Clicking item 0 of the latest chooser dialog completes the share, which lets
        // ShareAction.getLastShare() hand back the media whose URL is followed here.
        MeetAndChatActivity meeting = reach(follow(ShareAction.getLastShare().getMedia().toUrl()), MeetAndChatActivity.class);
        assertEquals("周例会", ((TextView) meeting.findViewById(R.id.mc_tv_title)).getText().toString());
        // Only containment is checked, because the room label may carry other text around the id.
        assertTrue(((TextView) meeting.findViewById(R.id.mc_tv_room)).getText().toString().contains(roomId));
    }

    @Test
    public void liveLinkOpensTheWatchingScreen() throws Exception {
        logIn("13800000001");
        // After login, a link with isLive=true must open the player with the course id passed
        // through and the course title filled in, not a meeting room.
        XzbLivePlayerActivity player = reach(follow("meetingapp://join.example/joinchannel?isLive=true&courseId=501"), XzbLivePlayerActivity.class);
        assertEquals("501", player.getIntent().getStringExtra("courseId"));
        assertEquals("产品设计入门", player.getIntent().getStringExtra("room_title"));
    }

    @Test
    public void linkWithoutStoredLoginOpensCodeLogin() throws Exception {
        // No logIn happens here, so with app state cleared the link must route to the code-login
        // screen instead of the room.
        reach(follow("meetingapp://join.example/joinchannel?roomId=123456&roomPwd=0000"), VerificationLoginActivity.class);
    }
}
