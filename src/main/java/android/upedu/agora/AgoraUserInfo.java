package android.upedu.agora;

import android.view.SurfaceView;

import java.lang.ref.SoftReference;

/**
 * One user's tile in the video grid: uid, shown name, video view, mute bits (1 video, 2 audio),
 * speaking signal and stream profile.
 */
public class AgoraUserInfo {
    public int uid;
    public String name;
    public SoftReference<SurfaceView> surfaceView;
    public Integer muteState;
    public int signal;
    private StreamProfile streamProfile;

    public AgoraUserInfo(int uid, String name, SoftReference<SurfaceView> surfaceView, Integer muteState, int signal, StreamProfile streamProfile) {
        this.uid = uid;
        this.name = name;
        this.surfaceView = surfaceView;
        this.muteState = muteState;
        this.signal = signal;
        this.streamProfile = streamProfile;
    }

    public StreamProfile getStreamProfile() {
        return streamProfile;
    }

    public void setStreamProfile(StreamProfile streamProfile) {
        this.streamProfile = streamProfile;
    }
}
