/*
 * When a new user is initialized, starts ConfigurationService with the same USER_INITIALIZE action
 * so it can configure for that user. Intents with no action or any other action are ignored.
 */
package com.motorola.brapps.shortcut;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.motorola.brapps.util.BoxLog;

public class UserAddedReceiver extends BroadcastReceiver {

    public static final String ACTION_USER_INITIALIZE = "android.intent.action.USER_INITIALIZE";
    public static final String TAG = "UserAddedReceiver";


    public UserAddedReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent or empty action returns before logging.
        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            return;
        }

        BoxLog.d(TAG, intent.toString());

        if (ACTION_USER_INITIALIZE.equals(intent.getAction())) {
            Intent configureServiceIntent = new Intent(context, ConfigurationService.class);
            // The action is copied so ConfigurationService can tell this start apart from its
            // other triggers.
            configureServiceIntent.setAction(intent.getAction());
            configureServiceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            context.startService(configureServiceIntent);

            BoxLog.d(TAG, "Started Service > " + configureServiceIntent);
        }
    }
}
