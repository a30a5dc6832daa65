package android.upedu.netutil.interfaces;

import android.content.Context;
import android.upedu.netutil.net.RequestVO;

import java.util.Map;

/**
 * Host hooks for NetUtil. The boolean callbacks return true when the host handled the case itself.
 */
public interface InitializeCallBack {
    Context getContext();

    /**
     * Adds the login token and other common parameters to params in place.
     */
    Map<String, String> getFinalParamsMap(Map<String, String> params);

    boolean onFailCallBack(int code, String msg);

    boolean onTokenFailCallBack(int reason, RequestVO requestVO, DataCallBack callBack);

    void jumpLogin();

    /**
     * Fetches a new token, then calls back.
     */
    void getToken(TokenSuccessCallBack callBack);
}
