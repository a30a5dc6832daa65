// Stand-in for the Tencent live SDK: its log, written to logcat and passed to TXLiveBase's listener.
package com.tencent.rtmp;

import android.util.Log;

public class TXLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
        ITXLiveBaseListener listener = TXLiveBase.getInstance().listener;
        if (listener != null) listener.OnLog(Log.DEBUG, tag, msg);
    }
}
