/*
 * Wraps one Volley RequestQueue kept in a static field. init must run before any get, post or
 * cancelAll, because addRequest throws and cancelAll fails without the queue. get and post build
 * StringRequests whose response body is parsed by the Parser2 in config.callback and passed to a
 * ResultCallback. post also sends config.params as form fields and checks connectivity before
 * queuing. addRequest applies the timeout, retry, cache and tag settings shared by both.
 */
package android.pmeeting.commonbase.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.pmeeting.commonbase.R;
import android.pmeeting.commonbase.util.CommonUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Map;

public class VolleyClient {

    private static VolleyClient instance;
    private static RequestQueue queue;

    private VolleyClient(Context context) {
        // Only assigns the static queue; init creates the instance at most once, so later init
        // calls with another context are ignored.
        queue = Volley.newRequestQueue(context);
    }

    public static void init(Context context) {
        if (instance == null) {
            synchronized (VolleyClient.class) {
                if (instance == null) {
                    instance = new VolleyClient(context);
                }
            }
        }
    }

    public static <T> void get(final RequestConfig config, final ResultCallback<T> callback) {
        StringRequest request = new StringRequest(Request.Method.GET, config.url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // config.callback holds the Parser2 for the body and must be non-null whenever a
                // non-blank response arrives; a blank body goes to onError with the request_error
                // text instead.
                Parser2 parser = config.callback;
                if (!CommonUtils.isBlank(response)) {
                    T msg = (T) parser.parse(response);
                    callback.onSuccess(msg);
                } else {
                    callback.onError(config.context.getString(R.string.request_error));
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null) {
                    // The text is VolleyError.toString(), the error class name plus any message,
                    // which NetManager then shows as the toast text.
                    callback.onError(error.toString());
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return super.getHeaders();
            }
        };
        addRequest(request, config);
    }

    public static <T> void post(final RequestConfig config, final ResultCallback<T> callback) {

        StringRequest request = new StringRequest(Request.Method.POST, config.url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Parser2 parser = config.callback;
                if (!CommonUtils.isBlank(response)) {
                    T msg = (T) parser.parse(response);
                    callback.onSuccess(msg);
                } else {
                    callback.onError(config.context.getString(R.string.request_error));
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onError(error.toString());
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // With null params Volley's default body is used; otherwise the map signed by
                // NetManager.doPost is sent form-encoded.
                if (config.params == null) {
                    return super.getParams();
                }
                return (Map<String, String>) config.params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return super.getHeaders();
            }
        };

        // Only POST checks connectivity. When offline and RequestConfig.debug is false, the caller
        // gets net_unuse through onError; with debug true, nothing is called back and the request
        // is never queued.
        if (!isNetworkConnected(config.context)) {
            if (!RequestConfig.debug){
                callback.onError(config.context.getString(R.string.net_unuse));
            }
        } else {
            addRequest(request, config);
        }


    }

    /**
     * add request to queue
     */
    private static void addRequest(Request request, RequestConfig config) {
        // A null queue means init has not run; the exception propagates to NetManager.request,
        // which catches it and shows the data-error toast.
        if (queue == null) {
            throw new UnsupportedOperationException(config.context.getString(R.string.request_queue_uninit));
        }

        // at least one retry
        int retryCount = config.getRetryCount() <= 1 ? 1 : config.getRetryCount();
        request.setRetryPolicy(new DefaultRetryPolicy(5000, retryCount, 1.0f));
        // Whether Volley may cache the response follows config.showProgress.
        request.setShouldCache(config.showProgress);
        // The tag is the app name that NetManager.cancel matches; a request with a blank app name
        // gets no tag and cannot be cancelled by tag.
        if (!CommonUtils.isBlank(config.getAppName())) {
            request.setTag(config.getAppName());
        }
        queue.add(request);
    }

    /**
     * cancel requests
     * @param tag tag of request
     */
    public static void cancelAll(String tag) {
        // Throws NullPointerException if init has not run, since queue is still null.
        queue.cancelAll(tag);
    }

    /**
     * check wifi
     * @return if true indicates wifi is available
     */
    public static boolean isWifiAvailable(Context context) {
        // Returns false for a null context; isAvailable reports whether Wi-Fi could connect, not
        // that it is connected now.
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            return wifiInfo != null && wifiInfo.isAvailable();
        }
        return false;
    }

    /**
     * check net
     * @return if true indicates net is online
     */
    public static boolean isNetworkConnected(Context context) {
        // Returns true as soon as any network reports CONNECTED; unlike isWifiAvailable, a null
        // context throws NullPointerException here.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            NetworkInfo[] networkInfo = manager.getAllNetworkInfo();
            if (networkInfo != null) {
                for (int i =0 ;i<networkInfo.length;i++) {
                    if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

}
