/*
 * Sets up the app's file service in a test the way the system would. The service is built, created
 * and sent one start command. It is then registered as the binder that bindService returns for its
 * component. The activity manager then lists it as running, so app code that binds to it or looks
 * for it among running services finds it.
 */
package testsupport;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import cc.evrotra.xiaozhibo.service.XzbFileManageService;

import org.robolectric.Robolectric;

import java.util.Collections;

import static org.robolectric.Shadows.shadowOf;

public final class FileService {
    private FileService() {
    }

    /** The file engine's service, which the app starts: created and started by the host, bound and listed as running. */
    public static XzbFileManageService start(Application app) {
        // startCommand(0, 1) passes no flags and start id 1.
        XzbFileManageService service = Robolectric.buildService(XzbFileManageService.class).create().startCommand(0, 1).get();
        ComponentName name = new ComponentName(app, XzbFileManageService.class);
        // The binder from onBind is what a bindService call for this ComponentName hands to its
        // connection.
        shadowOf(app).setComponentNameAndServiceForBindService(name, service.onBind(new Intent()));
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = name;
        // A singleton list replaces the shadow's whole list, so this service is the only one
        // reported as running.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        return service;
    }
}
