/*
 * Turns a reply body into T, throwing JsonParserException when it cannot.
 */
package android.upedu.netutil.base;

import android.upedu.netutil.net.JsonParserException;

public abstract class BaseParser<T> {
    public abstract T parseJSON(String message) throws JsonParserException;
}
