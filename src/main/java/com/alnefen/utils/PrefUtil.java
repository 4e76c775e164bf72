/*
 * Each call looks up the context's default preferences anew and returns def when the key has no
 * stored value.
 */
package com.alnefen.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Reads settings from the application's default SharedPreferences.
 */
@SuppressWarnings("deprecation")
public class PrefUtil {
	public static boolean getBool(Context context, String key, boolean def) {
		// A stored value of another type under key makes this throw ClassCastException.
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, def);
	}

	public static String getString(Context context, String key, String def) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, def);
	}
}
