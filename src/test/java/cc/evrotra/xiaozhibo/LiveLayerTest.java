/*
 * Tests the IM and push managers without any screens: TCLoginMgr logs in by account name,
 * TCChatRoomMgr creates and deletes a group and relays messages, and TCPusherMgr returns a push
 * URL. Every callback appends a string to events, and each test compares the sequence after idling
 * the main looper. The order of logins matters, because room actions run as whichever account
 * logged in last. login installs a fresh callback before each pwdLogin and idles so that the
 * result arrives before the next step.
 */
package cc.evrotra.xiaozhibo;

import android.os.Looper;

import com.tencent.TIMCallBack;
import com.tencent.TIMGroupManager;
import com.tencent.TIMMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import cc.evrotra.xiaozhibo.im.TCChatRoomMgr;
import cc.evrotra.xiaozhibo.im.TCIMInitMgr;
import cc.evrotra.xiaozhibo.im.TCSimpleUserInfo;
import cc.evrotra.xiaozhibo.login.TCLoginMgr;
import cc.evrotra.xiaozhibo.push.TCPusherMgr;
import cc.evrotra.xiaozhibo.userinfo.ITCUserInfoMgrListener;
import cc.evrotra.xiaozhibo.userinfo.TCUserInfoMgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestApps.forgetApp;

@RunWith(RobolectricTestRunner.class)
public class LiveLayerTest {
    /**
     * Callback results in arrival order. Each test instance gets a new list.
     */
    private final List<String> events = new ArrayList<>();

    private void login(String user) {
        TCLoginMgr.getInstance().setTCLoginCallback(new TCLoginMgr.TCLoginCallback() {
            public void onSuccess() { events.add("login " + TCLoginMgr.getInstance().getLastUserInfo().identifier); }
            public void onFailure(int code, String msg) { events.add("fail " + code); }
        });
        // The password is left empty, and the outcome depends only on the account name, as the
        // tests show.
        TCLoginMgr.getInstance().pwdLogin(user, "");
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void imLoginSucceedsForAnAccountAndFailsWithoutOne() {
        login("13800000001");
        login("");
        assertEquals("login 13800000001", events.get(0));
        // An empty account must fail, and with a code other than 0.
        assertNotEquals("fail 0", events.get(1));
        assertTrue(events.get(1).startsWith("fail "));
    }

    @Test
    public void viewersJoinAndTextReachHostsRoomWithSenderAndDeleteEndsGroup() {
        // Clears app holders from an earlier test before IM init reads the preferences written
        // next.
        forgetApp();
        // The name stored in the config preferences is the nickname that receivers see for the
        // sender.
        RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).edit().putString("name", "小明").commit();
        TCIMInitMgr.init(RuntimeEnvironment.getApplication());
        final String[] group = new String[1];
        TCChatRoomMgr room = TCChatRoomMgr.getInstance();
        room.setMessageListener(new TCChatRoomMgr.TCChatRoomListener() {
            // The join callback's msg carries the new group's id, which the viewer's join reuses.
            public void onJoinGroupCallback(int code, String msg) { group[0] = msg; }
            public void onSendMsgCallback(int code, TIMMessage msg) { events.add("sent " + code); }
            public void onReceiveMsg(int type, TCSimpleUserInfo user, String text) {
                events.add(type + " " + user.userid + " " + user.nickname + " " + text);
            }
            public void onGroupDelete() { events.add("deleted"); }
        });
        login("host");
        room.createGroup();
        idle();
        // After switching the login, the user info, join and text message come from viewer.
        login("viewer");
        TCUserInfoMgr.getInstance().setUserId("viewer", new ITCUserInfoMgrListener() {
            public void OnQueryUserInfo(int error, String msg) {}
            public void OnSetUserInfo(int error, String msg) {}
        });
        TIMGroupManager.getInstance().applyJoinGroup(group[0], "", new TIMCallBack() {
            public void onError(int code, String desc) {}
            public void onSuccess() {}
        });
        idle();
        room.sendTextMessage("大家好");
        login("host");
        room.deleteGroup();
        idle();

        // Type 2 is the join notice, with empty text. Type 1 is the text message. sent 0 is the
        // sender's own result, and it arrives after the receiver's copy.
        assertEquals("[login host, login viewer, 2 viewer 小明 , 1 viewer 小明 大家好, sent 0, login host, deleted]", events.toString());
    }

    @Test
    public void pushUrlComesBackWithTheGroupForThePusher() {
        login("13800000003");
        TCPusherMgr.getInstance().setPusherListener(new TCPusherMgr.PusherListener() {
            public void onGetPusherUrl(int err, String groupId, String pushUrl, String pushId) {
                events.add(err + " " + groupId + " " + pushUrl.startsWith("rtmp://") + " " + pushUrl.contains("?") + " " + !pushId.isEmpty());
            }
            public void onChangeLiveStatus(int resultCode) {}
        });
        // Null context and group id group#9. The listener must receive err 0 with the same group.
        TCPusherMgr.getInstance().getPusherUrl(null, "group#9", "课", "", "李老师", "", "");
        idle();
        // Index 1, because the login event comes first.
        assertEquals("0 group#9 true true true", events.get(1));
    }
}
