/*
 * Parser2 that deserializes JSON into the constructor's class with a new Gson each call,
 * unchecked-cast to T.
 */
package android.pmeeting.commonbase.net;

import com.google.gson.Gson;

public class GsonParser<T> extends Parser2<T> {

    private final Class clazz;

    public GsonParser(Class clazz) {
        this.clazz = clazz;
    }

    @Override
    public T parse(String info) {
        Gson g = new Gson();
        return (T) g.fromJson(info, this.clazz);
    }
}
