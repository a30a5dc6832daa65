/*
 * Entry point for HTTP calls: request picks doGet or doPost from the RequestConfig method. Those
 * methods sign the parameters, hand the request to VolleyClient and relay the outcome to the
 * caller's ResponseCallback. signParams drops blank values, adds token, timestamp, an upper-cased
 * digest of the sorted query and a locale-based language code, and saves that code in Prefs.
 * Failures reach the caller's onError and are also posted to a per-request ResponseHandler, which
 * shows a toast through BaseApp.mBaseApp.
 */
package android.pmeeting.commonbase.net;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.pmeeting.commonbase.BaseApp;
import android.pmeeting.commonbase.R;
import android.pmeeting.commonbase.util.CommonUtils;
import android.pmeeting.commonbase.util.DeviceUtils;
import android.pmeeting.commonbase.util.DialogHelper;
import android.pmeeting.commonbase.util.Prefs;
import android.pmeeting.commonbase.util.UserSession;
import android.support.annotation.RequiresApi;
import android.upedu.netutil.base.BaseBean;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Description: to handle net request
 */
public class NetManager {

    private static NetManager instance;

    private static Dialog loadingDialog;

    public static NetManager getInstance() {
        if (instance == null) {
            instance = new NetManager();
        }
        return instance;
    }

    /**
     * ResponseHandler uses Handler's no-argument constructor, so it binds to the calling thread's
     * Looper; calling request on a thread without one throws before any network work. Exceptions
     * thrown while building or queuing the request, for example VolleyClient not being
     * initialised, are caught here and shown as the data-error toast, without calling the caller's
     * onError; callback failures that happen later on delivery are not caught here.
     */
    public <T> void request(RequestConfig config, final ResponseCallback<T> callback) {
        Message message = Message.obtain();
        final ResponseHandler handler = new ResponseHandler(config.context);
        try {
            switch (config.getMethod()) {
                case RequestConfig.GET:
                    doGet(config, callback, handler);
                    break;
                case RequestConfig.POST:
                    doPost(config, callback, handler);
                    break;
                case RequestConfig.UPLOAD_IMG:
                    doUpload(config, callback, handler);
                    break;
            }
        } catch (Exception e) {
            message.what = ApiUrls.MSG_DATA_ERROR;
            e.printStackTrace();
            handler.sendMessage(message);
        }
    }

    /**
     * do get request
     */
    private <T> void doGet(final RequestConfig config, final ResponseCallback<T> callback, final ResponseHandler handler) {
        // Values are signed unencoded and only then URL-encoded; with params {b=2, a=x y} the
        // query reads a=x+y&b=2&language=...&sign=...&timestamp=...&token=..., keys in sorted
        // order.
        String params = "";
        if (config.params != null && !config.params.isEmpty()) {
            Map<String, String> query = signParams(config.params);
            params = buildQuery(encodeValues(query));
        }
        // config.url is rewritten in place, so sending the same config again appends the
        // parameters a second time; "&" is used when the URL already contains "?".
        if (params.length() > 0) {
            if (-1 == config.url.indexOf("?")) {
                config.url += "?" + params;
            } else {
                config.url += "&" + params;
            }
            // Logs only the part before "?", so the token and sign are not written to the log.
            Log.e("NetUtil", config.url.substring(0, config.url.indexOf("?")));
        }

        VolleyClient.get(config, new ResultCallback<T>() {
            @Override
            public void onSuccess(T object) {
                if (object instanceof BaseBean) {
                    BaseBean bean = (BaseBean) object;
                }
                callback.onSuccess(object);
            }

            @Override
            public void onError(String msg) {
                // The caller's onError runs first, then a toast message with the given text, or
                // the request_error string when msg is blank.
                callback.onError();
                Message message = Message.obtain();
                message.what = ApiUrls.MSG_ERROR;
                if (CommonUtils.isBlank(msg)) {
                    message.obj = config.context.getString(R.string.request_error);
                } else {
                    message.obj = msg;
                }
                handler.sendMessage(message);
            }
        });
    }

    /**
     * to do post request
     */
    private <T> void doPost(final RequestConfig config, final ResponseCallback<T> callback, final ResponseHandler handler) {
        // The two paths are matched as substrings anywhere in the URL and are sent with their
        // params unsigned; every other POST is signed, a null map being replaced by
        // ApiParams.newStringMap(), and the signed map replaces config.params so VolleyClient.post
        // sends it as the form body.
        if (!config.url.contains("cvtouch/v1/loginRegister") && !config.url.contains("cvtouch/v1/cvtouchLogout")) {
            Map<String, String> query = config.params == null ? ApiParams.newStringMap() : config.params;
            // sign params
            config.params = signParams(query);
        }

        Log.e("NetUtil", config.url);

        VolleyClient.post(config, new ResultCallback<T>() {
            @Override
            public void onSuccess(T object) {
                BaseBean bean = null;
                if (object instanceof BaseBean) {
                    bean = (BaseBean) object;
                }
                checkToken(bean, config);
                callback.onSuccess(object);
            }

            @Override
            public void onError(String msg) {
                callback.onError();
                Message message = Message.obtain();
                message.what = ApiUrls.MSG_ERROR;
                if (CommonUtils.isBlank(msg)) {
                    message.obj = config.context.getString(R.string.request_error);
                } else {
                    message.obj = msg;
                }
                handler.sendMessage(message);
            }
        });
    }

