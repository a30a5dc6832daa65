/*
 * Receives the boolean outcome of FileApi.checkFileStat for a record.
 */
package android.upedu.filetransfer.listener;

public interface StatCheckListener {

    public void onCheckResult(boolean result);
}
