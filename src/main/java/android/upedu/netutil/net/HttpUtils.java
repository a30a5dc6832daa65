/*
 * Sends GET and POST requests through a shared Volley queue. Each string response is parsed with
 * the request's JSON parser and reported to a RequestCallBack, and successful bodies are stored in
 * a disk cache keyed by the request's cache URL. When the device is offline, the cached body is
 * parsed instead. That happens directly when the request allows local data, or otherwise after the
 * app's initialize callback declines to handle the failure. enqueue applies timeout, retry count,
 * Volley caching and tag before adding a request, and cancelAll removes requests by that tag. The
 * queue and cache are static, created once by getInstance and used by the rest of the class.
 */
package android.upedu.netutil.net;

import android.content.Context;
import android.text.TextUtils;
import android.upedu.netutil.R;
import android.upedu.netutil.base.BaseBean;
import android.upedu.netutil.base.BaseBeanV2;
import android.upedu.netutil.base.BaseParser;
import android.upedu.netutil.cache.DiskLruCacheHelper;
import android.upedu.netutil.interfaces.RequestCallBack;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.IOException;
import java.util.Map;

/**
 * Holds the single Volley queue and disk cache as static fields. getInstance must run first, or enqueue
 * throws and cancelAll fails on a null queue.
 */
class HttpUtils {
	/**
	 * Set only by getInstance, and read only there for its null check.
	 */
	private static HttpUtils instance;
	private static RequestQueue mQuequ;
	private static final String  DIR_NAME = "EvrotraCache";
	/**
	 * Stays null if the cache directory cannot be opened. readFromDisk then returns "" and
	 * saveToDisk discards writes, so the class behaves as if the cache were empty.
	 */
	private static DiskLruCacheHelper cacheHelper;

	private HttpUtils(Context context) {
		mQuequ = Volley.newRequestQueue(context);
		try {
			cacheHelper = new DiskLruCacheHelper(context, DIR_NAME);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The double-checked lock lets concurrent first calls build the queue and cache once. Later
	 * calls, even with another Context, change nothing.
	 */
	static void getInstance(Context context) {
		if (instance == null) {
			synchronized (HttpUtils.class) {
				if (instance == null) {
					instance = new HttpUtils(context);
				}
			}
		}
	}

	public static <T> void get(final RequestVO mRequestVO,
			final RequestCallBack<T> mCallBack) {

		// Offline with local data allowed: the answer comes from the cache alone and no request is
		// built.
		if (!Utils.hasConnectedNetwork(NetUtil.getInstance()
				.getInitializeCallBack().getContext())
				&& mRequestVO.isUseLocal) {
			String datastring = readFromDisk(mRequestVO.cacheUrl);
			if (!TextUtils.isEmpty(datastring)) {
				if (!Utils.isEmpty(datastring)) {
					T mData = null;
					try {
						mData = (T) mRequestVO.jsonParser
								.parseJSON(datastring);
					} catch (JsonParserException e) {
						e.printStackTrace();
					}
					if (mData != null) {
						// Cached data is delivered with a null bean, while network results pass
						// the parsed BaseBean or BaseBeanV2 as the second argument.
						mCallBack.onSuccess(mData, null);
						return;
					}

				}
			}

			// Reached when the cache is empty, doesn't parse or the parser returns null.
			mCallBack.onFail(null);
			return;
		}
		StringRequest mRequest = new StringRequest(Request.Method.GET,
				mRequestVO.requestUrl, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						BaseParser<?> parsers = mRequestVO.jsonParser;
						if (!Utils.isEmpty(response)) {
							T mData = null;
							try {
								// A parse failure goes to NetUtil's onFail with code -2 and
								// returns, so mCallBack gets neither onSuccess nor onFail for this
								// response.
								mData = (T) parsers.parseJSON(response);
							} catch (JsonParserException e) {
								e.printStackTrace();
								NetUtil.getInstance().onFail(-2, e.getMessage());
								return;
							}
							if (mData instanceof BaseBean) {
								BaseBean mBaseBean = (BaseBean) mData;
								// The callback gets the data whatever the success flag says; the
								// flag only decides caching. Boolean.valueOf is true only for
								// "true" in any letter case, so "1" or "yes" is delivered but not
								// cached.
								mCallBack.onSuccess(mData, mBaseBean);
								if (!Utils.isEmpty(mBaseBean.getSuccess())) {

									boolean isSuccess = Boolean.valueOf(mBaseBean.getSuccess());
									if (isSuccess) {
										saveToDisk(mRequestVO.cacheUrl, response,
												mRequestVO.isSaveLocal);

									}
								}
							} else if (mData instanceof BaseBeanV2) {
								BaseBeanV2 mBaseBeanV2 = (BaseBeanV2) mData;
								mCallBack.onSuccess(mData, mBaseBeanV2);
								if (!Utils.isEmpty(mBaseBeanV2.getSuccess())) {

									// BaseBeanV2 marks success with the number 0; any other number
									// is delivered but not cached.
									int success = Integer.valueOf(mBaseBeanV2.getSuccess());
									if (success == 0) {
										saveToDisk(mRequestVO.cacheUrl, response,
												mRequestVO.isSaveLocal);

									}
								}
							} else if (mData != null) {
								// Types with no success flag are cached whenever they parse to
								// non-null.
								mCallBack.onSuccess(mData, null);
								saveToDisk(mRequestVO.cacheUrl, response,
										mRequestVO.isSaveLocal);
							} else {
								mCallBack.onFail(NetUtil.getInstance()
										.getInitializeCallBack().getContext()
										.getString(R.string.nu_text_msg_failed));
							}
						} else {
							mCallBack.onFail(NetUtil.getInstance()
									.getInitializeCallBack().getContext()
									.getString(R.string.nu_text_msg_failed));
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						if (mCallBack != null) {
							mCallBack.onFail(null);
						}
					}
				}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return super.getHeaders();
			}

		};

		// Connectivity is checked again here; the else branch means offline with isUseLocal false.
		if (Utils.hasConnectedNetwork(NetUtil.getInstance()
				.getInitializeCallBack().getContext())) {
			enqueue(mRequest, mRequestVO);
		} else {
			if (mRequestVO.showErrToast) {
				// The cache is read only when onFailCallBack(0, null) returns false. When it
				// returns true, or showErrToast is false, no mCallBack method runs.
				if (!NetUtil.getInstance().getInitializeCallBack()
						.onFailCallBack(0, null)) {

					String datastring = readFromDisk(mRequestVO.cacheUrl);
					if (!Utils.isEmpty(datastring)) {
						T mData = null;
						try {
							mData = (T) mRequestVO.jsonParser
									.parseJSON(datastring);
						} catch (JsonParserException e) {
							e.printStackTrace();
							NetUtil.getInstance().onFail(-2, e.getMessage());
							return;
						}
						if (mData != null) {
							mCallBack.onSuccess(mData, null);
							return;
						}
					}
					mCallBack.onFail(null);
				}

			}

		}

	}

