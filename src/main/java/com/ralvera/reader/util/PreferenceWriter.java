/*
 * Saves and reads key/value settings in one private preferences file, opened again on every call.
 */
package com.ralvera.reader.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The settings of the first version's screens, kept in their own preferences file.
 */
public class PreferenceWriter {
	private static final String NAME = "nur_settings";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static void save(Context context, String key, boolean value) {
		// apply writes to disk in the background. The new value is readable at once through
		// getString and other getters on the same file.
		prefs(context).edit().putBoolean(key, value).apply();
	}

	public static void save(Context context, String key, int value) {
		prefs(context).edit().putInt(key, value).apply();
	}

	public static void putString(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).apply();
	}

	public static String getString(Context context, String key, String defaultValue) {
		return prefs(context).getString(key, defaultValue);
	}
}
