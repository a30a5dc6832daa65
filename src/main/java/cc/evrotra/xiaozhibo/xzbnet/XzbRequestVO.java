/*
 * Holds everything one request needs: URL, context, parameters, parser, method type, cancel tag,
 * and Volley priority and retry settings. XzbNetUtil reads type to choose GET or POST. It rewrites
 * requestUrl for GET and replaces requestDataMap with the signed map for most POSTs, so sending an
 * instance changes it.
 */
package cc.evrotra.xiaozhibo.xzbnet;

import android.content.Context;

import com.android.volley.Request;

import java.util.Map;

/**
 * 参数类
 *
 */
public class XzbRequestVO {
	public static final String HTTPGET = "get";
	public static final String HTTPPOST = "post";
	public static final String HTTPUPLOADIMG = "uploadImg";

	/**
	 * Defaults to POST, so a request whose type is never set is signed and posted.
	 */
	private String type = HTTPPOST;
	public String requestUrl = null;
	public Context context;
	public Map<String, String> requestDataMap;// 请求参数
	public XzbBaseParser<?> jsonParser;
	public boolean isSaveLocal = false;// 是否缓存成功后的数据
	public boolean isUseLocal = false;// 是否使用本地缓存数据
	/**
	 * Instances that keep this default all share one tag, which cancelAll matches.
	 */
	public String tag = "GrowingUpOnline";// 取消请求
	private boolean isShowDialog = false;// 默认不显示对话框
	private Request.Priority priority = Request.Priority.NORMAL;

	/**
	 * Static, so it is one flag shared by every request, not a per-request setting.
	 */
	public static boolean isToast = false;
	/**
	 * Defaults to no retries.
	 */
	private int mMaxNumRetries = 0;

	public XzbRequestVO() {

	}

	/**
	 * type is not set here and stays POST.
	 */
	public XzbRequestVO(String url, Context context, Map<String, String> requestParams,
			XzbBaseParser<?> jsonParser, String tag) {
		this.requestUrl = url;
		this.context = context;
		this.requestDataMap = requestParams;
		this.jsonParser = jsonParser;
		this.tag = tag;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isShowDialog() {
		return isShowDialog;
	}

	public void setShowDialog(boolean isShowDialog) {
		this.isShowDialog = isShowDialog;
	}

	public void setUrl(String mUrl) {
		requestUrl = mUrl;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	/**
	 * Set the optional priority for this request.
	 *
	 * @see Request.Priority
	 */
	public void setPriority(Request.Priority mPriority) {
		priority = mPriority;
	}

	public Request.Priority getPriority() {
		return priority;
	}

    public void setMaxNumRetries(int numRetries) {
        mMaxNumRetries = numRetries;
    }

    public int getMaxNumRetries() {
        return mMaxNumRetries;
    }
}
