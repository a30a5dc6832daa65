/*
 * Singleton wrapper over the private SharedPreferences file named "fileconfig". The preferences
 * and editor are static and created in getInstance once FileTransferManager has a config, so every
 * other method needs getInstance to have run, and calling it before setConfig throws
 * NullPointerException. Every write commits at once on the calling thread.
 */
package android.upedu.filetransfer.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsManager {

    private static PrefsManager instance;

    private static SharedPreferences preferences;
    private static SharedPreferences.Editor editor;

    public static PrefsManager getInstance() {
        if (instance == null) {
            instance = new PrefsManager();
        }
        // Reopened only when either static field is null; once set, they stay, even if the config
        // later changes.
        if (preferences == null || editor == null) {
            preferences = FileTransferManager.getInstance().getConfig().getContext().getSharedPreferences(
                    "fileconfig", Context.MODE_PRIVATE
            );
            editor = preferences.edit();
        }
        return instance;
    }

    public void putString(String key, String value) {
        editor.putString(key, value);
        // commit writes synchronously and its boolean result is ignored, so a failed write goes
        // unreported.
        editor.commit();
    }

    public void put(String key, Boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }

    public void putInt(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }

    public void putLong(String key, long value) {
        editor.putLong(key, value);
        editor.commit();
    }

    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public String getString(String key) {
        // Missing keys read as an empty string here and as false in getBoolean.
        return preferences.getString(key, "");
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public Boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public Boolean get(String key, Boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void clear() {
        // Removes every key in the file, not only those this class wrote.
        editor.clear();
        editor.commit();
    }

}
