/*
 * Answers package questions through the context's PackageManager: whether a package is installed,
 * whether it counts as enabled, how to start it, and which installer delivered this app.
 * isAppEnabled builds on isAppInstalled and, for the default setting, on isDefaultStateEnabled, so
 * an uninstalled package is reported disabled before its enabled setting is ever read.
 */
package com.motorola.brapps.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class PackageManagerWrapper {

    private static final String PRELOADED = "Preloaded";

    private static final String TAG = "PackageManagerWrapper";

    /**
     * Asks for the package's ApplicationInfo; a lookup that throws NameNotFoundException or
     * NullPointerException is reported as not installed.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (NullPointerException | PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * @return {@code true} if state of an application is enabled.
     * This may mean that application is default (system) and never disabled or
     * it is explicitly enabled.
     */
    public static boolean isAppEnabled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        boolean isEnabled = false;
        if (isAppInstalled(context, packageName)) {
            final int state = pm.getApplicationEnabledSetting(packageName);

            // Only DEFAULT and ENABLED can yield true; every other setting, such as DISABLED or
            // DISABLED_USER, reaches the default branch and leaves false.
            switch (state) {
                case PackageManager.COMPONENT_ENABLED_STATE_DEFAULT:
                    isEnabled = isDefaultStateEnabled(context, packageName);
                    break;
                case PackageManager.COMPONENT_ENABLED_STATE_ENABLED:
                    isEnabled = true;
                    break;
                default:
                    break;
            }
        }
        return isEnabled;
    }

    /**
     * With no explicit setting, both the ApplicationInfo enabled field and the FLAG_INSTALLED bit
     * must hold for the package to count as enabled.
     */
    private static boolean isDefaultStateEnabled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo ai = pm.getApplicationInfo(packageName, 0);
            return ai.enabled && ((ai.flags & ApplicationInfo.FLAG_INSTALLED) != 0);
        } catch (PackageManager.NameNotFoundException e) {
            BoxLog.w(TAG, "Package not found: " + packageName);
            return false;
        }
    }

    public static void launchApp(Context context, String packageName) {
        Intent appLaunchIntent = context.getPackageManager()
                .getLaunchIntentForPackage(packageName);
        if (appLaunchIntent != null) {
            // NEW_TASK lets a non-Activity context start the app, and RESET_TASK_IF_NEEDED lets
            // the system reset an existing task of the app as it is brought forward.
            appLaunchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appLaunchIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            context.startActivity(appLaunchIntent);
        } else
            BoxLog.e(TAG, "No Launch Intent found for app: " + packageName);
    }

    public static String appInstalledFrom(Context context) {
        String installedFrom = context.getPackageManager()
                .getInstallerPackageName(context.getPackageName());

        // A null installer name from getInstallerPackageName is reported as "Preloaded".
        if (installedFrom != null) {
            return installedFrom;
        } else {
            return PRELOADED;
        }
    }
}
