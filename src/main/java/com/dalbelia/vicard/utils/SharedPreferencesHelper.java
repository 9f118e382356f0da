package com.dalbelia.vicard.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, all in one preferences file, so a value written through one context is read
 * through any other of the same app.
 */
public class SharedPreferencesHelper {

	private static final String NAME = "vicard";

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key, String defValue) {
		return preferences(context).getString(key, defValue);
	}

	public static void putString(Context context, String key, String value) {
		preferences(context).edit().putString(key, value).apply();
	}

	public static int getInt(Context context, String key, int defValue) {
		return preferences(context).getInt(key, defValue);
	}

	public static void putInt(Context context, String key, int value) {
		preferences(context).edit().putInt(key, value).apply();
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return preferences(context).getBoolean(key, defValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		preferences(context).edit().putBoolean(key, value).apply();
	}
}
