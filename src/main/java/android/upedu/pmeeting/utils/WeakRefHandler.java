/*
 * Handler base whose subclasses implement processMessage, which is called for each message
 * handled. The owning Activity or Fragment is held only weakly, so a pending message does not keep
 * it alive.
 */
package android.upedu.pmeeting.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;

import java.lang.ref.WeakReference;

public abstract class WeakRefHandler extends Handler {

    private WeakReference<Activity> activityRef;
    private WeakReference<Fragment> fragmentRef;
    @Override
    public void handleMessage(Message msg) {
        processMessage(msg);
        // Handler's own handleMessage does nothing, so this call after processMessage has no
        // effect.
        super.handleMessage(msg);
    }

    private WeakRefHandler(){}

    /**
     * Each constructor stores only one of the two references and rejects null with
     * NullPointerException.
     */
    public WeakRefHandler(Activity activity) {
        if (activity == null) {
            throw new NullPointerException("the parameter activity is  null");
        }
        if (activityRef == null) {
            activityRef =  new WeakReference<Activity>(activity);
        }
    }

    public WeakRefHandler(Fragment f){
        if (f == null) {
            throw new NullPointerException("the parameter fragment is  null");
        }

        if(fragmentRef==null){
            fragmentRef = new WeakReference<Fragment>(f);
        }

    }

    public abstract void processMessage(Message msg);
}
