/*
 * Result callback: onSuccess is required, onFail defaults to doing nothing.
 */
package android.upedu.netutil.interfaces;

public abstract class DataCallBack<T> {
    public abstract void onSuccess(T data);

    public void onFail() {
    }
}
