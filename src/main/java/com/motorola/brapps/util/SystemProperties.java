/*
 * Reads Android system properties by reflection on the platform's
 * android.os.SystemProperties.get(String), resolved once in the static initializer. If that lookup
 * fails, get returns null for every key and getInt returns its default.
 */
package com.motorola.brapps.util;

import android.text.TextUtils;

import java.lang.reflect.Method;

public class SystemProperties {
    private static final String TAG = "SystemProperties";

    private static final String SYSTEM_PROPERTIES_CLASS_NAME = "android.os.SystemProperties";

    private static final String GET_METHOD_NAME = "get";

    private static Method sGetMethod = null;

    private SystemProperties() {
    }

    static {
        try {
            Class<?> systemPropertiesClass = Class.forName(SYSTEM_PROPERTIES_CLASS_NAME);
            sGetMethod = systemPropertiesClass.getDeclaredMethod(GET_METHOD_NAME, String.class);
        } catch (Throwable e) {
            BoxLog.e(TAG, "Error initializing class: " + e.getLocalizedMessage());
        }
    }

    /**
     * Failures during invocation are logged and turned into null rather than thrown.
     */
    public static final String get(String key) {
        if (sGetMethod != null) {
            try {
                return (String) sGetMethod.invoke(null, key);
            } catch (Throwable e) {
                BoxLog.e(TAG, "Error invoking get method: ", e);
                return null;
            }
        }
        return null;
    }

    /**
     * Parses the property as a decimal int; null, empty or unparsable values give def, so "1"
     * yields 1 while "yes" yields def.
     */
    public static final int getInt(String key, int def) {
        final String value = get(key);
        if (!TextUtils.isEmpty(value)) {
            try {
                return Integer.parseInt(value);
            } catch (NumberFormatException nfe) {
                BoxLog.e(TAG, "SystemProperties.getInt: Could not parse " + value
                        + " in an integer value.");
                return def;
            }
        } else {
            return def;
        }
    }
}
