/*
 * Supplies the flavor-specific settings of a ConfigureWorker. They are which download worker to
 * use and under what name, which UpdateIconService action to give on success or retry, and the
 * input data to pass on.
 */
package com.motorola.brapps.shortcut;

import android.content.Context;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.motorola.brapps.util.BoxLog;

public class ConfigureFlavorsWorker extends ConfigureWorker {
    private static final String TAG = "ConfigureFlavorsWorker";

    public ConfigureFlavorsWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    protected Class<? extends ListenableWorker> getDownloadWorkerClass() {
        return DownloadFlavorsWorker.class;
    }

    @Override
    protected String successAction() {
        BoxLog.d(TAG, "successAction: " + UpdateIconService.ACTION_CREATE_FLAVORS);
        return UpdateIconService.ACTION_CREATE_FLAVORS;
    }

    /**
     * The retry action is the same ACTION_CONFIGURE_FLAVORS that
     * ConfigurationService.updateComponents sends.
     */
    @Override
    protected String retryAction() {
        BoxLog.d(TAG, "retryAction: " + UpdateIconService.ACTION_CONFIGURE_FLAVORS);
        return UpdateIconService.ACTION_CONFIGURE_FLAVORS;
    }

    /**
     * Carries the inherited shouldCreateShortcuts value under the key UpdateIconService uses for
     * that extra.
     */
    @Override
    protected Data getData() {
        return new Data.Builder()
                .putBoolean(UpdateIconService.EXTRA_SHOULD_CREATE_SHORTCUTS, shouldCreateShortcuts())
                .build();
    }

    @Override
    protected String getDownloadWorkerName() {
        return "CONFIG_REMOTE_FLAVORS";
    }
}
