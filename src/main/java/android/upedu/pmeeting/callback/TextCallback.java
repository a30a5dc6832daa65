/*
 * Receives a text result through onText; onEmpty is an optional no-op hook.
 */
package android.upedu.pmeeting.callback;

public abstract class TextCallback {
    public abstract void onText(String text);

    public void onEmpty() {
    }
}
