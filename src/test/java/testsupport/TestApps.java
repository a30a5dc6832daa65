package testsupport;

import android.pmeeting.commonbase.util.Prefs;
import android.pmeeting.commonbase.util.SettingsStore;
import android.support.v4.content.FileProvider;

import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import cc.evrotra.updatelib.download.SystemDownLoad;

/**
 * The manifest's application (a BaseApp) sets BaseApp.mBaseApp itself; the process-wide holders
 * below keep what they got from the first app they saw, so each test drops them for its own.
 */
public final class TestApps {
    private TestApps() {
    }

    public static void forgetApp() {
        ReflectionHelpers.setStaticField(Prefs.class, "preferences", null);
        ReflectionHelpers.setStaticField(SettingsStore.class, "preferences", null);
        ReflectionHelpers.setStaticField(SystemDownLoad.class, "mSystemDownLoad", null);
        // each test has its own storage root, while FileProvider keeps the roots it saw first
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }
}
