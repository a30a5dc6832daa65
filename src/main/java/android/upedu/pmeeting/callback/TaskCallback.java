package android.upedu.pmeeting.callback;

/**
 * Permission request result: onExecute when granted, onFinish or shouldCancel when refused.
 */
public abstract class TaskCallback {
    public abstract void onExecute();

    public void onFinish() {
    }

    public boolean shouldCancel() {
        return false;
    }
}
