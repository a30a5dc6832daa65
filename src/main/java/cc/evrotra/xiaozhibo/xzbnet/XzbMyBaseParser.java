/*
 * Parses JSON with a new Gson into the class given at construction, then casts the result
 * unchecked to T.
 */
package cc.evrotra.xiaozhibo.xzbnet;

import com.google.gson.Gson;

/**
 * Gson解析为指定的类
 */
public class XzbMyBaseParser<T> extends XzbBaseParser<T> {
	private final Class clazz;

	public XzbMyBaseParser(Class clazz) {
		this.clazz = clazz;
	}

	@Override
	public T parseJSON(String json) {
		return (T) new Gson().fromJson(json, clazz);
	}
}
