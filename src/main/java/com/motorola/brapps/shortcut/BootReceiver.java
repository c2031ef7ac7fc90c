/*
 * On boot completion it saves the boot flag in ConfigurationPreferences first, then starts
 * ConfigurationService with the same action, so the flag is stored before the service starts.
 */
package com.motorola.brapps.shortcut;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.motorola.brapps.util.BoxLog;

public class BootReceiver extends BroadcastReceiver {
    public static final String TAG = "BootReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent or an intent with no action is skipped before logging. Other actions are
        // logged but start nothing.
        if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
            BoxLog.d(TAG, intent.toString());
            if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
                saveBootCompleted(context);
                Intent start = new Intent(context, ConfigurationService.class);
                start.setAction(intent.getAction());
                start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startService(start);
                BoxLog.d(TAG, "Started Service > " + start);
            }
        }
    }

    private void saveBootCompleted(Context context) {
        ConfigurationPreferences.setBootCompleted(context, true);
    }
}
