/*
 * Writes every message under the one log tag AppBox, with the caller's tag in brackets, e.g.
 * d("Utils", "x") logs "[Utils] x". Verbose messages appear only when AppBox is loggable at
 * VERBOSE. Debug messages also appear on builds where ro.debuggable is 1. Info, warning and error
 * messages are always written.
 */
package com.motorola.brapps.util;

import android.util.Log;

public class BoxLog {

    public static final String TAG = "AppBox";

    private static final boolean LOCAL_LOGD = false;
    /**
     * Read once when the class is loaded, so a later property change has no effect on debug
     * output.
     */
    private static final boolean DEBUG_ENABLED = SystemProperties.getInt("ro.debuggable", 0) == 1;


    public static void v(String tag, String msg) {
        // Loggability is checked against AppBox, not the caller's tag.
        if (Log.isLoggable(TAG, Log.VERBOSE)) {
            Log.v(TAG, "[" + tag + "] " + msg);
        }
    }

    public static void d(String tag, String msg) {
        if (Log.isLoggable(TAG, Log.DEBUG) || DEBUG_ENABLED) {
            Log.d(TAG, "[" + tag + "] " + msg);
        }
    }

    public static void i(String tag, String msg) {
        Log.i(TAG, "[" + tag + "] " + msg);
    }

    public static void w(String tag, String msg) {
        Log.w(TAG, "[" + tag + "] " + msg);
    }

    public static void w(String tag, String msg, Throwable t) {
        Log.w(TAG, "[" + tag + "] " + msg, t);
    }

    public static void e(String tag, String msg) {
        Log.e(TAG, "[" + tag + "] " + msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(TAG, "[" + tag + "] " + msg, t);
    }

    public static boolean isVerbose() {
        return Log.isLoggable(TAG, Log.VERBOSE);
    }

}
