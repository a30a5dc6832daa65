/*
 * Sends a request described by an XzbRequestVO to XzbHttpUtils as a GET or a POST. Before sending,
 * it adds a token, a timestamp in seconds and an uppercase MD5 sign computed over the key-sorted
 * parameters. For GET, the signed values are URL-encoded and appended to the URL. For POST, the
 * signed map replaces requestDataMap, except for the login and logout endpoints, which are sent
 * unsigned. Results go straight to the caller's XzbDataCallBack, and failures also post a message
 * to a per-request NetBaseHandler, which shows text through XzbShowUtils.
 */
package cc.evrotra.xiaozhibo.xzbnet;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cc.evrotra.xiaozhibo.BuildConfig;
import cc.evrotra.xiaozhibo.R;
import cc.evrotra.xiaozhibo.utils.SharedPreferencesUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 数据请求工具类
 * 如果需要登录则不对参数进行加工。否则对参数进行加工提交
 */
public class XzbNetUtil {
	private static XzbNetUtil instance = null;
	private static Dialog loadingDialog;
	public static XzbNetUtil getInstance() {
		if (instance == null) {
			instance = new XzbNetUtil();
		}
		return instance;
	}
	/**
	 * 请求数据
	 *
	 * @param <T>
	 * @param mXzbRequestVO
	 */
	public  <T> void requestData(final XzbRequestVO mXzbRequestVO, final XzbDataCallBack<T> callBack) {
		final Message msg = Message.obtain();
		// Built on the calling thread: the no-argument Handler constructor binds to that thread's
		// Looper, so requestData must run on a thread that has one, and failure messages are shown
		// there.
		final NetBaseHandler handler = new NetBaseHandler(mXzbRequestVO.context);
		try {
			// 按请求类型分发
			switch (mXzbRequestVO.getType()) {
			// The switch on strings uses equals, so the type must match one of the constants
			// exactly; any other value matches no case, so nothing is sent and no callback fires.
			case XzbRequestVO.HTTPGET:
				get(mXzbRequestVO, callBack, handler);
				break;
			case XzbRequestVO.HTTPPOST:
				post(mXzbRequestVO, callBack, handler);
				break;
			case XzbRequestVO.HTTPUPLOADIMG:
				uploadImg(mXzbRequestVO, callBack, handler);
				break;

			}
		} catch (Exception e) {
			// Catches exceptions thrown while the request is built and handed to XzbHttpUtils;
			// callBack is not notified here, and the user only sees request_data_error.
			msg.what = -1;
			e.printStackTrace();
			handler.sendMessage(msg);
		}
	}

	private  <T> void get(final XzbRequestVO mXzbRequestVO, final XzbDataCallBack<T> callBack, final NetBaseHandler handler) {
		String paramsStr = "";
		if (mXzbRequestVO.requestDataMap != null
				&& !mXzbRequestVO.requestDataMap.isEmpty()) {
			// Signing happens before URL encoding, so the sign covers the raw values while the
			// query carries encoded ones; for example {q=a b} becomes
			// q=a+b&sign=...&timestamp=...&token=... in key order.
			paramsStr = getParamsString(encodeValues(getFinalParamsMap(mXzbRequestVO.requestDataMap)));
		}
		// A null or empty map leaves the URL unchanged and adds no token, timestamp or sign.
		if (paramsStr.length() > 0) {
			// requestUrl is rewritten in place, so from here on the VO's URL already carries the
			// query.
			if (mXzbRequestVO.requestUrl
					.indexOf("?") == -1) {
				mXzbRequestVO.requestUrl = mXzbRequestVO.requestUrl + "?" + paramsStr;
			} else {
				mXzbRequestVO.requestUrl = mXzbRequestVO.requestUrl + "&" + paramsStr;
			}
			if (BuildConfig.DEBUG) {
				Log.e("XzbNetUtil", mXzbRequestVO.requestUrl);
			}
		}
		XzbHttpUtils.get(mXzbRequestVO, new XzbRequestCallBack<T>() {
			@Override
			public void onSuccess(T data) {
				callBack.onSuccess(data);
			}

			@Override
			public void onFail(String msg) {
				// The caller's onFail gets no text; the message reaches the user only through the
				// handler, with get_data_fail used when the server message is empty.
				callBack.onFail();
				Message _msg = Message.obtain();
				_msg.what = 400;
				if (StringUtil.isEmpty(msg)) {
					_msg.obj = mXzbRequestVO.context
							.getString(R.string.get_data_fail);
				} else {
					_msg.obj = msg;
				}
				handler.sendMessage(_msg);
			}
		});
	}

