/*
 * Wraps Volley so that GET and POST string requests described by an XzbRequestVO are sent,
 * non-empty responses are parsed with that object's parser, and the result or an error message is
 * handed to an XzbRequestCallBack. getInstance must run once with a Context before any request,
 * because it builds the static queue that enqueue and cancelAll use. The enqueue method applies
 * the timeout, retry, cache and tag settings from the request object before queuing. The post
 * method also checks connectivity before queuing.
 */
package cc.evrotra.xiaozhibo.xzbnet;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cc.evrotra.xiaozhibo.R;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Map;

/**
 * @des 封装的Volley网络请求工具类
 */
public class XzbHttpUtils {
	/**
	 * Static so get, post, enqueue and cancelAll can reach it without holding the instance; it
	 * stays null until getInstance has run.
	 */
	private static RequestQueue mQuequ;
	private static XzbHttpUtils instance;
	
	private XzbHttpUtils(Context context) {
		mQuequ = Volley.newRequestQueue(context);
	}
	
	/**
	 * Double-checked locking means only the first call's context builds the queue, and later calls
	 * change nothing.
	 */
	public static void getInstance(Context context) {
		if (instance == null) {
			synchronized (XzbHttpUtils.class) {
				if (instance == null) {
					instance = new XzbHttpUtils(context);
				}
			}
		}
	}
	
	/**
	 * 
	 * @Description 请求网络数据.
	 */
	public static <T> void get(final XzbRequestVO mXzbRequestVO, final XzbRequestCallBack<T> callBack) {
		StringRequest mStringRequest = new StringRequest(Request.Method.GET, mXzbRequestVO.requestUrl, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				XzbBaseParser<?> jsonParser = mXzbRequestVO.jsonParser;
				// A null or empty body is reported as a failure with a localized message;
				// otherwise the parser's output is cast to T for the callback.
				if (!StringUtil.isEmpty(response)) {
					Object parseJSON = jsonParser.parseJSON(response);
					callBack.onSuccess((T) parseJSON);
				} else {
					callBack.onFail(mXzbRequestVO.context.getString(R.string.get_data_fail));
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError e) {
				if (callBack != null) {
					callBack.onFail(e.toString());
				}
			};
		}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return super.getHeaders();
			}
		};
		enqueue(mStringRequest, mXzbRequestVO);
	}

	/**
	 * 使用Post方式通过Volley框架请求网络.
	 */
	public static <T> void post(final XzbRequestVO mXzbRequestVO, final XzbRequestCallBack<T> callBack) {
		StringRequest mStringRequest = new StringRequest(Request.Method.POST, mXzbRequestVO.requestUrl, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				XzbBaseParser<?> jsonParser = mXzbRequestVO.jsonParser;
				if (!StringUtil.isEmpty(response)) {
					Object parseJSON = jsonParser.parseJSON(response);
					callBack.onSuccess((T) parseJSON);
				} else {
					callBack.onFail(mXzbRequestVO.context.getString(R.string.get_data_fail));
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError e) {
				callBack.onFail(e.toString());
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Without a data map, Volley's default parameters are used; otherwise the map's
				// entries are sent as the POST form fields.
				if (mXzbRequestVO.requestDataMap == null) {
					return super.getParams();
				} else {
					return mXzbRequestVO.requestDataMap;
				}
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return super.getHeaders();
			}
		};
		// With no connected network the request is never queued. A failure is reported only when
		// the static isToast flag is false; otherwise the callback is not called.
		if (!hasConnectedNetwork(mXzbRequestVO.context)) {
			if (!XzbRequestVO.isToast) {
				callBack.onFail(mXzbRequestVO.context.getString(R.string.no_net));
			}
		} else {
			enqueue(mStringRequest, mXzbRequestVO);
		}
	}
	
	/**
	 * 
	 * @Description 把添加的通过调用本类的get/post的需要处理的内容,加入Queue.
	 */
	private static void enqueue(Request request, XzbRequestVO requestVO) {
		if (mQuequ == null) {
			throw new UnsupportedOperationException(requestVO.context.getString(R.string.request_queue_no_init));
		} else {
			// at least one retry
			int max_retries;
			// Retries never drop below one: a value of 0 or 1 gives 1, and 3 gives 3.
			if (requestVO.getMaxNumRetries() > 1) {
				max_retries = requestVO.getMaxNumRetries();
			} else {
				max_retries = 1;
			}
			// Each attempt waits 5000 ms, and the backoff multiplier of 1.0 keeps later attempts
			// at 5000 ms too.
			request.setRetryPolicy(new DefaultRetryPolicy(XzbConstantsOnline.TIMEOUT, max_retries, 1.0f));
			request.setShouldCache(requestVO.isSaveLocal);
			// The tag is set only when non-empty, which is what lets cancelAll find the request.
			if (!StringUtil.isEmpty(requestVO.getTag())) {
				request.setTag(requestVO.getTag());
			}
			mQuequ.add(request);
		}
	}
	
	/**
	 * 
	 * @Description 通过tag去取消不需要处理的网络请求.
	 */
	public static void cancelAll(String tag) {
		// Needs the queue from getInstance, since mQuequ is null before then.
		mQuequ.cancelAll(tag);
	}

	/**
	 * 判断WiFi网络是否可用
	 */
	public static boolean isWifiConnected(Context context) {
		if (context != null) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (networkInfo != null) {
				// This checks only the WiFi entry, and it tests availability rather than an
				// established connection.
				return networkInfo.isAvailable();
			}
		}
		return false;
	}
	
	/**
	 * 判断网络是否可用
	 */
	public static boolean hasConnectedNetwork(Context context) {
		// Scans every network and returns true at the first one in the CONNECTED state, or false
		// when the manager or the list is null.
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo[] allNetworkInfo = null;
		if (connectivityManager != null) {
			allNetworkInfo = connectivityManager.getAllNetworkInfo();
		}
		if (allNetworkInfo != null) {
			int size = allNetworkInfo.length;
			for (int i = 0; i < size; ++i) {
				if (allNetworkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}
		}
		return false;
	}
}
