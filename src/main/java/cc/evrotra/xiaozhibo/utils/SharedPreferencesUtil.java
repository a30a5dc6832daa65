package cc.evrotra.xiaozhibo.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.pmeeting.commonbase.BaseApp;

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

    private SharedPreferences getPreferences() {
        return BaseApp.mBaseApp.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    public String spGetString(String key) {
        return spGetString(key, "");
    }

    public String spGetString(String key, String defValue) {
        return getPreferences().getString(key, defValue);
    }

    public boolean spGetBoolean(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }
}
