/*
 * Waits for the launcher's first-load-complete broadcast and hands it on to ConfigurationService.
 * The broadcast is forwarded only while ConfigurationPreferences reports the launcher as not yet
 * ready, and other broadcasts are ignored.
 */
package com.motorola.brapps.shortcut;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.motorola.brapps.util.BoxLog;

public final class MotorolaLauncher3LoadedReceiver extends BroadcastReceiver {

    public static final String ACTION_FIRST_LOADED = "com.android.launcher3.action.FIRST_LOAD_COMPLETE";
    private static final String TAG = "MotorolaLauncher3LoadedReceiver";

    @Override
    public void onReceive(Context context, @Nullable Intent intent) {
        // A null intent or any other action is ignored.
        if (intent != null && ACTION_FIRST_LOADED.equals(intent.getAction())) {
            BoxLog.d(TAG, "Motorola 3 Launcher First Loaded");
            onLauncherLoaded(context, intent);
        }
    }

    private void onLauncherLoaded(Context context, Intent intent) {
        if (!ConfigurationPreferences.isLauncherReady(context)) {
            // Copying the received intent keeps its action and extras; setClass makes the copy an
            // explicit intent for ConfigurationService.
            Intent subscriberIntent = new Intent(intent);
            subscriberIntent.setClass(context, ConfigurationService.class);
            context.startService(subscriberIntent);
        }
    }
}
