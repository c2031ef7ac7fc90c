/*
 * Reads and writes four boolean setup flags in one named preferences file: boot completed, setup
 * completed, launcher loaded and OTA update. Each setter and getter pair maps to one key. Every
 * call builds a new PreferencesHelper on that file, so no state is held between calls.
 * BootReceiver and ConfigurationService write these flags, and ConfigurationService reads them to
 * decide when the device is ready to configure.
 */
package com.motorola.brapps.shortcut;

import android.content.Context;

import com.motorola.cbs.support.PreferencesHelper;

/**
 * This class saves the main events related to the initial setup of the Launcher
 */
public final class ConfigurationPreferences {

    /**
     * Every key lives in this one file, so renaming it would lose values already stored under the
     * old name.
     */
    private static final String CONFIG_PREF_NAME = "com.motorola.appbox_config_prefs";

    private static final String HAS_BOOT_COMPLETED_KEY = "has_boot_completed_key";
    private static final String HAS_SETUP_COMPLETED_KEY = "has_setup_completed_key";
    /**
     * Backs setLauncherReady and isLauncherReady. The key text must stay as it is, or flags
     * already saved would no longer be found.
     */
    private static final String HAS_LAUNCHER_LOADED_KEY = "has_launched_loaded_key";
    private static final String IS_OTA_UPDATE_KEY = "is_ota_update_key";

    public static void setBootCompleted(Context context, boolean value) {
        save(context, HAS_BOOT_COMPLETED_KEY, value);
    }

    public static boolean hasBootCompleted(Context context) {
        return read(context, HAS_BOOT_COMPLETED_KEY);
    }

    public static void setSetupCompleted(Context context, boolean hasSetupCompleted) {
        save(context, HAS_SETUP_COMPLETED_KEY, hasSetupCompleted);
    }

    public static boolean hasSetupCompleted(Context context) {
        return read(context, HAS_SETUP_COMPLETED_KEY);
    }

    public static void setOtaUpdate(Context context, boolean value) {
        save(context, IS_OTA_UPDATE_KEY, value);
    }

    public static boolean isOtaUpdate(Context context) {
        return read(context, IS_OTA_UPDATE_KEY);
    }

    public static void setLauncherReady(Context context, boolean value) {
        save(context, HAS_LAUNCHER_LOADED_KEY, value);
    }

    public static boolean isLauncherReady(Context context) {
        return read(context, HAS_LAUNCHER_LOADED_KEY);
    }

    /**
     * save and read open the same file by name, so a value written by one call is visible to any
     * later call with the same key.
     */
    private static void save(Context context, String key, boolean value) {
        new PreferencesHelper(context, CONFIG_PREF_NAME).save(key, value);
    }

    private static boolean read(Context context, String key) {
        return new PreferencesHelper(context, CONFIG_PREF_NAME).read(key);
    }
}
