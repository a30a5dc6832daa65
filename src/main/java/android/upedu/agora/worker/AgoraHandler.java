package android.upedu.agora.worker;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the Agora worker thread.
 */
public class AgoraHandler extends Handler {
    public AgoraHandler(Looper looper) {
        super(looper);
    }
}
