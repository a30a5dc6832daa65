/*
 * Checks UserSession's two levels of sign-out and Prefs' mobile history set. Before each test,
 * Prefs is wiped and given a stored login. clearLoginState only drops the logged-in flag and keeps
 * the token, while logout empties the token and the mobile number. An entry removed through
 * SettingsStore is gone from Prefs too, so both read the same set.
 */
package android.pmeeting.commonbase.util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testsupport.TestApps.forgetApp;

@RunWith(RobolectricTestRunner.class)
public class UserSessionTest {

    @Before
    public void setUp() {
        forgetApp();
        Prefs prefs = Prefs.getInstance();
        prefs.clearAll();
        // as LoginManager stores a login
        prefs.put("isLogin", true);
        prefs.put("token", "t1");
        prefs.put("mobile", "13800000001");
        prefs.put("uid", "7");
    }

    @Test
    public void clearLoginStateKeepsAccountAndLogoutClearsIt() {
        assertTrue(UserSession.isLoggedIn());
        assertEquals("7", UserSession.getUid());

        UserSession.clearLoginState();
        assertFalse(UserSession.isLoggedIn());
        assertEquals("t1", UserSession.getToken());

        UserSession.logout(RuntimeEnvironment.getApplication());
        assertEquals("", UserSession.getToken());
        assertEquals("", UserSession.getMobile());
    }

    @Test
    public void mobileHistoryAddAndRemove() {
        // appendHistory and addHistory both add to the same string set, so two distinct numbers
        // give a size of 2.
        Prefs.getInstance().appendHistory("mobileHistroy", "13800000001");
        Prefs.getInstance().addHistory("mobileHistroy", "13800000002");
        assertEquals(2, Prefs.getInstance().getStringSet("mobileHistroy").size());

        SettingsStore.getInstance().removeHistory("13800000001");
        assertEquals(1, SettingsStore.getInstance().getStringSet("mobileHistroy").size());
        assertTrue(Prefs.getInstance().getStringSet("mobileHistroy").contains("13800000002"));
    }
}
