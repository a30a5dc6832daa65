/*
 * Round-trips a meeting invite through ShareTextCodec and then through the clipboard. The built
 * text must parse back to the same room id, share type, uid and name. With that text on the
 * clipboard and the force-jump flag set, registering a chat-dialog listener must enter that room,
 * blank the clipboard and clear the flag.
 */
package android.pmeeting.commonbase.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.pmeeting.commonbase.meetchat.MeetChatDialog;
import android.pmeeting.commonbase.model.ShareText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static testsupport.TestApps.forgetApp;

@RunWith(RobolectricTestRunner.class)
public class ShareInviteTest {

    @Test
    public void copiedInviteIsParsedAndJoined() {
        // Resets app-wide state left by earlier tests before building the activity.
        forgetApp();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareText share = new ShareText();
        share.setRoomId("20481");
        share.setShareType("10");
        share.setuId("42");
        share.setRoomName("周会");
        String text = ShareTextCodec.buildShareText(activity, share);

        ShareText parsed = ShareTextCodec.parseShareText(text);
        assertEquals("周会", parsed.getRoomName());
        assertEquals("20481", parsed.getRoomId());
        assertEquals("10", parsed.getShareType());
        assertEquals("42", parsed.getuId());

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("", text));
        Prefs.getInstance().saveBoolean("force_jump_meeting", true);
        final String[] entered = new String[1];
        // No looper idling follows, so the clipboard check and the enterRoom call have to happen
        // synchronously inside register for the asserts below to pass.
        ListenerRegistry.register(activity, new MeetChatDialog.ChatDialogListener() {
            @Override
            public void enterRoom(String roomCode) {
                entered[0] = roomCode;
            }

            @Override
            public void showDialog(MeetChatDialog dialog) {
            }
        });
        assertEquals("20481", entered[0]);
        assertEquals("", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertFalse(Prefs.getInstance().getBoolean("force_jump_meeting"));
    }
}
