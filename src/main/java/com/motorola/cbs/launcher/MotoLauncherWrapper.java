/*
 * Points the LauncherWrapper provider calls at the favorites content URI of the
 * com.motorola.launcher3.settings authority, so every create, delete and query method goes to that
 * launcher's provider.
 */
package com.motorola.cbs.launcher;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

public class MotoLauncherWrapper extends LauncherWrapper {

    private static final String AUTHORITY_MOTO_LAUNCHER = "com.motorola.launcher3.settings";
    private static final Uri MOTO_LAUNCHER3_CONTENT_URI =
            Uri.parse(ContentResolver.SCHEME_CONTENT + "://" + AUTHORITY_MOTO_LAUNCHER + "/favorites");

    protected MotoLauncherWrapper(Context context) {
        super(context);
    }

    @Override
    protected Uri getLauncherContentUri() {
        return MOTO_LAUNCHER3_CONTENT_URI;
    }
}
