/*
 * Watches for device setup to finish and then starts ConfigurationService with
 * SETUP_COMPLETED_ACTION. schedule() registers the watcher as a job through the base class.
 */
package com.motorola.brapps.shortcut;

import android.content.Context;
import android.content.Intent;

import com.motorola.brapps.util.BoxLog;
import com.motorola.cbs.event.SetupObserverService;

/**
 * Starts the configuration service once the device setup is completed.
 */
public final class SetupService extends SetupObserverService {

    private static final String TAG = "SetupService";
    /**
     * Job id passed to internalSchedule for this watcher.
     */
    private static final int SETUP_JOB_SERVICE_ID = 1024;

    public SetupService() {
    }

    @Override
    protected void onSetupCompleted() {
        final Intent startIntent = new Intent(ConfigurationService.SETUP_COMPLETED_ACTION);
        // An explicit class keeps the start intent inside this app.
        startIntent.setClass(this, ConfigurationService.class);
        startService(startIntent);
    }

    @Override
    protected void log(final String tag, final String message) {
        BoxLog.d(tag, message);
    }

    static void schedule(final Context context) {
        // A rejected schedule is only logged and not rethrown, so callers go on without the
        // watcher.
        try {
            internalSchedule(context, SetupService.class, SETUP_JOB_SERVICE_ID);
        } catch (final IllegalArgumentException e) {
            BoxLog.e(TAG, "SetupService scheduling failed", e);
        }
    }

    @Override
    protected String getTag() {
        return TAG;
    }
}
