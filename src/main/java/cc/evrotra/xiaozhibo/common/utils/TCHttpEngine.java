/*
 * Eagerly built singleton whose initContext accepts a context and keeps nothing, so the class
 * holds no state.
 */
package cc.evrotra.xiaozhibo.common.utils;

import android.content.Context;

/**
 * 直播模块网络：请求都经 XzbNetUtil 发出，这里不需要保存上下文
 */
public class TCHttpEngine {
    private static final TCHttpEngine instance = new TCHttpEngine();

    public static TCHttpEngine getInstance() {
        return instance;
    }

    public void initContext(Context context) {
    }
}
