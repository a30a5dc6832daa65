/*
 * Caller-side result hook: onSuccess is required, onError does nothing unless overridden.
 */
package android.pmeeting.commonbase.net;

public abstract class ResponseCallback<T> {

    public abstract void onSuccess(T result);

    public void onError() {

    }
}
