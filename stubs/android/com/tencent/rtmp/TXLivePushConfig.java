// Stand-in for the Tencent live SDK: the settings a TXLivePusher pushes with.
package com.tencent.rtmp;

import android.graphics.Bitmap;

public class TXLivePushConfig {
    boolean autoAdjustBitrate = true;
    int homeOrientation;
    int pauseFlag = TXLiveConstants.PAUSE_FLAG_PAUSE_VIDEO;
    boolean highResolutionCapture = true;
    Bitmap pauseImg;
    int videoResolution;
    int videoBitrate;
    int hardwareAcceleration;

    public void setAutoAdjustBitrate(boolean enable) {
        autoAdjustBitrate = enable;
    }

    public void setHomeOrientation(int orientation) {
        homeOrientation = orientation;
    }

    public void setPauseFlag(int flag) {
        pauseFlag = flag;
    }

    public void enableHighResolutionCaptureMode(boolean enable) {
        highResolutionCapture = enable;
    }

    public void setPauseImg(Bitmap img) {
        pauseImg = img;
    }

    public void setVideoResolution(int resolution) {
        videoResolution = resolution;
    }

    public void setVideoBitrate(int bitrate) {
        videoBitrate = bitrate;
    }

    public void setHardwareAcceleration(int mode) {
        hardwareAcceleration = mode;
    }
}
