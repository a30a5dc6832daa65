/*
 * Static helpers for an Android app: formatting and parsing dates, durations and file sizes,
 * checking strings for blankness or numeric form, walking and deleting folders, building recording
 * paths on external storage, and reading device and screen details. The date helpers share the
 * three static SimpleDateFormat fields. parseDateTimeMillis feeds formatRelativeTime, which
 * expects text shaped like "yyyy-MM-dd HH:mm". Regexes used by isDecimal are compiled once and
 * kept in patternCache. Several file and parse helpers print caught exceptions and return a
 * fallback value such as 0 or null instead of throwing.
 */
package android.pmeeting.commonbase.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.pmeeting.commonbase.ResourceIds;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

public class CommonUtils {

    public static final SimpleDateFormat dateTimeMinuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINESE);
    /**
     * Maps each regex string to its compiled Pattern; ConcurrentHashMap lets getCachedPattern be
     * called from several threads.
     */
    private static final Map<String, Pattern> patternCache
            = new ConcurrentHashMap<String, Pattern>();
    public final static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE);
    public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss", Locale.CHINESE);

    public static String getCurrentDate() {
        Date now = new Date();
        return dateFormat.format(now);
    }

    public static String getCurrentDateTime() {
        Date now = new Date();
        return dateTimeFormat.format(now);
    }

    public static String formatTimeOfDay(long timestamp) {
        return new SimpleDateFormat("HH:mm", Locale.CHINESE)
        		.format(new Date(timestamp));
    }

    /**
     * Splits seconds into hours, minutes and seconds, each padded to two digits: 3725 gives
     * 01:02:05. Hours are not wrapped, so 360000 seconds gives 100:00:00.
     */
    public static String formatDuration(int seconds) {
        return String.format("%02d", seconds / 3600).toLowerCase(Locale.US) + ":"
                + String.format("%02d", seconds % 3600 / 60).toLowerCase(Locale.US) + ":"
                + String.format("%02d", seconds % 60).toLowerCase(Locale.US);
    }

    /**
     * Formats the timestamp in the default locale, keeps the first ten chars (the yyyy-MM-dd part)
     * and swaps the dashes for dots, giving yyyy.MM.dd.
     */
    public static String formatDateDots(long timestamp){
        String data=new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss").format(timestamp).substring(0, 10);
        String result=data.substring(0, 4)+"."+data.substring(5, 7)+"."+data.substring(8, 10);

        return result;
    }

    /**
     * Parses with the given pattern in the default locale; on a ParseException it prints the trace
     * and returns 0.
     */
    public static long parseTimeMillis(String dateStr, String format) {
        long time = 0;
        try {
            time = new SimpleDateFormat(format).parse(dateStr).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return time;
    }

    /**
     * Returns -1 for null or blank input. If parsing fails, the calendar keeps the current time,
     * so the result is the present moment rather than an error value.
     */
    public static long parseDateTimeMillis(String dateTime) {
        if (isBlank(dateTime)) {
            return -1;
        }

        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(dateTimeMinuteFormat.parse(dateTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calendar.getTimeInMillis();
    }

    public static String formatDateTime(long time) {
        Date date = new Date(time);
        return dateTimeFormat.format(date);
    }

    public static String formatDateMinutes(long time) {
        Date date = new Date(time);
        return dateTimeMinuteFormat.format(date);
    }

    /**
     * Picks a unit from the gap between now and the parsed time. Under 60 s gives whole seconds,
     * under an hour whole minutes, and under a day whole hours, each followed by a localized
     * suffix; 90000 ms gives "1" plus the minutes suffix. A day or more returns the text before
     * the first space, which is the date part. Blank input gives an empty string.
     */
    public static String formatRelativeTime(Context context, String dateTime) {
        long timeInMillis = parseDateTimeMillis(dateTime);
        if (timeInMillis == -1) {
            return "";
        }
        long cha = System.currentTimeMillis() - timeInMillis;
        if (cha < 60 * 1000) {
            return (int) (cha / 1000) + context.getString(ResourceIds.StringResources.seconds_ago);
        } else if (cha < 60 * 60 * 1000) {
            return (int) (cha / (1000 * 60)) + context.getString(ResourceIds.StringResources.minutes_ago);
        } else if (cha < 60 * 60 * 24 * 1000) {
            return (int) (cha / (1000 * 60) / 60) + context.getString(ResourceIds.StringResources.hours_ago);
        } else {
            return dateTime.substring(0, dateTime.indexOf(" "));
        }
    }

    /**
     * Treats only space, tab, CR and LF as blank; any other char, including other Unicode spaces,
     * makes the text non-blank. Null and empty both count as blank.
     */
    public static boolean isBlank(CharSequence cs) {
        if (cs == null || "".equals(cs))
            return true;
        for (int i = 0; i < cs.length(); i++) {
            char c = cs.charAt(i);
            if (c != ' ' && c != '\t' && c != '\r' && c != '\n') {
                return false;
            }
        }
        return true;
    }

    /**
     * Uses trim(), which drops every char up to U+0020, so it treats more control chars as blank
     * than isBlank does.
     */
    public static boolean isNotBlank(String string) {
        return string != null && string.trim().length() > 0;
    }


    /**
     * Sums file lengths, recursing into subfolders. listFiles returns null for a plain file or an
     * unreadable folder. The resulting exception is caught and the size gathered so far is
     * returned, which is 0 when called on a plain file.
     */
    public static long getFolderSize(File file) {
        long size = 0;
        try {
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                // 如果下面还有文件
                if (fileList[i].isDirectory()) {
                    size = size + getFolderSize(fileList[i]);
                } else {
                    size = size + fileList[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * Picks B, K, M or G by powers of 1024 and prints two decimals: 1536 gives "1.50K" and 512
     * gives "512.00B". Zero gives an empty string.
     */
    public static String formatFileSize(long size) {
        String fileSizeString = "";
        DecimalFormat df = new DecimalFormat("#.00");
        if (size == 0) {
            fileSizeString = "";
        } else if (size < 1024 && size > 0) {
            fileSizeString = df.format((double) size) + "B";
        } else if (size < 1024 * 1024) {
            fileSizeString = df.format((double) size / 1024) + "K";
        } else if (size < 1024 * 1024 * 1024) {
            fileSizeString = df.format((double) size / (1024 * 1024)) + "M";
        } else {
            fileSizeString = df.format((double) size / (1024 * 1024 * 1024)) + "G";
        }
        return fileSizeString;
    }

    /**
     * Recurses into each child with deleteDir true, so plain files anywhere under pathName are
     * deleted. When deleteDir is false, the path itself is never deleted. Blank paths are ignored.
     */
    public static void deleteFiles(String pathName, boolean deleteDir) {
        if (isBlank(pathName)) {
            return;
        }
        try {
            File path = new File(pathName);
            int fileCount;
            if (path.isDirectory()) {
                File[] fileArr = path.listFiles();
                fileCount = fileArr.length;
                for (int i = 0; i < fileCount; i++) {
                    deleteFiles(fileArr[i].getAbsolutePath(), true);
                }
            }
            // Only a non-directory path is removed here; for a directory the child count is read
            // again.
            if (deleteDir) {
                if (!path.isDirectory()) {
                    path.delete();
                } else {
                    fileCount = path.listFiles().length;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the appVideo folder under external storage if needed and returns its path plus name,
     * with ".pcm" when type is "1" and ".mp4" otherwise. When storage is not mounted it shows a
     * toast and returns null, so callers must handle null.
     */
    public static String buildRecordPath(String name, Context context, String type) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File externalStorageDirectory = Environment.getExternalStorageDirectory();
            File file = new File(externalStorageDirectory + "/" + "appVideo");

            if (!file.exists()) {
                file.mkdirs();
            }
            String path = file + "/" + name;
            if (type != null && type.equals("1")) {
                return path + ".pcm";
            } else {

                return path + ".mp4";
            }
        }
        Toast.makeText(context, ResourceIds.StringResources.sd_no_exist, Toast.LENGTH_SHORT).show();
        return null;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * Returns width*height in pixels of the activity's default display, such as "1080*1920".
     */
    public static String getScreenSize(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        return String.valueOf(screenWidth) + "*" + String.valueOf(screenHeight);
    }

    /**
     * The context must be an Activity; any other Context fails the cast with a ClassCastException.
     */
    public static String getScreenWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        return String.valueOf(screenWidth);
    }

    /**
     * Same Activity cast rule as getScreenWidth.
     */
    public static String getScreenHeight(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels;
        return String.valueOf(screenHeight);
    }

    /**
     * Runs on a new thread and returns at once, so the folder may not yet be emptied or created
     * when the caller continues. deleteFiles removes the files under the cache subfolder, then
     * mkdirs makes sure the folder exists.
     */
    public static void resetCacheDir(final Context context, final String dirName) {
        new Thread() {
            @Override
            public void run() {
                String dir = context.getCacheDir().getAbsolutePath() + "/" + dirName + "/";
                File file = new File(dir);
                if (file.exists()) {
                    deleteFiles(dir, true);
                }
                file.mkdirs();
            }
        }.start();
    }

    /**
     * Reads at most the first 2048 chars of /proc/cpuinfo and reports true only if they contain
     * "ARM" in upper case; read errors are printed and give false.
     */
    public static boolean isArmCpu() {
        boolean isArm = false;
        try {
            InputStream is = new FileInputStream("/proc/cpuinfo");
            InputStreamReader ir = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(ir);
            try {
                final int bufSize = 2048;
                char[] buf = new char[bufSize];
                br.read(buf);
                String cpuInfo = String.valueOf(buf);
                if (!isBlank(cpuInfo)) {
                    if (cpuInfo.contains("ARM")) {
                        isArm = true;
                    }
                }
            } finally {
                br.close();
                ir.close();
                is.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isArm;
    }

    /**
     * Truncates the timestamp to local midnight and maps Calendar.DAY_OF_WEEK, which runs from 1
     * for Sunday to 7 for Saturday, onto indexes 0 to 6 of the weekday strings. If truncation
     * returns null, the current day is used.
     */
    public static String getWeekdayName(Context context, Long toDate) {
        String[] weekdays = {
        		context.getResources().getString(ResourceIds.StringResources.sunday),
        		context.getResources().getString(ResourceIds.StringResources.monday),
        		context.getResources().getString(ResourceIds.StringResources.tuesday),
        		context.getResources().getString(ResourceIds.StringResources.wednesday),
        		context.getResources().getString(ResourceIds.StringResources.thursday),
        		context.getResources().getString(ResourceIds.StringResources.friday),
        		context.getResources().getString(ResourceIds.StringResources.saturday),
        };

        Calendar time = Calendar.getInstance();
        if (truncateToDay(toDate) != null) {
            time.setTime(truncateToDay(toDate));
        }

        return weekdays[time.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * Formats the time, keeps the yyyy-MM-dd part and parses it back, giving midnight of that day
     * in the default time zone; returns null on a parse failure.
     */
    private static Date truncateToDay(long currentTime) {
        String format = "yyyy-MM-dd HH:mm:ss";
        String data = new SimpleDateFormat(format).format(currentTime).substring(0, 10);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        try {
            return dateFormat.parse(data);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Number instances count directly. Strings must be an optional sign followed by digits, or
     * digits, a dot and digits: "+12" and "3.5" pass, while ".5" and "1e3" fail.
     */
    public static boolean isNumeric(Object value) {
        if (value instanceof Number)
            return true;
        if (isInteger(value) || isDecimal(value))
            return true;
        return false;
    }

    /**
     * True for null or for an object whose toString gives no characters.
     */
    public static boolean isEmpty(Object value) {
        return value == null || "".equals(value.toString());
    }

    public static boolean isInteger(Object value) {
        if (isEmpty(value))
            return false;
        if (value instanceof Integer)
            return true;
        return value.toString().matches("[-+]?\\d+");
    }

    public static boolean isDecimal(Object value) {
        if (isEmpty(value))
            return false;
        if (value instanceof Double || value instanceof Float)
            return true;

        return getCachedPattern("[-+]?\\d+\\.\\d+").matcher(value.toString()).matches();
    }

    /**
     * On a miss, compiles and stores the pattern. Two threads missing at once may each compile it,
     * and the later put replaces an equal Pattern.
     */
    public static final Pattern getCachedPattern(String regex) {
        Pattern pattern = patternCache.get(regex);
        if (pattern == null) {
            pattern = Pattern.compile(regex);
            patternCache.put(regex, pattern);
        }
        return pattern;
    }

    /**
     * Builds a short label. An all-Latin key such as "john smith" becomes the upper-cased initials
     * "JS", and any other key keeps its last two chars. A blank key falls back to the first three
     * chars of name, or all of name when shorter. If both are blank, key is returned as given.
     */
    public static String abbreviateName(String key, String name) {
        if (!isBlank(key)) {
            if (key.matches("^[a-zA-Z ]*")) {
                String[] values = key.split(" ");
                StringBuilder sb = new StringBuilder();
                for (String value : values) {
                    if (!isBlank(value))
                        sb.append(Character.toUpperCase(value.charAt(0)));
                }
                if (!isBlank(sb)) {
                    key = sb.toString();
                }
            } else {
                if (key.length() >= 2) {
                    key = key.substring(key.length() - 2);
                }
            }
        } else if (!isBlank(name)) {
            if (name.length() >= 3)
                key = name.substring(0, 3);
            else
                key = name;
        }
        return key;
    }

    /**
     * Keeps the head, "..." and the last firstVisibleChars chars. With max 10 and first 3, a
     * 15-char string gives chars 0-5 + "..." + chars 12-14, 12 chars in all.
     * Needs maxVisibleChars - firstVisibleChars - 1 >= 0.
     */
    public static String ellipsize(String string, int maxVisibleChars, int firstVisibleChars) {
        if (TextUtils.isEmpty(string) || string.length() <= maxVisibleChars)
            return string;

        return string.substring(0, maxVisibleChars - firstVisibleChars - 1) + "..."
                + string.substring(string.length() - firstVisibleChars);
    }
}