	/**
	 * Returns "" when the cache was never opened or the read throws; otherwise it returns what
	 * getAsString gives for the key, and callers test that for emptiness.
	 */
	static String readFromDisk(String cacheUrl) {
		try {
			return (cacheHelper != null ) ? cacheHelper.getAsString(cacheUrl) : "";
		} catch (Exception e) {
			return "";
		}
	}
	
	private static void saveToDisk(String cacheUrl, String response,
			boolean isSaveLocal) {
		// Writes only when the cache exists and the request opted into local saving. The raw
		// response string is stored and parsed again on read.
		if (cacheHelper != null) {
			if (isSaveLocal)
				cacheHelper.put(cacheUrl, response);
		}

	}

	/**
	 * Same flow as get, except the request is a POST whose form fields come from requestDataMap.
	 */
	static <T> void post(final RequestVO mRequestVO,
			final RequestCallBack<T> mCallBack) {

		if (!Utils.hasConnectedNetwork(NetUtil.getInstance()
				.getInitializeCallBack().getContext())
				&& mRequestVO.isUseLocal) {
			String datastring = readFromDisk(mRequestVO.cacheUrl);
			if (!Utils.isEmpty(datastring)) {
				T mData = null;
				try {
					mData = (T) mRequestVO.jsonParser.parseJSON(datastring);
				} catch (JsonParserException e) {
					e.printStackTrace();
				}
				if (mData != null) {
					mCallBack.onSuccess(mData, null);
					return;
				}
			}

			mCallBack.onFail(null);
			return;
		}

		StringRequest mRequest = new StringRequest(Request.Method.POST,
				mRequestVO.requestUrl, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						BaseParser<?> parsers = mRequestVO.jsonParser;
						if (!Utils.isEmpty(response)) {
							T mData = null;
							try {
								mData = (T) parsers.parseJSON(response);
							} catch (JsonParserException e) {
								e.printStackTrace();
								NetUtil.getInstance().onFail(-2, e.getMessage());
								return;
							}
							if (mData instanceof BaseBean) {
								BaseBean mBaseBean = (BaseBean) mData;
								mCallBack.onSuccess(mData, mBaseBean);
								if (!Utils.isEmpty(mBaseBean.getSuccess())) {

									boolean isSuccess = Boolean.valueOf(mBaseBean.getSuccess());
									if (isSuccess) {
										saveToDisk(mRequestVO.cacheUrl, response,
												mRequestVO.isSaveLocal);

									}
								}
							} else if (mData instanceof BaseBeanV2) {
								BaseBeanV2 mBaseBeanV2 = (BaseBeanV2) mData;
								mCallBack.onSuccess(mData, mBaseBeanV2);
								if (!Utils.isEmpty(mBaseBeanV2.getSuccess())) {

									int success = Integer.valueOf(mBaseBeanV2.getSuccess());
									if (success == 0) {
										saveToDisk(mRequestVO.cacheUrl, response,
												mRequestVO.isSaveLocal);

									}
								}
							} else if (mData != null) {
								mCallBack.onSuccess(mData, null);
								saveToDisk(mRequestVO.cacheUrl, response,
										mRequestVO.isSaveLocal);
							} else {
								mCallBack.onFail(NetUtil.getInstance()
										.getInitializeCallBack().getContext()
										.getString(R.string.nu_text_msg_failed));
							}

						} else {
							mCallBack.onFail(NetUtil.getInstance()
									.getInitializeCallBack().getContext()
									.getString(R.string.nu_text_msg_failed));
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mCallBack.onFail(null);
					}
				}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return super.getHeaders();
			}

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// POST表单参数，未设置时使用默认值
				return mRequestVO.requestDataMap == null ? super.getParams()
						: mRequestVO.requestDataMap;
			}

		};

		if (Utils.hasConnectedNetwork(NetUtil.getInstance()
				.getInitializeCallBack().getContext())) {
			enqueue(mRequest, mRequestVO);
		} else {
			if (mRequestVO.showErrToast) {
				if (!NetUtil.getInstance().getInitializeCallBack()
						.onFailCallBack(0, null)) {

					String datastring = readFromDisk(mRequestVO.cacheUrl);
					if (!Utils.isEmpty(datastring)) {
						T mData = null;
						try {
							mData = (T) mRequestVO.jsonParser
									.parseJSON(datastring);
						} catch (JsonParserException e) {
							e.printStackTrace();
							NetUtil.getInstance().onFail(-2, e.getMessage());
							return;
						}
						if (mData != null) {
							mCallBack.onSuccess(mData, null);
							return;
						}
					}

					mCallBack.onFail(null);
				}

			}

		}

	}

	private static void enqueue(Request request, RequestVO mRequestVO) {
		// Reached when getInstance has not run. The message is read through NetUtil's context, so
		// NetUtil must already be set up.
		if (mQuequ == null) {
			throw new UnsupportedOperationException(NetUtil.getInstance()
					.getInitializeCallBack().getContext()
					.getString(R.string.nu_text_unsupported_operation));
		}

		// The retry count is getMaxNumRetries when above 1, else 1: a request asking for 0 gets 1,
		// one asking for 3 gets 3. With the default backoff multiplier of 1, the 15000 ms timeout
		// grows to 30000 ms on the first retry.
		int maxNumRetries = 1;
		int maxRetries = mRequestVO.getMaxNumRetries();
		if (maxRetries > 1)
			maxNumRetries = maxRetries;
		request.setRetryPolicy(new DefaultRetryPolicy(
				15000,// 默认超时时间，应设置一个稍微大点儿的
				maxNumRetries,// 默认最大尝试次数
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// Volley's own HTTP response cache follows the same isSaveLocal flag that controls the
		// disk cache.
		request.setShouldCache(mRequestVO.isSaveLocal);
		// Requests with an empty tag get none, so cancelAll cannot reach them.
		if (!Utils.isEmpty(mRequestVO.getTag()))
			request.setTag(mRequestVO.getTag());
		mQuequ.add(request);
	}

	static void cancelAll(String tag) {
		// Cancels requests in the queue whose tag equals this one, as set by enqueue.
		mQuequ.cancelAll(tag);
	}

}
