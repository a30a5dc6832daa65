/*
 * Callback with two outcomes: onSuccess receives a typed result and onError an error string.
 */
package android.pmeeting.commonbase.net;

public interface ResultCallback<T> {

	public void onSuccess(T data);

	public void onError(String data);

}
