package android.pmeeting.commonbase.util;

import android.content.ContextWrapper;
import android.pmeeting.commonbase.BaseApp;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Gives Prefs/SettingsStore/UserSession the BaseApp they read, backed by the test application
 * (the Tinker start-up itself is not run here).
 */
class TestApps {
    static void installBaseApp() {
        BaseApp app = new BaseApp(0) {
        };
        ReflectionHelpers.setField(ContextWrapper.class, app, "mBase", RuntimeEnvironment.getApplication());
        BaseApp.mBaseApp = app;
        // both keep the preferences of the first app they saw in static fields
        ReflectionHelpers.setStaticField(Prefs.class, "preferences", null);
        ReflectionHelpers.setStaticField(SettingsStore.class, "preferences", null);
    }
}
