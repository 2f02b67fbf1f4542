package com.android.cybcarprice.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, all in one SharedPreferences file.
 */
public class PrefTools {

	public static final String PREF_NAME = "cybcarprice";
	public static final String KEY_ASK_USER_CITY = "askUserCity";

	private static SharedPreferences getPref(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	/** True until setFirstEnter(context, key, false) is called for that key. */
	public static boolean isFitstEnter(Context context, String key) {
		return getPref(context).getBoolean(key, true);
	}

	public static void setFirstEnter(Context context, String key, boolean firstEnter) {
		getPref(context).edit().putBoolean(key, firstEnter).commit();
	}

	/** A null value removes the key. */
	public static void savePrefValueStringType(Context context, String key, String value) {
		getPref(context).edit().putString(key, value).commit();
	}

	/** The city of the user who asks for a price. */
	public static void updateAskUserCity(Context context, String city) {
		savePrefValueStringType(context, KEY_ASK_USER_CITY, city);
	}
}
