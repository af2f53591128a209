package com.ralrinix.android.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The chosen language (en, zh_HK or zh_CN), kept in the app's shared preferences.
 */
public class LanguageSettings {

	private static final String PREFS = "settings";
	private static final String KEY = "language";

	/**
	 * Returns "" when no language has been stored yet.
	 */
	public static String getLanguage(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, "");
	}

	public static void setLanguage(Context context, String language) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
		editor.putString(KEY, language);
		editor.commit();
	}
}
