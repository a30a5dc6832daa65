/*
 * As the engine's single event handler, it fans out four events to every added handler in the
 * order they were added: user joined, user offline, audio mute and video mute. Other engine events
 * use the base class methods and are not forwarded.
 */
package android.upedu.agora.worker;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.agora.rtc.IRtcEngineEventHandler;

/**
 * The engine's event handler; passes each event on to the screens that added themselves.
 */
public class EngineCallback extends IRtcEngineEventHandler {
    /**
     * The copy-on-write list lets handlers add or remove themselves while an event is being
     * delivered. Each loop iterates a snapshot, so such changes take effect from the next event.
     */
    private final List<IRtcEngineEventHandler> handlers = new CopyOnWriteArrayList<>();

    /**
     * Adding the same handler twice delivers every event to it twice; each remove drops one
     * occurrence.
     */
    public void addHandler(IRtcEngineEventHandler handler) {
        handlers.add(handler);
    }

    public void removeHandler(IRtcEngineEventHandler handler) {
        handlers.remove(handler);
    }

    @Override
    public void onUserJoined(int uid, int elapsed) {
        for (IRtcEngineEventHandler h : handlers) h.onUserJoined(uid, elapsed);
    }

    @Override
    public void onUserOffline(int uid, int reason) {
        for (IRtcEngineEventHandler h : handlers) h.onUserOffline(uid, reason);
    }

    @Override
    public void onUserMuteAudio(int uid, boolean muted) {
        for (IRtcEngineEventHandler h : handlers) h.onUserMuteAudio(uid, muted);
    }

    @Override
    public void onUserMuteVideo(int uid, boolean muted) {
        for (IRtcEngineEventHandler h : handlers) h.onUserMuteVideo(uid, muted);
    }
}
