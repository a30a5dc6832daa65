/*
 * Listener called with the current keyword each time it changes.
 */
package android.upedu.pmeeting.callback;

public interface KeywordCallback {
    void onKeywordChanged(String keyword);
}
