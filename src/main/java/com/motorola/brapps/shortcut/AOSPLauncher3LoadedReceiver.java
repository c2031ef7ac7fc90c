/*
 * Listens for the stock launcher's first-load broadcast and forwards it to ConfigurationService.
 * It forwards only while the launcher is not yet recorded as ready and that launcher package is
 * installed as a system app. A copy of the incoming intent keeps its action, so the service sends
 * it to its launcher-load handler.
 */
package com.motorola.brapps.shortcut;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.motorola.brapps.util.BoxLog;

public final class AOSPLauncher3LoadedReceiver extends BroadcastReceiver {
    public static final String ACTION_FIRST_LOADED = "com.android.launcher3.action.FIRST_LOAD_COMPLETE";
    private static final String AOSP_PACKAGE_NAME = "com.android.launcher3";
    private static final String TAG = "AOSPLauncher3LoadedReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent or any other action is ignored.
        if (intent != null && ACTION_FIRST_LOADED.equals(intent.getAction())) {
            BoxLog.d(TAG, "AOSP 3 Launcher First Loaded");
            onLauncherLoaded(context, intent);
        }
    }

    private void onLauncherLoaded(Context context, Intent intent) {
        // The checks short-circuit left to right, so the package lookups run only after the stored
        // flag shows the launcher is not ready yet. If any check fails, the service is not
        // started.
        if (!ConfigurationPreferences.isLauncherReady(context) &&
                isAOSPInstalled(context) &&
                isSystemApp(context)) {
            Intent start = new Intent(intent);
            start.setClass(context, ConfigurationService.class);
            context.startService(start);
        }
    }

    private boolean isSystemApp(Context context) {
        PackageManager pm = context.getPackageManager();
        boolean result = false;
        try {
            // MATCH_SYSTEM_ONLY makes the lookup fail for a copy that is not a system app. Any
            // exception, not just a missing package, gives false.
            ApplicationInfo appInfo = pm.getApplicationInfo(AOSP_PACKAGE_NAME,
                    PackageManager.MATCH_SYSTEM_ONLY);
            result = appInfo != null;
        } catch (Exception e) {
            BoxLog.w(TAG, "Error to verify if is system app: " + e.getLocalizedMessage());
        }

        return result;
    }

    private boolean isAOSPInstalled(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            // Flag 0 finds the package whether or not it is a system app, and only
            // NameNotFoundException is caught here.
            pm.getApplicationInfo(AOSP_PACKAGE_NAME, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            BoxLog.w(TAG, AOSP_PACKAGE_NAME + " not installed");
        }
        return false;
    }
}
