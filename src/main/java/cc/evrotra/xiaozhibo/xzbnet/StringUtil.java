/*
 * Small text helpers for the live module: emptiness checks and the current time come from
 * CommonUtils, and messages are passed to ShowUtils. The remaining helpers convert dp to pixels
 * with the system display density, render a stored timestamp as a relative reply time, and format
 * byte counts.
 */
package cc.evrotra.xiaozhibo.xzbnet;

import android.content.Context;
import android.content.res.Resources;
import android.pmeeting.commonbase.util.CommonUtils;

import cc.evrotra.xiaozhibo.R;
import cc.evrotra.xiaozhibo.utils.ShowUtils;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class StringUtil {
	private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	public static boolean isEmpty(String str) {
		return CommonUtils.isEmpty(str);
	}

	public static int dip2px(float dpValue) {
		// Adding 0.5 before the int cast rounds to the nearest pixel: 3dp at density 1.5 gives 4.5
		// + 0.5 = 5.0, so 5. The density comes from the system resources, not from a Context.
		return (int) (dpValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}

	public static String getStringDate() {
		return CommonUtils.getCurrentDateTime();
	}

	public static String getStringDateLong() {
		return getStringDate();
	}

	/**
	 * 一小时内显示几分钟前,一天内显示几小时前,其余显示月日时分
	 */
	public static String replyTimeStr(Context context, String time) {
		if (isEmpty(time)) {
			return "";
		}
		try {
			Date date = new SimpleDateFormat(DATE_FORMAT).parse(time);
			// Whole minutes elapsed, truncated, so 90 seconds gives 1; a time in the future gives
			// a negative count, which skips both relative branches and falls through to the
			// month-day format.
			long minutes = (System.currentTimeMillis() - date.getTime()) / 60000;
			if (minutes >= 0 && minutes < 60) {
				return context.getString(R.string.xzb_minutes_ago, minutes);
			} else if (minutes >= 60 && minutes < 24 * 60) {
				return context.getString(R.string.xzb_hours_ago, minutes / 60);
			}
			return new SimpleDateFormat("MM-dd HH:mm").format(date);
		} catch (ParseException e) {
			// Text that can't be parsed with the pattern is returned unchanged.
			return time;
		}
	}

	public static String FormetFileSize(double size) {
		DecimalFormat df = new DecimalFormat("0.00");
		// The thresholds are powers of 1024: 1536 gives 1536 / 1024 = "1.50K", and sizes of 1024G
		// or more stay in G.
		if (size < 1024) {
			return df.format(size) + "B";
		} else if (size < 1048576) {
			return df.format(size / 1024) + "K";
		} else if (size < 1073741824) {
			return df.format(size / 1048576) + "M";
		}
		return df.format(size / 1073741824) + "G";
	}

	public static void showMsg(Context context, String msg) {
		ShowUtils.showMsg(context, msg);
	}
}
