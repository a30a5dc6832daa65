// Stand-in for the Tencent live SDK: the view a pusher previews into and a player plays into; a plain FrameLayout.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {
    private boolean paused;
    private boolean logDisabled;
    private boolean hardwareDecode;
    private Bundle lastStatus;
    private Bundle lastEvent;
    private int lastEventId;

    public TXCloudVideoView(Context context) {
        super(context);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onResume() {
        paused = false;
    }

    public void onPause() {
        paused = true;
    }

    public void onDestroy() {
        paused = true;
        clearLog();
    }

    public void clearLog() {
        lastStatus = null;
        lastEvent = null;
        lastEventId = 0;
    }

    public void disableLog(boolean disable) {
        logDisabled = disable;
    }

    public void enableHardwareDecode(boolean enable) {
        hardwareDecode = enable;
    }

    public void setLogText(Bundle status, Bundle event, int eventId) {
        if (logDisabled) return;
        if (status != null) lastStatus = status;
        if (event != null) {
            lastEvent = event;
            lastEventId = eventId;
        }
    }

    public void setGLOnTouchListener(OnTouchListener listener) {
        setOnTouchListener(listener);
    }
}
