package testsupport;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedLooper;

import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;

public final class Waits {
    private Waits() {
    }

    /** Runs the main looper (without moving the clock) until the condition holds, for 300 rounds at most. */
    public static void await(Callable<Boolean> done) throws Exception {
        ShadowPausedLooper looper = Shadow.extract(getMainLooper());
        for (int i = 0; i < 300 && !done.call(); i++) {
            looper.poll(50);
            looper.idle();
        }
        assertTrue(done.call());
    }
}
