/*
 * Sends requests through one lazily created shared instance. requestData first checks that
 * initDiskLruCache has stored an InitializeCallBack, then dispatches by RequestType to get, post
 * or uploadImg. Those methods build the request URL and a cache key on the RequestVO, then hand it
 * to HttpUtils or HttpMultipartPost. Responses to token-using requests pass through checkToken,
 * which passes expired sessions to the app callback or to the request's TokenUtil for refresh and
 * replay. Failed requests can fall back to a disk entry keyed by cacheUrl. User-facing errors go
 * first to InitializeCallBack.onFailCallBack, and reach the default messages in onFail only when
 * it returns false.
 */
package android.upedu.netutil.net;

import android.upedu.netutil.R;
import android.upedu.netutil.base.BaseBean;
import android.upedu.netutil.base.BaseBeanV2;
import android.upedu.netutil.base.BaseParamsMapUtil;
import android.upedu.netutil.interfaces.DataCallBack;
import android.upedu.netutil.interfaces.InitializeCallBack;
import android.upedu.netutil.interfaces.RequestCallBack;
import android.upedu.netutil.interfaces.TokenSuccessCallBack;
import android.upedu.netutil.pic.HttpMultipartPost;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 网络请求工具类
 */
public class NetUtil {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static NetUtil instance;
    /**
     * Stays null until initDiskLruCache receives a callback with a non-null context. While it is
     * null, requestData refuses every request. onFail, checkToken, onTokenFail and Parser
     * dereference it without a check.
     */
    private InitializeCallBack initializeCallBack;

    /**
     * 网络请求方式
     */
    public enum RequestType {
        HTTPGET, HTTPPOST, HTTPUPLOADIMG
    }

    private NetUtil() {

    }

    public static NetUtil getInstance() {
        if (instance == null) {
            instance = new NetUtil();
        }
        return instance;
    }

