package android.upedu.pmeeting.callback;

/**
 * Signaling login result: onStart after login succeeded, onStop after it failed.
 */
public interface StateCallback {
    void onStart();

    void onStop();
}
