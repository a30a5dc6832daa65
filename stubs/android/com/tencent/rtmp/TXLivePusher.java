// Stand-in for the Tencent live SDK: camera preview and RTMP push without media. It keeps whether it
// is pushing and the background music path; the listener hears, on the main looper, the push begin
// after startPusher with an rtmp:// URL, or the camera / microphone error when the app lacks that
// permission.
package com.tencent.rtmp;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePusher {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ITXLivePushListener listener;
    private String pushUrl;
    private String bgmPath;

    public TXLivePusher(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setPushListener(ITXLivePushListener listener) {
        this.listener = listener;
    }

    public void setConfig(TXLivePushConfig config) {
    }

    public void setVideoQuality(int quality, boolean adjustBitrate, boolean adjustResolution) {
    }

    public void startCameraPreview(TXCloudVideoView view) {
        if (!granted(Manifest.permission.CAMERA)) {
            report(TXLiveConstants.PUSH_ERR_OPEN_CAMERA_FAIL, "打开摄像头失败");
        }
    }

    public void stopCameraPreview(boolean clearLastFrame) {
    }

    /** 0 when the push starts, -1 for a URL that is not rtmp://. */
    public int startPusher(String url) {
        if (url == null || !url.startsWith("rtmp://")) return -1;
        pushUrl = url;
        if (!granted(Manifest.permission.RECORD_AUDIO)) {
            report(TXLiveConstants.PUSH_ERR_OPEN_MIC_FAIL, "打开麦克风失败");
        } else {
            report(TXLiveConstants.PUSH_EVT_PUSH_BEGIN, "已开始推流");
        }
        return 0;
    }

    public void stopPusher() {
        pushUrl = null;
    }

    public boolean isPushing() {
        return pushUrl != null;
    }

    public void pausePusher() {
    }

    public void resumePusher() {
    }

    public boolean playBGM(String path) {
        bgmPath = path;
        return path != null;
    }

    public boolean stopBGM() {
        return true;
    }

    public boolean resumeBGM() {
        return bgmPath != null;
    }

    public void setMirror(boolean enable) {
    }

    public void switchCamera() {
    }

    public void setRenderRotation(int rotation) {
    }

    private boolean granted(String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    private void report(final int event, String msg) {
        final Bundle param = new Bundle();
        param.putString(TXLiveConstants.EVT_MSG, msg);
        handler.post(() -> {
            if (listener != null) listener.onPushEvent(event, param);
        });
    }
}
