package android.upedu.agora.worker;

import android.content.Context;
import android.os.HandlerThread;
import android.pmeeting.commonbase.util.UserSession;

import io.agora.rtc.RtcEngine;

/**
 * The thread the video engine is driven from; the engine is made on first use with the logged-in
 * user's app id and reports to the EngineCallback.
 */
public class AgoraWorkerThread extends HandlerThread {
    private final Context context;
    private final EngineCallback engineCallback = new EngineCallback();
    private AgoraHandler agoraHandler;
    private RtcEngine rtcEngine;

    public AgoraWorkerThread(Context context) {
        super("AgoraWorkerThread");
        this.context = context.getApplicationContext();
    }

    public synchronized RtcEngine getRtcEngine() {
        if (rtcEngine == null) {
            rtcEngine = RtcEngine.create(context, UserSession.getAppId(), engineCallback);
        }
        return rtcEngine;
    }

    public synchronized AgoraHandler getAgoraHandler() {
        if (agoraHandler == null) {
            agoraHandler = new AgoraHandler(getLooper());
        }
        return agoraHandler;
    }

    public EngineCallback getEngineCallback() {
        return engineCallback;
    }
}
