/*
 * Drives the app through Robolectric from the launcher activity its manifest names, against a
 * local backend: the update dialog and the install intent, SMS-code and password logins, password
 * reset, the privacy dialog and failed logins. setUp starts the backend, clears process-wide app
 * holders and grants storage permissions, and forgetApp runs again after each test. The static
 * helpers reach and until pump the paused main looper in 50 ms steps for at most 300 rounds. reach
 * also builds every activity the app starts, so a test follows navigation one screen at a time.
 * reach and logIn(String) are public static so other tests can reuse them.
 */
package android.upedu.pmeeting.user.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.upedu.pmeeting.R;
import android.upedu.pmeeting.common.activity.HomeActivity;
import android.pmeeting.commonbase.util.UserSession;
import android.upedu.pmeeting.common.activity.WebViewActivity;
import android.upedu.pmeeting.common.fragment.HomeFragment;
import android.upedu.pmeeting.utils.update.CheckUpdateDialog;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import testsupport.SystemDownloads;
import testsupport.TestApps;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's start from the manifest's launcher against the backend replacement: update, logins, reset, privacy. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * Robolectric gives each test its own application. Static helpers cannot read this instance
     * field, so they call app() instead.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The backend must be up before launch, because the launcher screen's update check and the
        // logins call it.
        BackendServer.start();
        // Clears holders left by an earlier test before this test launches anything, in addition
        // to the run after each test.
        forgetApp();
        // Storage permissions are granted before launch, because the update test saves an APK to
        // the public Download folder.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The process-wide holders of the app keep this test's app: later tests get their own. */
    @After
    public void forgetApp() {
        TestApps.forgetApp();
    }

    /** Runs the app until the screen of the given class is showing, opening each screen it starts. */
    public static <T extends Activity> T reach(Activity from, Class<T> target) throws Exception {
        // With at most 300 rounds of 50 ms, navigation gets about 15 s of simulated time before
        // the final assert fails.
        ShadowPausedLooper looper = Shadow.extract(getMainLooper());
        Activity current = from;
        for (int i = 0; i < 300 && !target.isInstance(current); i++) {
            // poll waits for messages posted from background threads, such as backend replies, and
            // idleFor then advances the clock so delayed runnables fire.
            looper.poll(50);
            looper.idleFor(Duration.ofMillis(50));
            // getNextStartedActivity removes the intent from the queue, so each started screen is
            // built once. Intents without a component are skipped.
            Intent next = shadowOf(app()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                // setup takes the new screen through create, start, resume and visible, so its own
                // start-up work runs in the following rounds.
                current = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            }
        }
        // The message names the class of the screen where navigation stopped.
        assertTrue(current.getClass().getName(), target.isInstance(current));
        return target.cast(current);
    }

    /** Runs the main looper until the condition holds. */
    static void until(BooleanSupplier done) {
        ShadowPausedLooper looper = Shadow.extract(getMainLooper());
        // The condition is checked before any pumping, so a condition that already holds returns
        // at once.
        boolean held = done.getAsBoolean();
        for (int i = 0; i < 300 && !held; i++, held = done.getAsBoolean()) {
            looper.poll(50);
            looper.idleFor(Duration.ofMillis(50));
        }
        // Fails after 300 rounds, about 15 s of simulated time, if the condition never held.
        assertTrue(held);
    }

    /**
     * The same application as the app field, for use from static helpers.
     */
    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private Activity launch() throws Exception {
        // Uses the launcher intent from the manifest, so the test starts at whatever activity the
        // manifest declares.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
    }

    @Test
    public void newerVersionIsDownloadedAndInstalled() throws Exception {
        // as on a device, the public Download folder lies under the storage root that FileProvider serves
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // setVersion returns the previous value, which finally puts back so later tests see the
        // server's original version.
        String was = BackendServer.start().setVersion("meetingVersion", "4.02");
        try {
            launch();
            until(() -> ShadowDialog.getLatestDialog() instanceof CheckUpdateDialog && ShadowDialog.getLatestDialog().isShowing());
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The dialog must show the release notes sent with the version.
            assertEquals("修复已知问题，提升稳定性。", ((TextView) dialog.findViewById(R.id.tv_basedalog_message)).getText().toString());
            dialog.findViewById(R.id.force_basedialog_confirm).performClick();
            // Completes the download that the confirm click queued, which leads the app to start
            // the installer.
            SystemDownloads.run(app);
            Intent[] install = {null};
            // The one-element array lets the lambda keep the intent, because
            // getNextStartedActivity removes it from the queue.
            until(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
            assertEquals(Intent.ACTION_VIEW, install[0].getAction());
            assertEquals("application/vnd.android.package-archive", install[0].getType());
            // The installer is given the APK file named after the offered version.
            assertTrue(install[0].getData().toString(), install[0].getData().toString().endsWith("4.02.apk"));
        } finally {
            BackendServer.start().setVersion("meetingVersion", was);
        }
    }

    @Test
    public void versionOfThreePartsIsOfferedToo() throws Exception {
        // A version string of three parts must bring up the same update dialog.
        String was = BackendServer.start().setVersion("meetingVersion", "4.02.1");
        try {
            launch();
            until(() -> ShadowDialog.getLatestDialog() instanceof CheckUpdateDialog && ShadowDialog.getLatestDialog().isShowing());
        } finally {
            BackendServer.start().setVersion("meetingVersion", was);
        }
    }

    /**
     * Sets the text directly, with no key events.
     */
    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** Asks for an SMS code on the screen and returns it as the phone receives it. */
    private static String smsCode(Activity screen, String mobile) {
        type(screen, R.id.et_phone_number, mobile);
        screen.findViewById(R.id.tv_get_verification_code).performClick();
        // Waits for the sent toast, then reads the code that the backend recorded for this number.
        until(() -> ShadowToast.showedToast("验证码已发送"));
        return BackendServer.start().smsCode(mobile);
    }

    private static void logIn(Activity screen, String mobile, int secretId, String secret) {
        type(screen, R.id.et_phone_number, mobile);
        // secretId selects the field that receives the secret: the password field or the
        // verification-code field.
        type(screen, secretId, secret);
        ((CheckBox) screen.findViewById(R.id.checkbox_agree_wisso_protocal)).setChecked(true);
        // The agreement box is checked before every login click.
        screen.findViewById(R.id.btn_login).performClick();
    }

    /** Logs in with the password 123456 on a password login screen of its own; answers the home screen it reaches. */
    public static HomeActivity logIn(String mobile) throws Exception {
        // Builds LoginActivity directly and skips the launcher and the code login screen.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        logIn(login, mobile, R.id.et_password, "123456");
        return reach(login, HomeActivity.class);
    }

    @Test
    public void startWithoutStoredLoginOpensCodeLoginWhereAnSmsCodeLogsIn() throws Exception {
        VerificationLoginActivity login = reach(launch(), VerificationLoginActivity.class);
        logIn(login, "13800000001", R.id.et_vertifycode, smsCode(login, "13800000001"));
        reach(login, HomeActivity.class);
    }

    @Test
    public void passwordLoginThenStartWithStoredLoginOpensHomeAndItsTabs() throws Exception {
        VerificationLoginActivity code = reach(launch(), VerificationLoginActivity.class);
        // Switches from code login to password login.
        code.findViewById(R.id.tv_password_login).performClick();
        LoginActivity login = reach(code, LoginActivity.class);
        logIn(login, "13800000001", R.id.et_password, "123456");
        reach(login, HomeActivity.class);

        // A second launch finds the stored login and goes straight to home.
        HomeActivity home = reach(launch(), HomeActivity.class);
        assertEquals("首页", ((TextView) home.findViewById(R.id.h_tv_home)).getText().toString());
        assertEquals("直播", ((TextView) home.findViewById(R.id.h_tv_live)).getText().toString());
        assertEquals("会议", ((TextView) home.findViewById(R.id.h_tv_meet)).getText().toString());
        assertEquals("我的", ((TextView) home.findViewById(R.id.h_tv_mine)).getText().toString());
        // Home shows HomeFragment as its first fragment.
        assertTrue(home.getSupportFragmentManager().getFragments().get(0) instanceof HomeFragment);
    }

    /** Changes 13800000004's password for the rest of the run (no other test logs in as it). */
    @Test
    public void resetPasswordThenLogInWithTheNewOne() throws Exception {
        VerificationLoginActivity code = reach(launch(), VerificationLoginActivity.class);
        code.findViewById(R.id.tv_password_login).performClick();
        LoginActivity login = reach(code, LoginActivity.class);
        login.findViewById(R.id.tv_forgetpassword).performClick();
        ChangePasswordActivity reset = reach(login, ChangePasswordActivity.class);
        type(reset, R.id.et_verification_code, smsCode(reset, "13800000004"));
        type(reset, R.id.et_new_password, "abc12345");
        type(reset, R.id.et_sure_password, "abc12345");
        reset.findViewById(R.id.btn_change_password).performClick();
        // isFinishing turns true once the reset screen closes after success.
        until(reset::isFinishing);
        assertTrue(ShadowToast.showedToast("密码设置成功"));

        // The code screen is still alive under the finished screens, so the same instance opens
        // password login again.
        code.findViewById(R.id.tv_password_login).performClick();
        login = reach(code, LoginActivity.class);
        logIn(login, "13800000004", R.id.et_password, "abc12345");
        reach(login, HomeActivity.class);
    }

    @Test
    public void privacyDialogOpensItsPagesUntilAgreed() throws Exception {
        VerificationLoginActivity login = reach(launch(), VerificationLoginActivity.class);
        // On this launch the privacy dialog is already the latest dialog when the code login
        // screen is reached.
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        privacy.findViewById(R.id.tv_privacy_policy).performClick();
        WebViewActivity page = reach(login, WebViewActivity.class);
        assertEquals("隐私政策", ((TextView) page.findViewById(R.id.tv_title_2)).getText().toString());
        assertEquals("http://web-docs.example/docs/privacy.html", shadowOf((WebView) page.findViewById(R.id.c_wv_content)).getLastLoadedUrl());
        // Agreeing closes the dialog and clears the first-launch flag.
        privacy.findViewById(R.id.tv_agree).performClick();
        assertFalse(privacy.isShowing());
        assertFalse(UserSession.isFirstLaunch());
    }

    @Test
    public void loginErrorsKeepTheUserOnLogin() throws Exception {
        VerificationLoginActivity code = reach(launch(), VerificationLoginActivity.class);
        // A made-up code, so the backend reports a wrong code.
        logIn(code, "13800000001", R.id.et_vertifycode, "000000");
        until(() -> ShadowToast.showedToast("验证码错误"));

        // signaling refuses the login the server handed out
        String appId = BackendServer.start().setAppId("");
        try {
            logIn(code, "13800000001", R.id.et_vertifycode, smsCode(code, "13800000001"));
            until(() -> ShadowToast.showedToast("登录失败，请检查网络"));
            assertTrue(UserSession.isLoggedIn()); // the server's part passed
        } finally {
            BackendServer.start().setAppId(appId);
        }
        // After the failure no dialog stays up and no new screen is started.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());

        code.findViewById(R.id.tv_password_login).performClick();
        LoginActivity login = reach(code, LoginActivity.class);
        // The wrong password for an account whose password is 123456.
        logIn(login, "13800000001", R.id.et_password, "654321");
        until(() -> ShadowToast.showedToast("手机号或密码错误"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
