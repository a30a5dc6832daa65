/*
 * Lazily creates one shared instance whose readers pass every lookup to Prefs, so values come from
 * the same store and keys that Prefs uses; a missing string key reads as an empty string.
 */
package cc.evrotra.xiaozhibo.utils;

import android.pmeeting.commonbase.util.Prefs;

/**
 * 读取应用的配置文件"config"(与Prefs同一文件、同样的键)
 */
public class SharedPreferencesUtil {
    private static SharedPreferencesUtil instance;

    public static SharedPreferencesUtil getInstance() {
        if (instance == null) {
            instance = new SharedPreferencesUtil();
        }
        return instance;
    }

    public String spGetString(String key) {
        return spGetString(key, "");
    }

    public String spGetString(String key, String defValue) {
        return Prefs.getInstance().getString(key, defValue);
    }

    public boolean spGetBoolean(String key, boolean defValue) {
        return Prefs.getInstance().getBoolean(key, defValue);
    }
}