	private  <T> void post(final XzbRequestVO mXzbRequestVO, final XzbDataCallBack<T> callBack, final NetBaseHandler handler) {
		// Login and logout URLs, matched by substring, keep requestDataMap exactly as given, with
		// no token, timestamp or sign added.
		if (!mXzbRequestVO.requestUrl.contains("cvtouch/v1/loginRegister")
				&& !mXzbRequestVO.requestUrl.contains("cvtouch/v1/cvtouchLogout")) {
			// A null map is replaced by XzbParamsMapUtil.getParamsMap(), so even a POST without
			// parameters is signed; unlike GET, values are not URL-encoded.
			Map<String, String> finalParamsMap = mXzbRequestVO.requestDataMap == null ? XzbParamsMapUtil
					.getParamsMap() : mXzbRequestVO.requestDataMap;
			mXzbRequestVO.requestDataMap = getFinalParamsMap(finalParamsMap);
		}
		if (BuildConfig.DEBUG) {
			Log.e("XzbNetUtil", mXzbRequestVO.requestUrl
					+ "?"
					+ getParamsString(mXzbRequestVO.requestDataMap));
		}
		XzbHttpUtils.post(mXzbRequestVO, new XzbRequestCallBack<T>() {
			@Override
			public void onSuccess(T data) {
				callBack.onSuccess(data);
			}

			@Override
			public void onFail(String msg) {
				callBack.onFail();

				Message _msg = Message.obtain();
				_msg.what = 400;
				if (StringUtil.isEmpty(msg)) {
					_msg.obj = mXzbRequestVO.context.getString(R.string.get_data_fail);
				} else {
					_msg.obj = msg;
				}
				handler.sendMessage(_msg);
			}
		});
	}

	/**
	 * 取消所有请求
	 */
	public void cancelAll(String tag) {
		// Matches the tag field set on each XzbRequestVO, whose default is GrowingUpOnline.
		XzbHttpUtils.cancelAll(tag);
	}

	/**
	 * 检测空值的参数
	 *
	 */
	private static Map<String, String> checkRequestMap(Map<String, String> map) {
		// Returns a new map and leaves the caller's map untouched; entries whose value
		// StringUtil.isEmpty rejects are dropped, so they never enter the sign.
		Map<String, String> newMap = new HashMap<String, String>();
		Set<String> keySet = map.keySet();
		for (String key : keySet) {
			if (!StringUtil.isEmpty(map.get(key))) {
				newMap.put(key, map.get(key));
			}
		}
		return newMap;
	}

	/**
	 * 字典排序
	 *
	 */
	public static String getParamsString(Map<String, String> map) {
		// Keys sort by String natural order, which is case-sensitive with uppercase first, and are
		// joined as key=value with & and raw values; for example {b=2, a=1, B=3} gives
		// B=3&a=1&b=2, and an empty map gives an empty string.
		Object[] keysArr = map.keySet().toArray();
		Arrays.sort(keysArr);
		boolean isFirst = true;
		StringBuilder builder = new StringBuilder();
		for (Object keyStr : keysArr) {
			if (isFirst) {
				isFirst = false;
			} else {
				builder.append("&");
			}
			builder.append(keyStr);
			builder.append("=");
			builder.append(map.get(keyStr));
		}

		return builder.toString();
	}

	/**
	 * 对值进行URL编码，用于拼接GET请求地址
	 *
	 */
	private static Map<String, String> encodeValues(Map<String, String> map) {
		Map<String, String> encoded = new HashMap<String, String>();
		try {
			for (Map.Entry<String, String> entry : map.entrySet()) {
				// String.valueOf turns a null value into the text null instead of throwing.
				encoded.put(entry.getKey(), URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		return encoded;
	}

	/**
	 * Return the valid requestParams map
	 *
	 */
	public static Map<String, String> getFinalParamsMap(
			Map<String, String> oldParamsMap) {
		// Filtering runs first, so the token is added even when the stored value is empty.
		Map<String, String> newParamsMap = checkRequestMap(oldParamsMap);
		//获取token
		newParamsMap.put("token", SharedPreferencesUtil.getInstance().spGetString("agoraToken",""));
		// Add timestamp in requestParams
		newParamsMap.put("timestamp",
				String.valueOf(System.currentTimeMillis() / 1000));
		// Token and timestamp are already in the map, so the sign covers them; the timestamp is in
		// whole seconds, so 12345678 ms becomes 12345.
		String paramsStr = getParamsString(newParamsMap);
		String signStr = XzbAppInfoUtil.MD5Encode(paramsStr, "UTF-8");

		// Sign is added last, so it is not part of its own input; any key put into the map after
		// this point is sent but not signed.
		newParamsMap.put("sign", signStr.toUpperCase());
		return newParamsMap;
	}

	/**
	 * 统一处理网络出现的异常
	 */
	@SuppressLint("HandlerLeak")
	protected class NetBaseHandler extends Handler {
		/**
		 * Used both to resolve the message strings and to display them.
		 */
		final Context context;

		public NetBaseHandler(Context mContext) {
			context = mContext;
		}

		@Override
		public void handleMessage(Message msg) {
			// For 400, obj must be a String, as the onFail handlers set it; codes other than -1,
			// 400, 0 and 5000 are ignored.
			switch (msg.what) {
			case -1:
				XzbShowUtils.showMsg(context,
						context.getString(R.string.request_data_error));
				break;
			case 400:
				XzbShowUtils.showMsg(context, (String) msg.obj);
				break;
			case 0:
				XzbShowUtils.showMsg(context,
						context.getString(R.string.check_net_msg));
				break;
			case 5000:
				XzbShowUtils.showMsg(context,
						context.getString(R.string.request_exception));
				break;
			default:
				break;
			}
		}
	}

	private void uploadImg(XzbRequestVO mXzbRequestVO, XzbDataCallBack callBack,
			NetBaseHandler handler) {
	}
}
