/*
 * Static helpers shared across the app: date and time formatting and parsing on fixed patterns,
 * relative-time labels built from resource strings, blank and numeric checks, folder size totals
 * and recursive file deletion, external-storage paths for recordings, device and screen details,
 * and short name abbreviations. Most methods stand alone. The chains are formatRelativeTime
 * through toMinuteMillis and the shared minute pattern, getWeekdayName through toDateOnly,
 * isNumeric through isInteger and isDecimal with the cached regex, and resetCacheDir through
 * deleteRecursive. The three static formatters are shared by every caller of the methods that use
 * them.
 */
package android.upedu.pmeeting.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.text.format.DateUtils;
import android.upedu.pmeeting.R;
import android.util.DisplayMetrics;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

public class MiscUtils {

    /**
     * Shared formatters with fixed patterns and the Chinese locale. dateFormat gives
     * year-month-day only, dateTimeFormat adds seconds, and minuteFormat stops at minutes and is
     * also the parser used by toMinuteMillis.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",
            Locale.CHINESE);
    public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
    public static final SimpleDateFormat minuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm",
            Locale.CHINESE);

    public static String getCurrentDate() {
        Date current = new Date();
        return dateFormat.format(current);
    }

    public static String getCurrentDateTime() {
        Date current = new Date();
        return dateTimeFormat.format(current);
    }

    /**
     * 将时间戳格式化为小时:分钟
     */
    public static String formatHourMinute(long timestamp) {
        DateFormat formatter = new SimpleDateFormat("HH:mm", Locale.CHINESE);
        return formatter.format(new Date(timestamp));
    }

    /**
     * Splits a second count into zero-padded hours, minutes and seconds: for 3725 that is
     * 3725/3600=1, 125/60=2 and 125%60=5, giving "01:02:05". Hours are not capped, so 360000
     * seconds gives "100:00:00".
     */
    public static String formatDuration(int duration) {
        String hour = String.format("%02d", duration / 3600).toLowerCase(Locale.US);
        String minute = String.format("%02d", duration % 3600 / 60).toLowerCase(Locale.US);
        String second = String.format("%02d", duration % 3600 % 60).toLowerCase(Locale.US);
        return hour + ":" + minute + ":" + second;
    }

    /**
     * Formats with the default locale and time zone, keeps the leading yyyy-MM-dd part and rejoins
     * its year, month and day with dots instead of dashes.
     */
    public static String formatDateWithDots(long timestamp) {
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String original = formatter.format(timestamp).substring(0, 10);
        String year = original.substring(0, 4);
        String month = original.substring(5, 7);
        String day = original.substring(8, 10);
        return year + "." + month + "." + day;
    }

    /**
     * Any parse failure is printed and reported as 0, so callers cannot tell it apart from the
     * epoch instant.
     */
    public static long parseDateTime(String dateTime, String pattern) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            return sdf.parse(dateTime).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns -1 for null or whitespace-only input. If parsing fails, the calendar keeps its
     * initial value, so the current time is returned instead.
     */
    public static long toMinuteMillis(String seconds) {
        if (isBlank(seconds)) {
            return -1;
        }
        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(minuteFormat.parse(seconds));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return cal.getTimeInMillis();
    }

    public static String formatDateTime(long millis) {
        Date time = new Date(millis);
        return dateTimeFormat.format(time);
    }

    public static String formatMinute(long millis) {
        Date time = new Date(millis);
        return minuteFormat.format(time);
    }

    /**
     * Picks the unit by elapsed milliseconds: under a minute gives seconds, under an hour gives
     * minutes, and under a day gives whole hours as minutes divided by 60 (7,200,000 ms gives
     * 120/60=2). Anything older gives the text before the first space, which is the date part of a
     * yyyy-MM-dd HH:mm value. A time in the future gives a negative diff and so a negative seconds
     * count.
     */
    public static String formatRelativeTime(Context context, String seconds) {
        long time = toMinuteMillis(seconds);
        if (time == -1) {
            return "";
        }
        long diff = System.currentTimeMillis() - time;
        if (diff < DateUtils.MINUTE_IN_MILLIS) {
            return (int) (diff / DateUtils.SECOND_IN_MILLIS) + context.getString(R.string.seconds_ago);
        } else if (diff < DateUtils.HOUR_IN_MILLIS) {
            return (int) (diff / DateUtils.MINUTE_IN_MILLIS) + context.getString(R.string.minutes_ago);
        } else if (diff < DateUtils.DAY_IN_MILLIS) {
            return (int) (diff / DateUtils.MINUTE_IN_MILLIS / 60) + context.getString(R.string.hours_ago);
        } else {
            return seconds.substring(0, seconds.indexOf(" "));
        }
    }

    /**
     * 检测字符串是否为空
     */
    static public boolean isBlank(CharSequence chinese) {
        // Only space, tab, carriage return and line feed count as blank; any other character,
        // including a form feed or non-breaking space, makes the text non-blank.
        if (chinese == null || "".equals(chinese))
            return true;
        for (int i = 0; i < chinese.length(); i++) {
            char c = chinese.charAt(i);
            if (c != ' ' && c != '\t' && c != '\r' && c != '\n') {
                return false;
            }
        }
        return true;
    }


