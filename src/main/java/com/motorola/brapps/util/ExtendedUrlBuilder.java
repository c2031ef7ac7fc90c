/*
 * Adds sdk_version and appbox_version query parameters to a base URL in chained calls, then
 * returns it as a string. An empty or null base makes every append a no-op and build return null.
 */
package com.motorola.brapps.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

public class ExtendedUrlBuilder {
    private static final String SDK_VERSION = "sdk_version";
    private static final String APPBOX_VERSION = "appbox_version";

    private Uri.Builder mBaseUrl = null;

    public ExtendedUrlBuilder(String baseURL) {
        if (!TextUtils.isEmpty(baseURL)) {
            mBaseUrl = toUri(baseURL);
        }
    }

    public ExtendedUrlBuilder appendSdkVersion() {
        if (mBaseUrl != null) {
            mBaseUrl.appendQueryParameter(SDK_VERSION, String.valueOf(Utils.getSDKVersion()));
        }
        return this;
    }

    public ExtendedUrlBuilder appendAppBoxVersion(Context context) {
        if (mBaseUrl != null) {
            mBaseUrl.appendQueryParameter(APPBOX_VERSION, Utils.getAppVersion(context));
        }
        return this;
    }

    public String build() {
        return (mBaseUrl != null) ? mBaseUrl.build().toString() : null;
    }

    private Uri.Builder toUri(String url) {
        // Parsed, so a query or fragment the URL already has stays apart from the path.
        return Uri.parse(url).buildUpon();
    }
}
