/*
 * Callback pair for a request: the typed result, or a failure message.
 */
package cc.evrotra.xiaozhibo.xzbnet;

/**
 * Volley请求回调
 */
public interface XzbRequestCallBack<T> {
	void onSuccess(T data);

	void onFail(String msg);
}