    private void checkToken(final BaseBean bean, RequestConfig config) {
        if (bean != null && !Boolean.valueOf(bean.getSuccess())) {
            config.context.getString(R.string.token_failure).equals(bean.getMessage());
        }
    }


    /**
     * to upload file
     */
    private void doUpload(RequestConfig config, ResponseCallback callback, ResponseHandler handler){

    }

    /**
     * cancel requests with the given tag
     */
    public void cancel(String tag) {
        // Tags are set from RequestConfig.getAppName in VolleyClient.addRequest, so only requests
        // whose app name equals tag are cancelled.
        VolleyClient.cancelAll(tag);
    }

    /**
     * add token, timestamp, sign and language to params
     */
    @RequiresApi(api = 21)
    public static Map<String, String> signParams(Map<String, String> param) {
        // Works on a filtered copy, so the caller's map is left unchanged and blank values never
        // enter the signed string.
        Map<String, String> params = NetManager.filterEmptyValues(param);
        params.put("token", UserSession.getToken());
        // Seconds since the epoch: 1700000000123 ms becomes "1700000000".
        params.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        // The digest covers the sorted key=value string of the filtered params plus token and
        // timestamp; language is added afterwards and is not part of the signed string.
        params.put("sign", DeviceUtils.digest(buildQuery(params), "UTF-8").toUpperCase());
        // English locales give "en"; a TW or HK country gives "zh_tw" unless the display name
        // contains 简体中文; everything else, including other languages such as French, gives "zh_cn".
        // The chosen value is also stored in Prefs under "language".
        if ("en".equals(Locale.getDefault().getLanguage())) {
            params.put("language", "en");
            Prefs.getInstance().put("language", "en");
        } else {
            if (("TW".equals(Locale.getDefault().getCountry()) || "HK".equals(Locale.getDefault().getCountry()) ) &&
                    !Locale.getDefault().getDisplayName().contains("简体中文"))  {
                params.put("language", "zh_tw");
                Prefs.getInstance().put("language", "zh_tw");
            } else {
                params.put("language", "zh_cn");
                Prefs.getInstance().put("language", "zh_cn");
            }
        }
        return params;
    }

    /**
     * filter request params
     */
    public static Map<String, String> filterEmptyValues(Map<String, String> t) {
        // Returns a new HashMap holding only the entries whose value CommonUtils.isBlank reports
        // as not blank; the input map is not modified.
        Map<String, String> m = new HashMap<>();
        String[] keys = t.keySet().toArray(new String[0]);
        for (String key : keys) {
            if (!CommonUtils.isBlank(t.get(key))) {
                m.put(key, t.get(key));
            }
        }
        return m;
    }

    /**
     * Encodes each value as UTF-8 form data into a new map (space becomes +, & becomes %26); keys
     * are left raw.
     */
    private static Map<String, String> encodeValues(Map<String, String> params) {
        Map<String, String> m = new HashMap<>();
        for (Map.Entry<String, String> e : params.entrySet()) {
            try {
                m.put(e.getKey(), e.getValue() == null ? null : URLEncoder.encode(e.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException ex) {
                m.put(e.getKey(), e.getValue());
            }
        }
        return m;
    }

    /**
     * join params sorted by key
     */
    public static String buildQuery(Map<String, String> params) {
        // Keys are sorted in natural String order (uppercase before lowercase), so the output does
        // not depend on map iteration order: {b=2, a=1} gives "a=1&b=2" and an empty map gives "".
        // Values are neither encoded nor escaped here, and a null value prints as "null".
        Object[] keys = params.keySet().toArray();
        Arrays.sort(keys);
        boolean first = true;
        StringBuilder query = new StringBuilder();
        for (Object k : keys) {
            if (first) {
                first = false;
            } else {
                query.append("&");
            }

            query.append(k).append("=").append(params.get(k));
        }
        return query.toString();
    }

    @SuppressLint("HandlerLeak")
    protected class ResponseHandler extends Handler {

        final Context context;

        public ResponseHandler(Context context) {
            this.context = context;
        }

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case ApiUrls.MSG_CHECK_NET:
                    DialogHelper.showToast(BaseApp.mBaseApp, BaseApp.mBaseApp.getString(R.string.check_net_msg));
                    break;
                case ApiUrls.MSG_EXCEPTION_TIMEOUT:
                    DialogHelper.showToast(BaseApp.mBaseApp, BaseApp.mBaseApp.getString(R.string.request_exception));
                    break;
                case ApiUrls.MSG_DATA_ERROR:
                    DialogHelper.showToast(BaseApp.mBaseApp, BaseApp.mBaseApp.getString(R.string.request_data_error));
                    break;
                case ApiUrls.MSG_ERROR:
                    // doGet and doPost always set a String in obj for this code.
                    DialogHelper.showToast(BaseApp.mBaseApp, (String) msg.obj);
                    break;
                default:
                    break;
            }
        }

    }

}
