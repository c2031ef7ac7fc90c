/*
 * Reacts to this app's own package being replaced by starting ConfigurationService with that same
 * action. Null intents and other actions are ignored.
 */
package com.motorola.brapps.shortcut;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.motorola.brapps.util.BoxLog;

public class OnUpgradeReceiver extends BroadcastReceiver {

    private static final String TAG = "OnUpgradeReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            if (Intent.ACTION_MY_PACKAGE_REPLACED.equals(intent.getAction())) {
                BoxLog.d(TAG, intent.toString());
                Intent serviceIntent = new Intent(context, ConfigurationService.class);
                // The service receives ACTION_MY_PACKAGE_REPLACED and can tell an upgrade from its
                // other start reasons.
                serviceIntent.setAction(intent.getAction());
                serviceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startService(serviceIntent);
            }
        }
    }
}