    /**
     * 数据请求方法
     *
     * @param mRequestVO 请求的参数
     * @param mCallBack  请求结果回调
     * @param <T>        最后需要解析的数据类型
     */
    public <T> void requestData(final RequestVO mRequestVO,
                                final DataCallBack<T> mCallBack) {
        // The request is refused at once when no InitializeCallBack is stored, or when its context
        // is null and the request has no primitiveUrl. In that case only the caller's onFail runs
        // and no message is shown.
        if (initializeCallBack == null
                || (initializeCallBack.getContext() == null && Utils
                .isEmpty(mRequestVO.primitiveUrl))) {
            if (mCallBack != null) {
                mCallBack.onFail();
            }
            return;
        }
        try {
            // A null request type makes this switch throw, which lands in the catch below like any
            // other exception raised while building or starting the request.
            switch (mRequestVO.getRequestType()) {
                case HTTPGET:
                    get(mRequestVO, mCallBack);
                    break;
                case HTTPPOST:
                    post(mRequestVO, mCallBack);
                    break;
                case HTTPUPLOADIMG:
                    uploadImg(mRequestVO, mCallBack);
                    break;
                default:
                    post(mRequestVO, mCallBack);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (mRequestVO.showErrToast) {
                // Code -1 selects the generic failure text in onFail; the app's onFailCallBack
                // returning true suppresses it.
                if (!initializeCallBack.onFailCallBack(-1, null)) {
                    onFail(-1, null);
                }
            }
            // The caller is told about the failure even when showErrToast is off.
            if (mCallBack != null) {
                mCallBack.onFail();
            }
        }
    }

    /**
     * Get请求
     *
     * @param mRequestVO
     * @param mCallBack
     */
    private <T> void get(final RequestVO mRequestVO,
                         final DataCallBack<T> mCallBack) {
        // This copy is taken before checkRequestMap and getFinalParamsMap see the map, so whatever
        // they change or add is left out of the cache key built below.
        Map<String, String> copiesDataMap = new HashMap<String, String>();
        Map<String, String> requestMap;
        if (mRequestVO.primitiveDataMap == null) {
            // Requests without their own parameters fall back to the common base parameter map.
            requestMap = BaseParamsMapUtil.getParamsMap();
        } else {
            requestMap = mRequestVO.primitiveDataMap;
        }
        copiesDataMap.putAll(requestMap);
        requestMap = Utils.checkRequestMap(requestMap);
        mRequestVO.requestDataMap = requestMap;
        // The map is handed to the app before requestUrl is built, so entries added to it appear
        // in requestUrl but never in cacheUrl.
        if (mRequestVO.isUseToken) {
            // 如果请求加token
            initializeCallBack.getFinalParamsMap(requestMap);
        }
        // 获取缓存用的key
        mRequestVO.cacheUrl = mRequestVO.primitiveUrl + "?"
                + Utils.getParamsString(copiesDataMap);
        // requestUrl组合
        mRequestVO.requestUrl = mRequestVO.primitiveUrl + "?"
                + Utils.getParamsString(requestMap);
        // 获取网络数据
        Log.e("NetUtil", mRequestVO.requestUrl);
        HttpUtils.get(mRequestVO, new RequestCallBack<T>() {
            @Override
            public void onSuccess(T t, Object obj) {
                // A token-using response reaches the caller only when checkToken finds the session
                // valid. Otherwise checkToken has already routed it to login or token refresh, and
                // mCallBack is not called now. Here mCallBack is called without a null check, so
                // get and post need a non-null callback.
                if (!mRequestVO.isUseToken
                        || checkToken(obj, mRequestVO, mCallBack)) {
                    mCallBack.onSuccess(t);
                }
            }

            @Override
            public void onFail(String msg) {
                // With isUseLocal set, a network failure reads the disk entry stored under
                // cacheUrl and parses it with the request's own jsonParser.
                if (mRequestVO.isUseLocal) {
                    // 使用本地缓存
                    Object obj = null;
                    String json = HttpUtils
                            .readFromDisk(mRequestVO.cacheUrl);
                    if (!Utils.isEmpty(json)) {
                        try {
                            obj = mRequestVO.jsonParser.parseJSON(json);
                        } catch (JsonParserException e) {
                            // A cache that fails to parse shows the parser's message when
                            // showErrToast is set, then continues to the failure path below.
                            e.printStackTrace();
                            if (mRequestVO.showErrToast) {
                                NetUtil.getInstance().onFail(-2, e.getMessage());
                            }
                        }
                    }
                    // A parsed cache entry counts as success: the caller gets the cached object.
                    // With showErrToast set, the "using cache" text is also shown, under code -2
                    // so that onFail prints that text.
                    if (obj != null) {
                        // 数据缓存解析成功
                        mCallBack.onSuccess((T) obj);
                        if (mRequestVO.showErrToast) {
                            // 选择使用缓存
                            if (!initializeCallBack
                                    .onFailCallBack(
                                            -2,
                                            initializeCallBack
                                                    .getContext()
                                                    .getString(
                                                            R.string.nu_text_err_usecache))) {
                                NetUtil.this.onFail(-2,
                                        initializeCallBack
                                                .getContext()
                                                .getString(
                                                        R.string.nu_text_err_usecache));
                            }
                        }
                        // Returning here skips both the failure callback and the token queue
                        // cleanup below.
                        return;
                    }
                }
                // Reached when caching is off, when the disk entry is empty, or when parsing
                // failed. Code -2 makes onFail show msg, or the generic text if msg is empty.
                if (mRequestVO.showErrToast
                        && !initializeCallBack.onFailCallBack(-2, msg)) {
                    NetUtil.this.onFail(-2, msg);
                }
                mCallBack.onFail();
                // 把请求清除
                if (mRequestVO.isUseToken && mRequestVO.tokenUtil != null) {
                    // Drops this request from the TokenUtil queue so a later token refresh does
                    // not replay it; clearRequestVO leaves the lists unchanged if it was never
                    // queued.
                    mRequestVO.tokenUtil.clearRequestVO(mRequestVO, mCallBack);
                }
            }
        });
    }

    /**
     * Post请求
     *
     * @param mRequestVO    执行请求类
     * @param mCallBack     回调
     */
    private <T> void post(final RequestVO mRequestVO,
                          final DataCallBack<T> mCallBack) {
        // Parameter and cache-key handling match get, so a GET and a POST to the same URL with the
        // same parameters share one cache key.
        Map<String, String> copiesDataMap = new HashMap<String, String>();
        Map<String, String> requestMap;
        if (mRequestVO.primitiveDataMap == null) {
            requestMap = BaseParamsMapUtil.getParamsMap();
        } else {
            requestMap = mRequestVO.primitiveDataMap;
        }
        copiesDataMap.putAll(requestMap);
        requestMap = Utils.checkRequestMap(requestMap);
        // 上传保存的dataMap
        mRequestVO.requestDataMap = requestMap;
        if (mRequestVO.isUseToken) {
            // 如果请求加token
            initializeCallBack.getFinalParamsMap(requestMap);
        }
        // 获取缓存用的key
        mRequestVO.cacheUrl = mRequestVO.primitiveUrl + "?"
                + Utils.getParamsString(copiesDataMap);
        // requestUrl为请求路径
        mRequestVO.requestUrl = mRequestVO.primitiveUrl;
        // A post keeps requestUrl as the bare URL; the query string here is built only for this
        // log line.
        Log.e("NetUtil", mRequestVO.requestUrl + "?"
                + Utils.getParamsString(mRequestVO.requestDataMap));
        HttpUtils.post(mRequestVO, new RequestCallBack<T>() {
            // 执行post请求
            @Override
            public void onSuccess(T t, Object obj) {
                if (!mRequestVO.isUseToken
                        || checkToken(obj, mRequestVO, mCallBack)) {
                    mCallBack.onSuccess(t);
                }
            }

            @Override
            public void onFail(String msg) {
                // Failure handling, including the cache fallback, error message and queue cleanup,
                // is the same as in get.
                if (mRequestVO.isUseLocal) {
                    // 使用本地缓存
                    Object obj = null;
                    String json = HttpUtils
                            .readFromDisk(mRequestVO.cacheUrl);
                    if (!Utils.isEmpty(json)) {
                        try {
                            obj = mRequestVO.jsonParser.parseJSON(json);
                        } catch (JsonParserException e) {
                            e.printStackTrace();
                            if (mRequestVO.showErrToast) {
                                NetUtil.getInstance().onFail(-2, e.getMessage());
                            }
                        }

                    }
                    if (obj != null) {
                        // 数据缓存解析成功
                        mCallBack.onSuccess((T) obj);
                        if (mRequestVO.showErrToast) {
                            // 选择使用缓存
                            if (!initializeCallBack
                                    .onFailCallBack(
                                            -2,
                                            initializeCallBack
                                                    .getContext()
                                                    .getString(
                                                            R.string.nu_text_err_usecache))) {
                                NetUtil.this.onFail(-2,
                                        initializeCallBack
                                                .getContext()
                                                .getString(
                                                        R.string.nu_text_err_usecache));
                            }
                        }
                        return;
                    }
                }
                if (mRequestVO.showErrToast
                        && !initializeCallBack.onFailCallBack(-2, msg)) {
                    NetUtil.this.onFail(-2, msg);
                }
                mCallBack.onFail();
                // 把请求清除
                if (mRequestVO.isUseToken && mRequestVO.tokenUtil != null) {
                    mRequestVO.tokenUtil.clearRequestVO(mRequestVO, mCallBack);
                }
            }
        });
    }

    /**
     * 图片上传
     */
    private void uploadImg(final RequestVO mRequestVO,
                           final DataCallBack mCallBack) {
        // The early return needs all three conditions: no connected network, showErrToast set, and
        // onFailCallBack returning false. In every other case, including no network with
        // showErrToast off, the upload is still started.
        if (!Utils.hasConnectedNetwork(initializeCallBack.getContext())
                && mRequestVO.showErrToast
                && !initializeCallBack.onFailCallBack(0, null)) {
            // 没有网络
            onFail(0, null);
            if (mCallBack != null) {
                mCallBack.onFail();
            }
            return;
        }
        // Parameters, when present, go in the query string. Unlike get and post, uploads set up no
        // base parameters, token parameters or cacheUrl.
        if (mRequestVO.primitiveDataMap == null
                || mRequestVO.primitiveDataMap.isEmpty()) {
            mRequestVO.requestUrl = mRequestVO.primitiveUrl;
        } else {
            mRequestVO.requestUrl = mRequestVO.primitiveUrl
                    + "?"
                    + Utils.getParamsString(mRequestVO.primitiveDataMap);
        }
        Log.e("NetUtil", mRequestVO.requestUrl);
        // Only the success listener is overridden. A non-empty response string is passed to the
        // caller as is, without going through jsonParser.
        new HttpMultipartPost(initializeCallBack.getContext(),
                mRequestVO.requestUrl, mRequestVO.getFileUploads(),
                new HttpMultipartPost.UploadCallBack() {
                    @Override
                    public void onSuccessListener(String responseString) {
                        // 上传图片成功call
                        if (!Utils.isEmpty(responseString)) {
                            mCallBack.onSuccess(responseString);
                        } else {
                            // 上传图片失败
                            mCallBack.onFail();
                            // An empty response counts as an upload failure: the caller is told
                            // first, then the upload-error text is shown unless the app handles
                            // code -2.
                            if (mRequestVO.showErrToast
                                    && !initializeCallBack.onFailCallBack(
                                    -2,
                                    initializeCallBack.getContext()
                                            .getString(
                                                    R.string.nu_text_img_uploaderr))) {
                                onFail(-2, initializeCallBack
                                        .getContext()
                                        .getString(
                                                R.string.nu_text_img_uploaderr));
                            }
                        }
                    }
                }).execute();
    }

    /**
     * 检查token
     *
     * @param obj
     * @param mRequestVO
     * @param mCallBack     原数据回调，token有效时把原数据回调清除
     * @return token是否有效
     */
    private <T> boolean checkToken(Object obj, RequestVO mRequestVO,
                                   DataCallBack<T> mCallBack) {
        // Starts as valid, and only the two bean checks below can turn it false, so a response of
        // any other type passes.
        boolean flag = true;
        if (obj instanceof BaseBean) {
            BaseBean baseBean = (BaseBean) obj;
            // A BaseBean means expiry only when getSuccess() is not "true" (Boolean.valueOf
            // ignores case), flag is non-empty, and flag is not 0. For example, success "false"
            // with flag "2" gives reason 2, while success "true" or flag "0" passes. A non-numeric
            // flag makes Integer.valueOf throw.
            if (!(Boolean.valueOf(baseBean.getSuccess())
                    || Utils.isEmpty(baseBean.flag)
                    || Integer.valueOf(baseBean.flag) == 0)) {
                // 登录失效
                int reason = Integer.valueOf(baseBean.flag);
                Log.e("NetUtil", "token失效***" + mRequestVO.requestUrl);
                baseBean.setMessage(initializeCallBack.getContext().getString(
                        R.string.nu_text_msg_tokenerr));
                // The app's onTokenFailCallBack gets the first chance; only when it returns false
                // does onTokenFail apply the default handling for this reason.
                if (!initializeCallBack.onTokenFailCallBack(reason, mRequestVO,
                        mCallBack)) {
                    onTokenFail(reason, mRequestVO, mCallBack);
                }
                flag = false;
            }
        } else if (obj instanceof BaseBeanV2) {
            BaseBeanV2 baseBean = (BaseBeanV2) obj;
            // For a BaseBeanV2 the code in getSuccess() decides: 601, 602 and 603 mean expiry, and
            // every other value passes. A non-empty, non-numeric value makes Integer.valueOf
            // throw.
            if (!Utils.isEmpty(baseBean.getSuccess())
                    && (Integer.valueOf(baseBean.getSuccess()) == 601
                    || Integer.valueOf(baseBean.getSuccess()) == 602
                    || Integer.valueOf(baseBean.getSuccess()) == 603)) {
                // 登录失效
                Log.e("NetUtil", "token失效***" + mRequestVO.requestUrl);
                baseBean.setMessage(initializeCallBack.getContext().getString(
                        R.string.nu_text_msg_tokenerr));
                // 602 keeps reason 1, which onTokenFail treats as refreshable. So does a form like
                // "0601" that passes the numeric test but not the string match.
                int reason = 1;
                switch (baseBean.getSuccess()) {
                    case "601":
                        // 其他手机登录
                        reason = 2;
                        break;
                    case "603":
                        // 密码修改
                        reason = 3;
                        break;
                    default:
                        break;
                }
                if (!initializeCallBack.onTokenFailCallBack(reason, mRequestVO,
                        mCallBack)) {
                    onTokenFail(reason, mRequestVO, mCallBack);
                }
                flag = false;
            }
        }
        // A valid response completes the request, so it is removed from the TokenUtil queue. This
        // also clears requests that were queued and then replayed after a refresh.
        if (flag) {
            if (mRequestVO.isUseToken && mRequestVO.tokenUtil != null) {
                mRequestVO.tokenUtil.clearRequestVO(mRequestVO, mCallBack);
            }
        }
        return flag;
    }

    /**
     * 清空所有连接
     */
    public void cancelAll(String tag) {
        HttpUtils.cancelAll(tag);
    }

    /**
     * Package-private access for Parser and TokenUtil; returns null until initDiskLruCache has
     * succeeded.
     */
    InitializeCallBack getInitializeCallBack() {
        return initializeCallBack;
    }

    /**
     * 初始化DiskLruCache
     */
    public void initDiskLruCache(InitializeCallBack initializeCallBack) {
        // A null callback, or one without a context, is ignored and any earlier callback stays in
        // place.
        if (initializeCallBack == null || initializeCallBack.getContext() == null) {
            return;
        }
        this.initializeCallBack = initializeCallBack;
        HttpUtils.getInstance(initializeCallBack.getContext());
    }

    /**
     * 当token失效
     *
     * @param reason
     * @param mRequestVO
     * @param mCallBack
     */
    private void onTokenFail(int reason, final RequestVO mRequestVO,
                             DataCallBack mCallBack) {
        // Reasons 2 (logged in elsewhere) and 3 (password changed) show a message and send the
        // user to login without retrying. Any other reason, including 1 and BaseBean flag values,
        // queues the request for a token refresh.
        switch (reason) {
            case 2:
                // 在别处登录
                Utils.showMsg(initializeCallBack.getContext(), initializeCallBack.getContext().getString(
                        R.string.nu_text_msg_otherphone));
                initializeCallBack.jumpLogin();
                break;
            case 3:
                // 密码修改
                Utils.showMsg(initializeCallBack.getContext(), initializeCallBack.getContext().getString(
                        R.string.nu_text_msg_changepassword));
                initializeCallBack.jumpLogin();
                break;
            default:
                // Without a TokenUtil nothing happens here, and the caller's callback is never
                // invoked for this response.
                if (mRequestVO.isUseToken && mRequestVO.tokenUtil != null) {
                    mRequestVO.tokenUtil.getNewToken(mRequestVO, mCallBack,
                            new TokenSuccessCallBack() {
                                // The lists passed to this callback are not used; afreshRequest
                                // replays from the TokenUtil's own queue.
                                @Override
                                public void onCallBack(List<RequestVO> list, List<DataCallBack> list1) {
                                    // token获取成功，重新发送保存的请求
                                    mRequestVO.tokenUtil.afreshRequest();
                                }
                            });
                }
                break;
        }
    }

    /**
     * 当请求失败
     *
     * @param errCode 0为没有网络
     * @param msg
     */
    public void onFail(int errCode, String msg) {
        // -1 and 0 always show fixed texts and ignore msg. Any other code shows msg, falling back
        // to the generic failure text when msg is empty.
        switch (errCode) {
            case -1:
                Utils.showMsg(initializeCallBack.getContext(), initializeCallBack.getContext().getString(
                        R.string.nu_text_msg_failed));
                break;
            case 0:
                Utils.showMsg(initializeCallBack.getContext(), initializeCallBack.getContext().getString(
                        R.string.nu_text_msg_netfailed));
                break;
            default:
                if (Utils.isEmpty(msg)) {
                    msg = initializeCallBack.getContext().getString(R.string.nu_text_msg_failed);
                }
                Utils.showMsg(initializeCallBack.getContext(), msg);
                break;
        }
    }
}
