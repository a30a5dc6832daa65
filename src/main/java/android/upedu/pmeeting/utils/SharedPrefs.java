/*
 * Wraps one private SharedPreferences file named "download" behind a singleton with typed getters
 * and setters. The file is opened lazily from the application context held by MeetingAppLike.
 * Every write calls commit, so the value is stored before a put returns, and the calling thread
 * blocks meanwhile.
 */
package android.upedu.pmeeting.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.upedu.pmeeting.MeetingAppLike;

public class SharedPrefs {

	private static SharedPrefs instance;
	private static SharedPreferences preferences;
	private static SharedPreferences.Editor editor;

	@SuppressLint("CommitPrefEdits")
	public static SharedPrefs getInstance() {
		if (instance == null) {
			instance = new SharedPrefs();
		}
		// Preferences and the shared editor are opened on first use, and opened again if either
		// static is null. Every write goes through that one editor.
		if (preferences == null || editor == null) {
			preferences = MeetingAppLike.meetingApp.context.getSharedPreferences("download",
					Context.MODE_PRIVATE);
			editor = preferences.edit();
		}

		return instance;
	}

	public void putString(String key, String value) {
		editor.putString(key, value);
		editor.commit();

	}
	/**
	 * The Boolean and Long parameters are unboxed, so a null value throws NullPointerException;
	 * the same holds for getLong's default.
	 */
	public void putBoolean(String key, Boolean value) {
		editor.putBoolean(key, value);
		editor.commit();

	}
	public void putInt  (String key, int value) {
		editor.putInt(key, value);
		editor.commit();

	}
	public int getInt(String key, int defValue) {
		return preferences.getInt(key, defValue);
	}

	public void putLong  (String key, Long value) {
		editor.putLong(key, value);
		editor.commit();

	}
	public long getLong(String key, Long defValue) {
		return preferences.getLong(key, defValue);
	}


	public String getString(String key) {
		// A missing key reads as "" here, and as false in getBoolean(key).
		return preferences.getString(key, "");
	}

	public String getString(String key, String defValue) {
		return preferences.getString(key, defValue);
	}
	public Boolean getBoolean(String key) {
		return preferences.getBoolean(key, false);
	}

	public Boolean getBoolean(String key, Boolean defValue) {
		return preferences.getBoolean(key, defValue);
	}
	/**
	 * Removes every key in the "download" file, not only those written through this class.
	 */
	public void clear() {
		editor.clear();
		editor.commit();

	}

}
