/*
 * Thin wrappers over android.util.Log: log writes info, and logDebug and d write debug, under the
 * FastCharge tag unless a tag is given; i writes info under the given tag.
 */
package util;

import android.util.Log;

public class Logger {

    private static final String TAG = "FastCharge";

    public static void log(String msg) {
        Log.i(TAG, msg);
    }

    public static void logDebug(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void logDebug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
