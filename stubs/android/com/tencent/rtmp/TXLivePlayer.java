// Stand-in for the Tencent live SDK: plays a live or recorded URL into a TXCloudVideoView without
// media. It keeps what it plays and whether it is paused; the listener hears the play begin on the
// main looper.
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePlayer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ITXLivePlayListener listener;
    private String playUrl;
    private boolean paused;

    public TXLivePlayer(Context context) {
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        this.listener = listener;
    }

    public void setPlayerView(TXCloudVideoView view) {
    }

    /** 0 when playing starts; -1 without a URL, -2 when the URL does not fit the type (rtmp:// for RTMP, http(s) otherwise). */
    public int startPlay(String url, int type) {
        if (url == null || url.length() == 0) return -1;
        if (url.startsWith("rtmp://") != (type == TXLiveConstants.PLAY_TYPE_LIVE_RTMP)) return -2;
        if (type != TXLiveConstants.PLAY_TYPE_LIVE_RTMP && !url.startsWith("http")) return -2;
        playUrl = url;
        paused = false;
        final Bundle param = new Bundle();
        param.putString(TXLiveConstants.EVT_MSG, "视频播放开始");
        handler.post(() -> {
            if (listener != null && url.equals(playUrl)) listener.onPlayEvent(TXLiveConstants.PLAY_EVT_PLAY_BEGIN, param);
        });
        return 0;
    }

    public int stopPlay(boolean clearLastFrame) {
        playUrl = null;
        paused = false;
        return 0;
    }

    public boolean isPlaying() {
        return playUrl != null && !paused;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }
}
