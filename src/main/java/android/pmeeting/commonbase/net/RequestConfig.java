/*
 * Mutable holder for one network request's settings: url, context, parameters, parser callback,
 * and flags for progress, retry and cancellation. Fields start at their defaults, which are the
 * POST method, NORMAL Volley priority, zero retries and not cancelled. They are set through the
 * public fields, the five-argument constructor or the setters. The class sends nothing by itself.
 */
package android.pmeeting.commonbase.net;

import android.content.Context;

import com.android.volley.Request;

import java.util.Map;

public class RequestConfig<T> {
  /**
   * Method-name constants for setMethod, which stores any string without checking it against
   * these.
   */
  public static final String GET = "get";
  public static final String POST = "post";
  public static final String UPLOAD_IMG = "uploadImg";

  /**
   * Static, so one flag is shared by every RequestConfig instance.
   */
  public static boolean debug = false;

  public String url = null;
  public Context context = null;
  public Map<String, String> params = null;
  public Parser2<?> callback = null;
  public boolean showProgress = false;
  public boolean retryOnFail = false;
  public String appName = "GrowingUpOnline";
  private boolean cancelled = false;
  private Request.Priority priority = Request.Priority.NORMAL;
  private String method = POST;
  private int retryCount = 0;

  public RequestConfig() {
  }

  /**
   * Sets only url, context, params, callback and appName; method, priority, retry count and the
   * boolean flags keep their defaults.
   */
  public RequestConfig(String url, Context context, Map<String, String> params,
                       Parser2<?> callback, String appName) {
    this.url = url;
    this.context = context;
    this.params = params;
    this.callback = callback;
    this.appName = appName;
  }

  public String getMethod() {
    return method;
  }

  public void setMethod(String method) {
    this.method = method;
  }

  public boolean isCancelled() {
    return cancelled;
  }

  public void setCancelled(boolean cancelled) {
    this.cancelled = cancelled;
  }

  public void setUrl(String mUrl) {
    this.url = mUrl;
  }

  public String getAppName() {
    return appName;
  }

  public void setAppName(String mAppName) {
    this.appName = mAppName;
  }

  public Request.Priority getPriority() {
    return priority;
  }

  public void setPriority(Request.Priority priority) {
    this.priority = priority;
  }

  public void setRetryCount(int retryCount) {
    this.retryCount = retryCount;
  }

  public int getRetryCount() {
    return retryCount;
  }
}
