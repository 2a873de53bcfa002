package com.ralvera.reader.Utils;

import android.util.Log;

/**
 * The app's log: android.util.Log under the given tag.
 */
public class Loger {
    public static boolean isDebug = true;

    public static void e(String tag, String msg) {
        if (isDebug) Log.e(tag, "" + msg);
    }

    public static void i(String tag, String msg) {
        if (isDebug) Log.i(tag, "" + msg);
    }
}
