/*
 * On the pre-boot broadcast, turns on BootReceiver, carries an existing boot-completed flag from
 * SharedPreferencesHelper into ConfigurationPreferences, and marks an OTA update when
 * ConfigurationPreferences reports the launcher ready. Other actions are ignored.
 */
package com.motorola.brapps.shortcut;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.motorola.brapps.util.BoxLog;
import com.motorola.brapps.util.SharedPreferencesHelper;

public class PreBootReceiver extends BroadcastReceiver {

    private static final String ACTION_PRE_BOOT_COMPLETED = "android.intent.action.PRE_BOOT_COMPLETED";
    private static final String TAG = "PreBootReceiver";

    public PreBootReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent or one without an action is dropped before logging.
        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            return;
        }

        BoxLog.d(TAG, intent.toString());

        final String action = intent.getAction();

        if (ACTION_PRE_BOOT_COMPLETED.equals(action)) {
            // DONT_KILL_APP keeps the running process alive while the component state changes.
            context.getPackageManager().setComponentEnabledSetting(
                    new ComponentName(context, BootReceiver.class),
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP
            );
            BoxLog.d(TAG, "BootReceiver - Enabled");

            // This runs before the OTA flag is set, so the boot-completed state is copied first.
            preUpgrade(context);

            if(ConfigurationPreferences.isLauncherReady(context)) {
                ConfigurationPreferences.setOtaUpdate(context, true);
            }
        }
    }

    private void preUpgrade(Context context) {
        final SharedPreferencesHelper helper = new SharedPreferencesHelper(context);
        // Only a true value is copied; a false or missing flag leaves ConfigurationPreferences
        // untouched.
        if (helper.hasBootCompleted()) {
            ConfigurationPreferences.setBootCompleted(context, true);
        }
    }
}
