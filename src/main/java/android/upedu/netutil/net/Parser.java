/*
 * Parses JSON with Gson into the class given to the constructor. Any error becomes a
 * JsonParserException with a localized message.
 */
package android.upedu.netutil.net;

import android.upedu.netutil.R;
import android.upedu.netutil.base.BaseParser;

import com.google.gson.Gson;

/**
 * 为了用法简便曾写的继承类
 */
public class Parser<T> extends BaseParser<T> {
    private final Class clazz;

    public Parser(Class clazz) {
        this.clazz = clazz;
    }

    @Override
    public T parseJSON(String message) throws JsonParserException {
        try {
            Gson gson = new Gson();
            T bean = (T) gson.fromJson(message, clazz);
            return bean;
        } catch (Exception e) {
            e.printStackTrace();
            // Building this message needs NetUtil to hold an InitializeCallBack with a context.
            throw new JsonParserException(NetUtil.getInstance().getInitializeCallBack().getContext().getString(R.string.nu_text_msg_parserexception));
        }
    }
}
