// Stand-in for the Agora RTC SDK: a video device without media. Engines in this process that join
// the same channel see each other join, leave and mute; renderer views are plain SurfaceViews;
// the video profile, camera switches, mutes and the playback volume keep their state. Events reach the handler on the
// main looper.
// An engine made for a new Application (a restarted app) finds no one in the channels.
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import io.agora.rtc.video.VideoCanvas;

public class RtcEngine {
    private static final Map<String, List<RtcEngine>> channels = new HashMap<>();
    private static int nextUid = 1;
    private static Context app;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final IRtcEngineEventHandler eventHandler;
    private String channel;
    private int uid;
    private boolean audioMuted;
    private boolean videoMuted;
    private boolean frontCamera = true;
    private int playbackVolume = 100;
    private int[] videoProfile;

    private RtcEngine(IRtcEngineEventHandler eventHandler) {
        this.eventHandler = eventHandler;
    }

    /**
     * Each call returns a new engine here, while Agora supports only one RtcEngine per app.
     */
    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        if (context.getApplicationContext() != app) {
            app = context.getApplicationContext();
            channels.clear();
        }
        return new RtcEngine(handler);
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    private void post(final Consumer<IRtcEngineEventHandler> event) {
        handler.post(() -> event.accept(eventHandler));
    }

    public int setVideoProfile(int width, int height, int frameRate, int bitrate) {
        videoProfile = new int[]{width, height, frameRate, bitrate};
        return 0;
    }

    public int enableVideo() {
        return 0;
    }

    public int setupLocalVideo(VideoCanvas canvas) {
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas canvas) {
        return 0;
    }

    public int startPreview() {
        return 0;
    }

    public int stopPreview() {
        return 0;
    }

    /**
     * The token is ignored, and a zero uid takes the next counter value. The joiner gets no
     * onJoinChannelSuccess, which Agora would send, only onUserJoined for each member already
     * present.
     */
    public int joinChannel(String token, final String channelName, String optionalInfo, int optionalUid) {
        if (channel != null || channelName == null || channelName.length() == 0) return -1;
        channel = channelName;
        uid = optionalUid != 0 ? optionalUid : nextUid++;
        List<RtcEngine> members = channels.get(channelName);
        if (members == null) channels.put(channelName, members = new ArrayList<>());
        final int me = uid;
        final boolean myAudioMuted = audioMuted, myVideoMuted = videoMuted;
        for (final RtcEngine other : members) {
            final int otherUid = other.uid;
            final boolean otherAudioMuted = other.audioMuted, otherVideoMuted = other.videoMuted;
            other.post(h -> {
                h.onUserJoined(me, 0);
                if (myAudioMuted) h.onUserMuteAudio(me, true);
                if (myVideoMuted) h.onUserMuteVideo(me, true);
            });
            post(h -> {
                h.onUserJoined(otherUid, 0);
                if (otherAudioMuted) h.onUserMuteAudio(otherUid, true);
                if (otherVideoMuted) h.onUserMuteVideo(otherUid, true);
            });
        }
        members.add(this);
        return 0;
    }

    /**
     * No onLeaveChannel reaches this engine's own handler here, unlike Agora; only the other
     * members get onUserOffline.
     */
    public int leaveChannel() {
        if (channel == null) return 0;
        List<RtcEngine> members = channels.get(channel);
        members.remove(this);
        if (members.isEmpty()) channels.remove(channel);
        final int me = uid;
        for (RtcEngine other : members) other.post(h -> h.onUserOffline(me, 0));
        channel = null;
        return 0;
    }

    public int muteLocalAudioStream(final boolean muted) {
        audioMuted = muted;
        final int me = uid;
        for (RtcEngine other : others()) other.post(h -> h.onUserMuteAudio(me, muted));
        return 0;
    }

    public int muteLocalVideoStream(final boolean muted) {
        videoMuted = muted;
        final int me = uid;
        for (RtcEngine other : others()) other.post(h -> h.onUserMuteVideo(me, muted));
        return 0;
    }

    private List<RtcEngine> others() {
        List<RtcEngine> others = new ArrayList<>();
        if (channel != null) others.addAll(channels.get(channel));
        others.remove(this);
        return others;
    }

    public int switchCamera() {
        frontCamera = !frontCamera;
        return 0;
    }

    /**
     * The volume is ignored here; Agora scales the recorded signal by it.
     */
    public int adjustRecordingSignalVolume(int volume) {
        return 0;
    }

    public int adjustPlaybackSignalVolume(int volume) {
        playbackVolume = volume;
        return 0;
    }
}
