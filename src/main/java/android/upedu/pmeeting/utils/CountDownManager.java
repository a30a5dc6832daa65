/*
 * Wraps a one-second CountDownTimer behind one shared instance. Its chained with-setters return
 * that instance, so the seconds and listener set by one caller stay for the next. start cancels
 * any running timer and builds a new one from the current seconds; cancel stops it, and reset also
 * restores 60 seconds.
 */
package android.upedu.pmeeting.utils;

import android.content.Context;
import android.os.CountDownTimer;

/**
 * 倒计时工具类
 */
public class CountDownManager {

    private Context context;
    private int seconds = 60;
    private CountDownListener listener;
    /**
     * Static, so only one countdown runs across the app; start replaces it rather than adding
     * another.
     */
    private static CountDownTimer timer;

    public static CountDownManager getInstance() {
        return CountDownManagerHolder.INSTANCE;
    }

    public CountDownManager withContext(Context context) {
        return CountDownManagerHolder.INSTANCE;
    }

    public CountDownManager withSeconds(int seconds) {
        this.seconds = seconds;
        return CountDownManagerHolder.INSTANCE;
    }

    private void createTimer(){
        // Example: withSeconds(60) gives 60000 ms in total, with onTick about every 1000 ms until
        // onFinish.
        timer = new CountDownTimer(seconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The listener may be null; ticks are then simply dropped.
                if (listener != null)
                    listener.onTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                if (listener != null)
                    listener.onFinish();
            }
        };
    }

    public void start(){
        if (timer != null)
            timer.cancel();
        createTimer();
        timer.start();
    }

    public void cancel(){
        if (timer != null)
            timer.cancel();
    }

    public void reset(){
        seconds = 60;
        if (timer != null)
            timer.cancel();
    }

    public CountDownManager withListener(CountDownListener listener) {
        this.listener = listener;
        return CountDownManagerHolder.INSTANCE;
    }

    public interface CountDownListener{

        void onTick(long millisUntilFinished);

        void onFinish();

    }

    private static class CountDownManagerHolder {
        public static CountDownManager INSTANCE = new CountDownManager();
    }
}
