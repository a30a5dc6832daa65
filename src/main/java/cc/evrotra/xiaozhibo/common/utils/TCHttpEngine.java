package cc.evrotra.xiaozhibo.common.utils;

import android.content.Context;

/**
 * 直播模块网络：持有应用上下文
 */
public class TCHttpEngine {
    private static final TCHttpEngine instance = new TCHttpEngine();
    private Context mContext;

    public static TCHttpEngine getInstance() {
        return instance;
    }

    public void initContext(Context context) {
        mContext = context.getApplicationContext();
    }
}
