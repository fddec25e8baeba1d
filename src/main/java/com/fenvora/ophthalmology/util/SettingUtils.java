/*
 * Reads and writes boolean flags in the app's default SharedPreferences, one key per call, with
 * AUTO_PLAY as one such key. get falls back to defaultValue when the key is missing, and set
 * commits synchronously and returns whether the write succeeded.
 */
package com.fenvora.ophthalmology.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SettingUtils {
	public static final String AUTO_PLAY = "auto_play";
	
	public static boolean get(Context context, String key,
			boolean defaultValue) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		boolean value = sp.getBoolean(key, defaultValue);
		return value;
	}

	public static boolean set(Context context, String key, boolean value) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = sp.edit();
		edit.putBoolean(key, value);
		return edit.commit();
	}
}
