// Stand-in for the Tencent live SDK: receives the SDK's log lines (TXLiveBase.listener).
package com.tencent.rtmp;

public interface ITXLiveBaseListener {
    void OnLog(int level, String module, String log);
}
