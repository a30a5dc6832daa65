/*
 * Carries one request's settings: the caller's URL and parameters, the reply parser, a tag and a
 * TokenUtil, plus four public flags that all start true.
 */
package android.upedu.netutil.net;

import android.upedu.netutil.base.BaseParser;

import java.io.File;
import java.util.Map;

/**
 * One NetUtil request: a token-signed POST whose successful reply is cached and used when offline.
 */
public class RequestVO {
    public String primitiveUrl;
    public Map<String, String> primitiveDataMap;
    public Map<String, String> requestDataMap;
    public String requestUrl;
    public String cacheUrl;
    public BaseParser<?> jsonParser;
    public TokenUtil tokenUtil;
    public boolean isUseToken = true;
    public boolean isUseLocal = true;
    public boolean isSaveLocal = true;
    public boolean showErrToast = true;
    /**
     * These fields are private and nothing in this class assigns them, so every instance reports
     * HTTPPOST, a null upload map and one retry.
     */
    private NetUtil.RequestType requestType = NetUtil.RequestType.HTTPPOST;
    private Map<String, File> fileUploads;
    private String tag;
    private int maxNumRetries = 1;

    /**
     * Sets only the caller-given values; requestUrl, requestDataMap and cacheUrl stay null until
     * other code assigns them.
     */
    public RequestVO(String url, Map<String, String> params, BaseParser<?> parser, String tag, TokenUtil tokenUtil) {
        this.primitiveUrl = url;
        this.primitiveDataMap = params;
        this.jsonParser = parser;
        this.tag = tag;
        this.tokenUtil = tokenUtil;
    }

    public NetUtil.RequestType getRequestType() {
        return requestType;
    }

    public Map<String, File> getFileUploads() {
        return fileUploads;
    }

    public String getTag() {
        return tag;
    }

    public int getMaxNumRetries() {
        return maxNumRetries;
    }
}
