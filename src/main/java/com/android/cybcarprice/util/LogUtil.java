/*
 * Passes each tag and message unchanged to android.util.Log at debug or warning level.
 */
package com.android.cybcarprice.util;

import android.util.Log;

public class LogUtil {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }
}
