// Stand-in for the Tencent live SDK: holds the listener the SDK's log lines go to.
package com.tencent.rtmp;

public class TXLiveBase {
    private static final TXLiveBase instance = new TXLiveBase();

    public ITXLiveBaseListener listener;

    public static TXLiveBase getInstance() {
        return instance;
    }
}
