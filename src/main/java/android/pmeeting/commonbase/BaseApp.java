/*
 * Application class built on TinkerApplication that publishes itself through the static mBaseApp
 * when onCreate runs, so code without a Context, such as NetManager's response handler, can reach
 * resources and show toasts.
 */
package android.pmeeting.commonbase;

import com.tencent.tinker.loader.app.TinkerApplication;

public class BaseApp extends TinkerApplication {
    public static BaseApp mBaseApp;

    public boolean isNeedChangeTW = false;

    protected BaseApp(int tinkerFlags) {
        super(tinkerFlags);
    }

    protected BaseApp(int tinkerFlags, String delegateClassName, String loaderClassName, boolean tinkerLoadVerifyFlag) {
        super(tinkerFlags, delegateClassName, loaderClassName, tinkerLoadVerifyFlag);
    }

    protected BaseApp(int tinkerFlags, String delegateClassName) {
        super(tinkerFlags, delegateClassName);
    }

    @Override
    public void onCreate() {
        // Assigned before super.onCreate, so anything super.onCreate triggers already sees a
        // non-null mBaseApp; before onCreate runs the field is null.
        mBaseApp = this;
        super.onCreate();
    }
}
