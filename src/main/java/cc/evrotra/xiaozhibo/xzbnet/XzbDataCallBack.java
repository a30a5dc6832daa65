/*
 * Receives a typed result; overriding onFail is optional because its default does nothing.
 */
package cc.evrotra.xiaozhibo.xzbnet;

/**
 * 数据请求回调
 */
public abstract class XzbDataCallBack<T> {
	public abstract void onSuccess(T data);

	public void onFail() {
	}
}
