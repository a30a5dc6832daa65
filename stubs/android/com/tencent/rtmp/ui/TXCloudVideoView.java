// Stand-in for the Tencent live SDK: the view a pusher previews into and a player plays into; a plain FrameLayout.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {
    public TXCloudVideoView(Context context) {
        super(context);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void clearLog() {
    }

    public void enableHardwareDecode(boolean enable) {
    }

    public void setLogText(Bundle status, Bundle event, int eventId) {
    }

    public void setGLOnTouchListener(OnTouchListener listener) {
        setOnTouchListener(listener);
    }
}
