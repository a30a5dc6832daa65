/*
 * Base type for turning a JSON string into a value of type T.
 */
package cc.evrotra.xiaozhibo.xzbnet;

/**
 * 数据解析
 */
public abstract class XzbBaseParser<T> {
	public abstract T parseJSON(String json);
}
