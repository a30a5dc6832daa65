package android.upedu.pmeeting.user.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.pmeeting.commonbase.util.Prefs;
import android.pmeeting.commonbase.util.SettingsStore;
import android.upedu.pmeeting.R;
import android.upedu.pmeeting.common.activity.HomeActivity;
import android.upedu.pmeeting.common.fragment.HomeFragment;
import android.widget.CheckBox;
import android.widget.TextView;

import cc.evrotra.updatelib.download.SystemDownLoad;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import backend.BackendServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's start from the manifest's launcher against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        BackendServer.start();
        forgetApp();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The process-wide holders of the app keep this test's app: later tests get their own. */
    @After
    public void forgetApp() {
        ReflectionHelpers.setStaticField(Prefs.class, "preferences", null);
        ReflectionHelpers.setStaticField(SettingsStore.class, "preferences", null);
        ReflectionHelpers.setStaticField(SystemDownLoad.class, "mSystemDownLoad", null);
    }

    /** Runs the app until the screen of the given class is showing, opening each screen it starts. */
    public static <T extends Activity> T reach(Activity from, Class<T> target) throws Exception {
        ShadowPausedLooper looper = Shadow.extract(getMainLooper());
        Activity current = from;
        for (int i = 0; i < 300 && !target.isInstance(current); i++) {
            looper.poll(50);
            looper.idleFor(Duration.ofMillis(50));
            Intent next = shadowOf(app()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                current = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            }
        }
        assertTrue(current.getClass().getName(), target.isInstance(current));
        return target.cast(current);
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private Activity launch() throws Exception {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
    }

    @Test
    public void startWithoutStoredLoginOpensCodeLogin() throws Exception {
        reach(launch(), VerificationLoginActivity.class);
    }

    @Test
    public void startWithStoredLoginOpensHomeAndItsTabs() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.et_phone_number)).setText("13800000001");
        ((TextView) login.findViewById(R.id.et_password)).setText("123456");
        ((CheckBox) login.findViewById(R.id.checkbox_agree_wisso_protocal)).setChecked(true);
        login.findViewById(R.id.btn_login).performClick();
        reach(login, HomeActivity.class);

        HomeActivity home = reach(launch(), HomeActivity.class);
        assertEquals("首页", ((TextView) home.findViewById(R.id.h_tv_home)).getText().toString());
        assertEquals("直播", ((TextView) home.findViewById(R.id.h_tv_live)).getText().toString());
        assertEquals("会议", ((TextView) home.findViewById(R.id.h_tv_meet)).getText().toString());
        assertEquals("我的", ((TextView) home.findViewById(R.id.h_tv_mine)).getText().toString());
        assertTrue(home.getSupportFragmentManager().getFragments().get(0) instanceof HomeFragment);
    }
}
