/*
 * Receives live SDK log callbacks and appends each one as a timestamped line to txlive.log in the
 * app's files directory.
 */
package cc.evrotra.xiaozhibo.common.utils;

import android.content.Context;
import android.util.Log;

import com.tencent.rtmp.ITXLiveBaseListener;

import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 直播SDK的日志监听：把SDK日志逐行追加到应用目录下的 txlive.log
 */
public class TCLog implements ITXLiveBaseListener {
    private final String mLogPath;

    public TCLog(Context context) {
        mLogPath = context.getFilesDir() + "/txlive.log";
    }

    @Override
    public void OnLog(int level, String module, String log) {
        // A fresh formatter per call, so no SimpleDateFormat instance is shared between threads.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        // Opened in append mode and closed by try-with-resources after each line, so no file stays
        // open between calls; an I/O failure only goes to logcat.
        try (FileWriter writer = new FileWriter(mLogPath, true)) {
            writer.write(time + " " + level + " " + module + ": " + log + "\n");
        } catch (IOException e) {
            Log.e("TCLog", "write log failed", e);
        }
    }
}
