/*
 * Points the LauncherWrapper provider calls at the favorites content URI of the
 * com.android.launcher3.settings authority, so every create, delete and query method goes to that
 * launcher's provider.
 */
package com.motorola.cbs.launcher;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

public class AOSPLauncherWrapper extends LauncherWrapper {

    private static final String AUTHORITY_AOSP_LAUNCHER = "com.android.launcher3.settings";
    private static final Uri AOSP_LAUNCHER3_CONTENT_URI =
            Uri.parse(ContentResolver.SCHEME_CONTENT + "://" + AUTHORITY_AOSP_LAUNCHER + "/favorites");

    protected AOSPLauncherWrapper(Context context) {
        super(context);
    }

    @Override
    protected Uri getLauncherContentUri() {
        return AOSP_LAUNCHER3_CONTENT_URI;
    }
}
