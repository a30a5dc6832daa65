/*
 * Wraps one private SharedPreferences file named "download" behind a lazily created singleton;
 * SystemDownLoad uses it to map file names to DownloadManager task ids. getInstance must be called
 * before any other method, since it fills the static preferences and editor that every method
 * uses. Every put goes through that one shared editor and commits at once.
 */
package cc.evrotra.updatelib.util;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**************************
 * 偏好设置工具类
 **************************/

public class PrefsHelper {


    /**
     * Static, so the preferences and editor are shared by every caller for the life of the
     * process.
     */
    private static PrefsHelper instance;
    private static SharedPreferences preferences;
    private static SharedPreferences.Editor editor;

    //使用单例模式创建SharedPreferences的帮助类
    @SuppressLint("CommitPrefEdits")
    public static PrefsHelper getInstance(Application app) {
        if (instance == null) {
            instance = new PrefsHelper();
        }
        // Preferences load on the first call; later calls reuse them and ignore the Application
        // passed in.
        if (preferences == null || editor == null) {
            preferences = app.getSharedPreferences("download", Context.MODE_PRIVATE);
            editor = preferences.edit();
        }
        return instance;
    }

    ////存入值到SharedPreferences
    public void putString(String tags, String messages) {
        editor.putString(tags, messages);
        // commit writes before returning, so a stored value is persisted once the put returns; its
        // success result is ignored.
        editor.commit();
    }

    public void putBoolean(String tags, Boolean messages) {
        editor.putBoolean(tags, messages);
        editor.commit();
    }

    public void putInt(String tags, int messages) {
        editor.putInt(tags, messages);
        editor.commit();
    }

    /**
     * The Long is unboxed for the editor, so a null value throws NullPointerException.
     */
    public void putLong(String tags, Long messages) {
        editor.putLong(tags, messages);
        editor.commit();
    }


    ////取出SharedPreferences保存的数值
    //获取为int的值
    public int getInt(String tag, int t) {
        return preferences.getInt(tag, t);
    }


    //有效值获取String数值,tag保存在key里,无值默认返回""
    public String getString(String tags) {
        return preferences.getString(tags, "");
    }

    //改进版的String取保存的数值,有值就返回,没值就取默认值
    public String getString(String tags, String t) {
        return preferences.getString(tags, t);
    }


    //得到布尔型的值,默认false
    public Boolean getBoolean(String tags) {
        return preferences.getBoolean(tags, false);
    }


    //有以前存储的值,取以前的,没有取默认的t
    public Boolean getBoolean(String tags, Boolean t) {
        return preferences.getBoolean(tags, t);
    }

    //得到long值,默认是-1l
    public Long getLong(String tags) {
        // -1 means no task id was saved; SystemDownLoad compares against this value.
        return preferences.getLong(tags, -1l);
    }

    //改进版的Long取值
    public Long getLong(String tags, Long l) {
        return preferences.getLong(tags, l);
    }

    //清除所有存储的值
    public void clear() {
        // Removes every key in the download file, including all saved task ids.
        editor.clear();
        editor.commit();
    }

}
