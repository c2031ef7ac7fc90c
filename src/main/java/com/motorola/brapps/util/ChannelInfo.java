package com.motorola.brapps.util;

import android.content.Context;
import android.text.TextUtils;

import com.motorola.android.provider.MotorolaSettings;

/**
 * This class is used to retrieve the channel info from the Settings.
 * If the value read from the Settings is empty or "null", the value "unknown" is returned.
 */

public class ChannelInfo {

    private static final String TAG = "ChannelInfo";

    private static final String NULL = "null";
    private static final String UNKNOWN = "unknown";


    public static String getChannelInfo(Context context) {
        final String channelId = getChannelId(context);
        BoxLog.d(TAG, "Channel info: " + channelId);
        // Empty, null or "null" in any case becomes "unknown", so this never returns null or
        // empty.
        return (TextUtils.isEmpty(channelId) || NULL.equalsIgnoreCase(channelId)) ? UNKNOWN : channelId;
    }

    private static String getChannelId(Context context) {
        return MotorolaSettings.Global.getString(context.getContentResolver(), "channel_id");
    }

    /**
     * Also rejects "unknown", because that is the placeholder getChannelInfo substitutes.
     */
    private static boolean isValidChannelInfo(String channelInfo) {
        return !(TextUtils.isEmpty(channelInfo) || channelInfo.equalsIgnoreCase(UNKNOWN)
                || channelInfo.equalsIgnoreCase(NULL));
    }

    /**
     * A stored channel id that is literally "unknown" is therefore treated the same as a missing
     * one.
     */
    public static boolean hasValidChannelInfo(Context context) {
        return isValidChannelInfo(getChannelInfo(context));
    }
}
