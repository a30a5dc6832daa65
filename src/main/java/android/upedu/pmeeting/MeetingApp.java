package android.upedu.pmeeting;

import android.pmeeting.commonbase.BaseApp;

import com.tencent.tinker.loader.shareutil.ShareConstants;

/**
 * The application class named in the manifest; Tinker loads patches and hands the work to MeetingAppLike.
 */
public class MeetingApp extends BaseApp {
    public MeetingApp() {
        super(ShareConstants.TINKER_ENABLE_ALL, "android.upedu.pmeeting.MeetingAppLike");
    }
}
