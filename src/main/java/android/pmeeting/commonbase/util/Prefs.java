/*
 * Wraps the app's "config" SharedPreferences in a lazily created singleton whose static
 * preferences and editor are set up by getInstance, so every other method depends on getInstance
 * having run first. Each write commits synchronously through the one shared editor. The history
 * methods keep a string set per key, and put, putBoolean, addHistory and appendHistory only
 * forward to other methods.
 */
package android.pmeeting.commonbase.util;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.pmeeting.commonbase.BaseApp;

import java.util.HashSet;
import java.util.Set;

public class Prefs {

	private static Prefs instance;
	private static SharedPreferences preferences;
	private static SharedPreferences.Editor editor;
	private Set<String> historySet;

	@SuppressLint("CommitPrefEdits")
	public static Prefs getInstance() {
		if (instance == null)
			instance = new Prefs();
		if (preferences == null || editor == null) {
			// Mode 0 is Context.MODE_PRIVATE; SettingsStore opens the same "config" file, so
			// values written by either class are read by the other.
			preferences = BaseApp.mBaseApp.getSharedPreferences(
					"config", 0);
			editor = preferences.edit();
		}
		return instance;
	}

	public void putString(String key, String value) {
		editor.putString(key, value);
		// commit writes to disk before returning, unlike apply.
		editor.commit();
	}

	public void put(String key, String value) { putString(key, value); }

	public void put(String key, Boolean value) { saveBoolean(key, value); }

	public void putBoolean(String key, Boolean value) { saveBoolean(key, value); }

	public void saveBoolean(String key, Boolean value) {
		editor.putBoolean(key, value);
		editor.commit();
	}
	public void saveInt(String key, int value) {
		editor.putInt(key, value);
		editor.commit();
	}
	
	/**
	 * The existing history is read from key and stored back under key with value
	 * added.
	 */
	public void addToHistory(String key, String value) {
		historySet = getInstance().getStringSet(key);
		if( null == historySet )
			historySet = new HashSet<String>();
		else
			// 不能修改getStringSet返回的实例,否则改动不会被保存
			historySet = new HashSet<String>(historySet);
		historySet.add(value);
		editor.putStringSet(key, historySet);
		
		editor.commit();
	}

	public void addHistory(String key, String value) { addToHistory(key, value); }

	public void appendHistory(String key, String value) { addToHistory(key, value); }
	
	public Set<String> getStringSet(String key) {
		return preferences.getStringSet(key, null);
	}

	public void removeFromHistory( String key ){
		// Here key is the value removed, always from the fixed "mobileHistroy" set; with no set
		// stored, the copy constructor gets null and throws NullPointerException.
		historySet = new HashSet<String>(getInstance().getStringSet("mobileHistroy"));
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

	public String getString(String key, String defaultStr) {
		return preferences.getString(key, defaultStr);
	}

	public Boolean getBoolean(String key) {
		return preferences.getBoolean(key, false);
	}

	public Boolean getBoolean(String key, Boolean defaultValue) {
		return preferences.getBoolean(key, defaultValue);
	}

	/**
	 * Removes every key in "config", including those SettingsStore wrote.
	 */
	public void clearAll() {
		editor.clear();
		editor.commit();
	}
}
