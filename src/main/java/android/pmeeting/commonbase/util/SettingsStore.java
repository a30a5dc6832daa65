/*
 * Offers the same "config" SharedPreferences access as Prefs through its own lazily created
 * singleton, opening the file with the application context. getInstance must run before any other
 * method because it sets the static preferences and editor they use, and each save commits
 * synchronously. History helpers keep one string set per key. Because both classes open the same
 * file, a value saved here is visible through Prefs, and clearAll erases keys written by either.
 */
package android.pmeeting.commonbase.util;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.pmeeting.commonbase.BaseApp;

import java.util.HashSet;
import java.util.Set;

/**
 * 偏好设置,作用等同于NSUserDefaults
 */
public class SettingsStore {
    private static SettingsStore instance;
    private static SharedPreferences preferences;
    private static SharedPreferences.Editor editor;
    private Set<String> historySet;

    @SuppressLint("CommitPrefEdits")
    public static SettingsStore getInstance() {
        if (instance == null) {
            instance = new SettingsStore();
        }
        if (preferences == null || editor == null) {
            preferences = BaseApp.mBaseApp.getApplicationContext().getSharedPreferences("config", 0);
            editor = preferences.edit();
        }
        return instance;
    }

    public void saveString(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

    public void saveBoolean(String key, Boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }
    public void saveInt(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * The existing set is read from key and written
     * back under key with value added. Duplicates collapse because it is a set.
     */
    public void addToHistory(String key, String value) {
        // Calling getInstance here also makes sure preferences is ready before the read; a missing
        // key yields null and starts a fresh set.
        historySet = getInstance().getStringSet(key);
        if (null == historySet)
            historySet = new HashSet<>();
        else
            // 不能修改getStringSet返回的实例,否则改动不会被保存
            historySet = new HashSet<>(historySet);
        historySet.add(value);
        editor.putStringSet(key, historySet);

        editor.commit();
    }

    public Set<String> getStringSet(String key) {
        return preferences.getStringSet(key, null);
    }

    public void removeHistory(String key) {
        // The argument is the entry removed, not a preference key; the set always lives under
        // "mobileHistroy" and must already exist, or the copy constructor receives null and
        // throws.
        historySet = new HashSet<>(getInstance().getStringSet("mobileHistroy"));
        historySet.remove(key);
        editor.putStringSet("mobileHistroy", historySet);
        editor.commit();
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public Boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    /**
     * Returns defaultValue when the key is absent; getBoolean(key) is the same lookup with false.
     */
    public Boolean getBooleanWithDefault(String key, Boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void clearAll() {
        editor.clear();
        editor.commit();
    }
}
