/*
 * Static wrappers with no instance state. Only the verbose, debug and error levels are offered,
 * and none of them takes a Throwable.
 */
package com.motorola.container40.util;

import com.motorola.brapps.util.BoxLog;

/**
 * Log of the container classes. It hands on to {@link BoxLog}, so the messages go out under the
 * app's single tag with "[Container40]" in front, at the levels BoxLog enables.
 */
public class Log {

    private static final String TAG = "Container40";

    public static void v(String msg) {
        BoxLog.v(TAG, msg);
    }

    public static void d(String msg) {
        BoxLog.d(TAG, msg);
    }

    public static void e(String msg) {
        BoxLog.e(TAG, msg);
    }
}
