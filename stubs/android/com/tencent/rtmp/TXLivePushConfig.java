// Stand-in for the Tencent live SDK: the settings a TXLivePusher pushes with (the stand-in pushes no media, so it keeps none).
package com.tencent.rtmp;

import android.graphics.Bitmap;

public class TXLivePushConfig {
    public void setAutoAdjustBitrate(boolean enable) {
    }

    public void setHomeOrientation(int orientation) {
    }

    public void setPauseFlag(int flag) {
    }

    public void enableHighResolutionCaptureMode(boolean enable) {
    }

    public void setPauseImg(Bitmap img) {
    }

    public void setVideoResolution(int resolution) {
    }

    public void setVideoBitrate(int bitrate) {
    }

    public void setHardwareAcceleration(int mode) {
    }
}
