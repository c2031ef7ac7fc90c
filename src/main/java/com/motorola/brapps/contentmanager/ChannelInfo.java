/*
 * Works out a carrier or channel string for the device. It reads the ro.carrier system property
 * first. If that is empty, "unknown" or "null", it reads a channel_id setting by reflection
 * instead. The result is never null: when both sources fail it is "unknown", which
 * hasValidChannelInfo then reports as invalid.
 */
package com.motorola.brapps.contentmanager;

import android.content.ContentResolver;
import android.content.Context;
import android.text.TextUtils;

import com.motorola.brapps.util.BoxLog;
import com.motorola.brapps.util.SystemProperties;

import java.lang.reflect.Method;

public class ChannelInfo {

    private static final String TAG = "ChannelInfo";
    private static final String RO_CARRIER_PROPERTY = "ro.carrier";

    private static final String UNKNOWN = "unknown";
    private static final String NULL = "null";
    private static final String METHOD_GET_STRING = "getString";
    private static final String KEY_CHANNEL_ID = "channel_id";
    private static final String CLASS_MOTO_SETTINGS_GLOBAL = "com.motorola.android.provider.MotorolaSettings$Global";

    private static boolean isValidChannelInfo(String channelInfo) {
        // Case-insensitive, so "UNKNOWN" and "Null" are rejected like their lower-case forms.
        return (!TextUtils.isEmpty(channelInfo) && !UNKNOWN.equalsIgnoreCase(channelInfo)) && !NULL.equalsIgnoreCase(channelInfo);
    }

    private static String getChannelId(Context context) {
        String channelId = null;
        try {
            ContentResolver cr = context.getContentResolver();
            // Reflection lets this run where the class named by CLASS_MOTO_SETTINGS_GLOBAL is
            // absent. Class.forName then throws, the catch logs it, and null is returned.
            Class<?> motoSettingsClass = Class.forName(CLASS_MOTO_SETTINGS_GLOBAL);
            Method getStringMethod = motoSettingsClass.getDeclaredMethod(METHOD_GET_STRING,
                    ContentResolver.class, String.class);
            if (getStringMethod != null) {
                // The target is null because getString is invoked as a static method; the
                // arguments are the resolver and the key.
                channelId = (String) getStringMethod.invoke(null, cr, KEY_CHANNEL_ID);
            }
        } catch (Exception e) {
            BoxLog.e(TAG, "Error invoking get method: " + e.getLocalizedMessage());
        }
        return channelId;
    }

    public static String getChannelInfo(Context context) {
        String channelInfo = SystemProperties.get(RO_CARRIER_PROPERTY);
        if (!isValidChannelInfo(channelInfo)) {
            channelInfo = getChannelId(context);
            // Only empty and "null" are replaced here; an "unknown" from the fallback passes
            // through as is, so the result is "unknown" either way.
            if (TextUtils.isEmpty(channelInfo) || NULL.equalsIgnoreCase(channelInfo)) {
                channelInfo = UNKNOWN;
            }
        }
        return channelInfo;
    }

    public static boolean hasValidChannelInfo(Context context) {
        String channelInfo = getChannelInfo(context);
        return isValidChannelInfo(channelInfo);
    }
}