    /**
     * Unlike isBlank, trim() drops every character up to U+0020, so control characters also count
     * as empty here.
     */
    public static boolean hasText(String s) {
        return s != null && s.trim().length() > 0;
    }

    /**
     * Adds up file lengths below the directory, recursing into subdirectories; directory entries
     * themselves add nothing. A plain file or an unlistable path makes listFiles return null. The
     * resulting exception is caught and that subtree counts as 0, while sibling totals survive
     * because each recursive call has its own catch.
     */
    public static long calculateSize(File file) {
        long totalSize = 0;
        try {
            final File[] children = file.listFiles();
            for (int i = 0; i < children.length; i++) {
                if (children[i].isDirectory()) {
                    totalSize += calculateSize(children[i]);
                } else {
                    totalSize += children[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return totalSize;
    }

    /**
     * 格式化文件的大小
     *
     * @param fileS 文件大小
     */
    public static String formatFileSize(long fileS) {// 转换文件大小
        // Chooses the unit by binary thresholds and keeps two decimals: 500 gives "500.00B" and
        // 1536 gives 1536/1024 = "1.50K". Zero gives an empty string, and a negative size falls
        // through to the K branch.
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        if (fileS == 0) {
            fileSizeString = "";
        } else if (fileS < 1024 && fileS > 0) {
            fileSizeString = df.format((double) fileS) + "B";
        } else if (fileS < 1048576) {
            fileSizeString = df.format((double) fileS / 1024) + "K";
        } else if (fileS < 1073741824) {
            fileSizeString = df.format((double) fileS / 1048576) + "M";
        } else {
            fileSizeString = df.format((double) fileS / 1073741824) + "G";
        }
        return fileSizeString;
    }

    /**
     * 递归删除文件及文件夹内的文件（目录本身保留）
     *
     * @param directory       父目录
     * @param deleteDirectory 是否删除当前文件（目录不删除）
     */
    public static void deleteRecursive(String directory, boolean deleteDirectory) {
        // Children are always visited with deleteDirectory true, so every file below is removed. A
        // directory itself is never deleted, because delete() is only called on non-directories,
        // so the tree of empty folders remains. An exception is printed and stops the rest of the
        // current level.
        if (isBlank(directory)) {
            return;
        }
        try {
            File file = new File(directory);
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteRecursive(files[i].getAbsolutePath(), true);
                }
            }
            if (deleteDirectory) {
                if (!file.isDirectory()) {
                    file.delete();
                } else {
                    int length = file.listFiles().length;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds <external storage>/xuepaiVideo/<filename> and creates the folder if needed. The
     * extension is .pcm when ac_type is "1" and .mp4 otherwise. When external storage is not
     * mounted, it shows a toast and returns null, so callers must handle null.
     */
    public static String buildVideoPath(String filename, Context context, String ac_type) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File path = Environment.getExternalStorageDirectory();
            File filebase = new File(path + "/xuepaiVideo");
            if (!filebase.exists()) {
                filebase.mkdirs();
            }
            filename = filebase + "/" + filename;
            if (ac_type != null && ac_type.equals("1")) {
                filename = filename + ".pcm";
            } else {
                filename = filename + ".mp4";
            }

        } else {
            Toast.makeText(context, R.string.sd_no_exist, Toast.LENGTH_SHORT).show();
            return null;
        }
        return filename;
    }

    public static String getDeviceModel() {
        return android.os.Build.MODEL; // 手机型号
    }

    public static String getDeviceBrand() {
        return android.os.Build.BRAND;// 手机品牌
    }

    /**
     * Reports the current display size in pixels as "width*height", e.g. "1080*1920".
     */
    public static String getScreenResolution(Activity act) {
        DisplayMetrics dm = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        return String.valueOf(screenWidth) + "*" + String.valueOf(screenHeight);
    }

    public static String getScreenWidth(Context cx) {
        int screenWidth;
        // The context must be an Activity; any other Context fails with ClassCastException.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) cx).getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        return String.valueOf(screenWidth);
    }

    public static String getScreenHeight(Context cx) {
        int screenHeight;
        // Same Activity precondition as getScreenWidth.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) cx).getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenHeight = dm.heightPixels;
        return String.valueOf(screenHeight);
    }

    /**
     * 清空缓存文件夹的内容并重新创建
     */
    public static void resetCacheDir(final Context context, final String dir) {
        // Runs on a new thread and returns at once, so the folder may not yet be emptied or
        // recreated when the caller continues. deleteRecursive removes only files, and mkdirs then
        // makes sure the path exists.
        new Thread() {
            @Override
            public void run() {
                String cacheFilePath = context.getCacheDir().getAbsolutePath() + "/" + dir + "/";
                File cacheDir = new File(cacheFilePath);
                if (cacheDir.exists()) {
                    MiscUtils.deleteRecursive(cacheFilePath, true);
                }
                cacheDir.mkdirs();
            }
        }.start();
    }

    /**
     * 是否是ARM的cpu
     */
    public static boolean isArmCpu() {
        boolean retval = false;
        try {
            // Reads at most the first 2048 characters of /proc/cpuinfo and searches them
            // case-sensitively for "ARM"; text beyond that is never checked. Any I/O error leaves
            // the result false.
            InputStream input = new FileInputStream("/proc/cpuinfo");
            InputStreamReader isr = new InputStreamReader(input);
            BufferedReader br = new BufferedReader(isr);
            try {
                char[] data = new char[1024 * 2];
                br.read(data);
                String str = String.valueOf(data);

                if (!isBlank(str) && str.contains("ARM")) {
                    retval = true;
                }
            } finally {
                br.close();
                isr.close();
                input.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return retval;
    }

    /**
     * 获取星期
     */
    public static String getWeekdayName(Context context, Long dateTime) {
        // Index 0 is Sunday, so Calendar.DAY_OF_WEEK, which runs from 1 for Sunday to 7 for
        // Saturday, maps to its name by subtracting one.
        String[] weekdays = new String[]{context.getResources().getString(R.string.sunday),
                context.getResources().getString(R.string.monday)
                , context.getResources().getString(R.string.tuesday),
                context.getResources().getString(R.string.wednesday),
                context.getResources().getString(R.string.thursday),
                context.getResources().getString(R.string.friday),
                context.getResources().getString(R.string.saturday)};
        Calendar cal = Calendar.getInstance();
        // If the date cannot be rebuilt, the calendar keeps the current time and today's weekday
        // is returned.
        if (toDateOnly(dateTime) != null) {
            cal.setTime(toDateOnly(dateTime));
        }
        int d = cal.get(Calendar.DAY_OF_WEEK);
        return weekdays[d - 1];
    }

    /**
     * 将时间戳转换为 yyyy-MM-dd格式的日期
     */
    private static Date toDateOnly(long dataTime) {
        // Cuts the timestamp to midnight of its day: it formats it in the default time zone, keeps
        // the first 10 characters and parses them back. Returns null if that parse fails.
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String original = formatter.format(dataTime).substring(0, 10);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date date = null;
        try {
            date = sdf.parse(original);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 判断是否是阿拉伯数字
     */
    public static boolean isNumeric(Object object) {
        // Number instances count directly. Other objects are tested through their toString text as
        // an integer or a decimal, so "+3" and "-2.5" are numeric while "1e5", ".5" and "3." are
        // not.
        if (object instanceof Number) {
            return true;
        } else if (isInteger(object) || isDecimal(object)) {
            return true;
        } else {
            return false;
        }
    }

    // 判空
    public static boolean isEmptyValue(Object object) {
        // Null, and any object whose toString is the empty string, count as empty; whitespace does
        // not.
        return object == null || "".equals(object.toString());
    }

    /*
     * 判断一个对象是否为整数
     */
    public static boolean isInteger(Object object) {
        if (isEmptyValue(object)) {
            return false;
        } else if (object instanceof Integer) {
            return true;
        } else {
            String value = object.toString();
            // matches() needs the whole text to be an optional sign followed by digits. There is
            // no range check, so digit strings beyond the long range still pass.
            return value.matches("[-+]?\\d+");
        }

    }

    // 判断一个对象是否为小数
    public static boolean isDecimal(Object object) {
        if (isEmptyValue(object)) {
            return false;
        } else if (object instanceof Double || object instanceof Float) {
            return true;
        }
        String value = object.toString();
        // Needs at least one digit on both sides of the dot.
        if (compilePattern("[-+]?\\d+\\.\\d+").matcher(value).matches()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Caches compiled patterns by regex text, and entries are never removed. Two threads that miss
     * at once may both compile, and the later put replaces an equal pattern.
     */
    private static final Map<String, Pattern> patternCache = new ConcurrentHashMap<String, Pattern>();

    public static final Pattern compilePattern(String regex) {
        Pattern pattern = patternCache.get(regex);
        if (pattern == null) {
            pattern = Pattern.compile(regex);
            patternCache.put(regex, pattern);
        }
        return pattern;
    }

    /**
     * 返回用户名的缩写
     */
    public static String abbreviate(String userName, String uid) {
        // For a blank name, returns the first three characters of the uid, or the whole uid if it
        // is shorter. If the uid is blank too, the original name is returned unchanged.
        if (isBlank(userName)) {
            if (!isBlank(uid)) {
                if (uid.length() >= 3) {
                    return uid.substring(0, 3);
                } else {
                    return uid;
                }
            }
        } else {
            // A name made only of Latin letters and spaces becomes the uppercase initial of each
            // word, e.g. "john smith" gives "JS". Any other name of two or more characters gives
            // its last two characters, and a one-character name is returned as is.
            if (userName.matches("^[a-zA-Z ]*")) {
                String[] arr = userName.split(" ");
                StringBuilder sb = new StringBuilder();
                for (String s : arr) {
                    if (!isBlank(s)) {
                        sb.append(Character.toUpperCase(s.charAt(0)));
                    }
                }
                if (!isBlank(sb)) {
                    return sb.toString();
                }
            } else if (userName.length() >= 2) {
                return userName.substring(userName.length() - 2);
            }
        }
        return userName;
    }
}
