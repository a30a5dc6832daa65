/*
 * Lenient number parsing, millisecond duration formatting and dp-to-pixel conversion.
 */
package android.pmeeting.commonbase.net;

import android.content.Context;

public class NumberUtil {
	/**
	 * parseIntOrDefault returns this on failure, and an input of "-1" parses to the same value, so
	 * the two cases look alike.
	 */
	public static final int INVALID_VALUE = -1;

	public static int parseIntOrDefault(String value) {
		int num;
		try {
			num = Integer.parseInt(value);
		} catch (NumberFormatException e) {
			num = INVALID_VALUE;
		}
		return num;
	}

	public static long parseLongOrDefault(String value) {
		long num;
		try {
			num = Long.parseLong(value);
		} catch (NumberFormatException e) {
			// Null or non-numeric input falls back to 0 here, not to INVALID_VALUE as in
			// parseIntOrDefault.
			num = 0;
		}
		return num;
	}

	public static String formatDuration(int duration) {
		// Input is in milliseconds and is cut to whole seconds. Hours do not wrap: 3725000 gives
		// "01:01:05" and 100000 seconds give "27:46:40".
		duration = duration / 1000;
		int hour = duration / 3600;
		int minus = (duration - hour * 3600) / 60;
		int second = duration - hour * 3600 - minus * 60;

		String durationText = "";
		if (hour < 10) {
			durationText += "0" + hour + ":";
		} else {
			durationText += hour + ":";
		}
		if (minus < 10) {
			durationText += "0" + minus + ":";
		} else {
			durationText += minus + ":";
		}
		if (second < 10) {
			durationText += "0" + second;
		} else {
			durationText += second;
		}
		return durationText;
	}

	/** dp转为px **/
	public static int dpToPx(Context context, int dp) {
		// Adding 0.5 before the int cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5 +
		// 0.5, which gives 5 px.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
