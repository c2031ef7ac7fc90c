/*
 * Routes each log call through android.util.Log under the single AppBox tag and puts the caller's
 * tag in brackets in front of the message, so tag Foo with message started appears as "[Foo]
 * started". Verbose output depends only on Log.isLoggable. Debug output is also forced on when
 * ro.debuggable is 1. Info, warning and error lines are always written.
 */
package com.motorola.brapps.mods.device.wrapper;

import android.util.Log;

import com.motorola.brapps.mods.domain.model.ILog;
import com.motorola.brapps.util.SystemProperties;

public class LogWrapper implements ILog {
    public static final String TAG = "AppBox";
    private static final boolean LOCAL_LOGD = false;
    /**
     * True when ro.debuggable reads as 1. On any other value it falls back to LOCAL_LOGD, which is
     * false, so debug lines then pass only if Log.isLoggable allows DEBUG for the AppBox tag.
     */
    private static final boolean DEBUG_ENABLED = (SystemProperties.getInt("ro.debuggable", 0) != 1
            ? LOCAL_LOGD : true);

    @Override
    public void v(String tag, String message) {
        if (Log.isLoggable(TAG, Log.VERBOSE)) {
            Log.v(TAG, "[" + tag + "] " + message);
        }
    }

    @Override
    public void d(String tag, String message) {
        if (Log.isLoggable(TAG, Log.DEBUG) || DEBUG_ENABLED) {
            Log.d(TAG, "[" + tag + "] " + message);
        }
    }

    @Override
    public void i(String tag, String message) {
        Log.i(TAG, "[" + tag + "] " + message);
    }

    @Override
    public void e(String tag, String message) {
        Log.e(TAG, "[" + tag + "] " + message);
    }

    @Override
    public void w(String tag, String message) {
        Log.w(TAG, "[" + tag + "] " + message);
    }

    @Override
    public void e(String tag, String message, Throwable throwable) {
        Log.e(TAG, "[" + tag + "] " + message, throwable);
    }

    @Override
    public void w(String tag, String message, Throwable throwable) {
        Log.w(TAG, "[" + tag + "] " + message, throwable);
    }
}
