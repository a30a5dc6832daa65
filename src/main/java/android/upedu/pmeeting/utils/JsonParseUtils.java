/*
 * Parses JSON object text with org.json, throwing JSONException when the text is not an object.
 */
package android.upedu.pmeeting.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonParseUtils {
    public static JSONObject parseObject(String json) throws JSONException {
        return new JSONObject(json);
    }
}
