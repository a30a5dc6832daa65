/*
 * Checks under Robolectric that ShareHelper's web-page share reaches ShareAction with the
 * platform, text, link and drawable thumbnail it was given. It also checks that the app's success
 * toast then shows.
 */
package com.umeng.soexample;

import android.app.Activity;
import android.os.Looper;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareHelperTest {

    @Test
    public void webPageShareReachesShareActionAndListener() {
        // setup() takes the activity through create, start and resume, so ShareHelper gets an
        // activity that is showing.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String link = "http://conference.meeting.example/join?roomId1&roomPwd2";

        new ShareHelper(activity).shareWebPageWithImageId("会议", android.R.drawable.ic_menu_share, "周例会", link, SHARE_MEDIA.WEIXIN);
        // Runs the tasks queued on the main looper, so work the share posts there, such as the
        // listener's toast, is done before the checks below.
        shadowOf(Looper.getMainLooper()).idle();

        ShareAction shared = ShareAction.getLastShare();
        assertEquals(SHARE_MEDIA.WEIXIN, shared.getPlatform());
        assertEquals("周例会", shared.getText());
        assertEquals(link, shared.getMedia().toUrl());
        assertEquals("android.resource://" + activity.getPackageName() + "/" + android.R.drawable.ic_menu_share,
                shared.getMedia().getThumbImage().toUrl());
        // The toast text must be the share_success string, which shows the share listener's
        // success path ran.
        assertEquals(activity.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());
    }
}
