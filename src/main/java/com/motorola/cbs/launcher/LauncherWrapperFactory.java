/*
 * Picks which LauncherWrapper to build by asking the PackageManager which of two launcher packages
 * are installed. getInstance returns the AOSP wrapper only when com.android.launcher3 is present
 * and com.motorola.launcher3 is not. Every other case, including neither package being found, gets
 * the Motorola wrapper.
 */
package com.motorola.cbs.launcher;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

public abstract class LauncherWrapperFactory {

    private static final String TAG = LauncherWrapperFactory.class.getSimpleName();

    private static final String AOSP_LAUNCHER_PACKAGE = "com.android.launcher3";
    private static final String MOTO_LAUNCHER_PACKAGE = "com.motorola.launcher3";

    private LauncherWrapperFactory() {
    }

    public static LauncherWrapper getInstance(Context context) {
        boolean isMotoLauncherInstalled = isLauncherInstalled(context, MOTO_LAUNCHER_PACKAGE);
        boolean isAOSPLauncherInstalled = isLauncherInstalled(context, AOSP_LAUNCHER_PACKAGE);

        Log.d("AppBox", "[" + TAG + "] isMotoLauncherInstalled: " + isMotoLauncherInstalled);
        Log.d("AppBox", "[" + TAG + "] isAOSPLauncherInstalled: " + isAOSPLauncherInstalled);

        if (isAOSPLauncherInstalled && !isMotoLauncherInstalled) {
            return new AOSPLauncherWrapper(context);
        }

        return new MotoLauncherWrapper(context);
    }

    private static boolean isLauncherInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (NullPointerException | PackageManager.NameNotFoundException e) {
            // A missing package or a null package manager is logged and counted as not installed
            // instead of being thrown.
            Log.e("AppBox", "[" + TAG + "] isLauncherInstalled failed: " + e.getMessage(), e);
        }
        return false;
    }
}
