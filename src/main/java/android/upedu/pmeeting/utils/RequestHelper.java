/*
 * Static URL fetch entry point, plus the callback interface that receives its string result.
 */
package android.upedu.pmeeting.utils;

public class RequestHelper {

    public static void fetchUrl(final String url, final ResultCallback callback) {

    }

    public interface ResultCallback {

        void onResult(String result);
    }
}
