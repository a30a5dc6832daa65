/*
 * Small static helpers convert text to numbers, milliseconds to an hh:mm:ss string, and dp to
 * pixels; the two parsers return a fallback value instead of throwing on text they cannot parse.
 */
package cc.evrotra.xiaozhibo.xzbnet;

import android.content.Context;

/**
 * 参数转换工具方法
 */

public class XzbParamsUtil {
    public static final int INVALID = -1;

    public static int getInt(String str) {
        try {
            return Integer.parseInt(str);
        } catch (NumberFormatException nfe) {
            // -1 also comes from null, blank or out-of-range text, so a genuine -1 cannot be told
            // apart from a failure.
            return INVALID;
        }
    }

    public static long getLong(String str) {
        try {
            return Long.parseLong(str);
        } catch (NumberFormatException nfe) {
            // Failure gives 0 here, not INVALID.
            return 0;
        }
    }


    public static String millsecondsToStr(int milliseconds) {
        String durationText;
        // Example: 3725000 ms is 3725 s, which gives 1 h, 2 min, 5 s and the string 01:02:05;
        // leftover milliseconds are truncated, and hours above 99 print in full.
        int seconds = milliseconds / 1000;
        int hour = seconds / 3600;
        int minute = (seconds - hour * 3600) / 60;
        int second = seconds - hour * 3600 - minute * 60;
        if (hour < 10) {
            durationText = "0" + hour + ":";
        } else
            durationText = hour + ":";
        if (minute < 10) {
            durationText += "0" + minute + ":";
        } else
            durationText += minute + ":";
        if (second < 10) {
            durationText += "0" + second;
        } else
            durationText += second;
        return durationText;
    }

    public static int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
        // which becomes 5.
        return (int) (dp * density + 0.5f);
    }
}
