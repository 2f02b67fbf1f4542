package com.android.cybcarprice.Models;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The uid that the server gave this device on registration.
 */
public class UserInfo {

    private static final String PREFS = "user_info";

    private static final String KEY_UID = "uid";

    /** The stored uid, null before registration. */
    public static String getUid(Context context) {
        return prefs(context).getString(KEY_UID, null);
    }

    public static void setUid(Context context, String uid) {
        prefs(context).edit().putString(KEY_UID, uid).commit();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
