/*
 * Supplies the shortcut-specific settings for the shared configure flow in ConfigureWorker. When a
 * remote download is needed it names DownloadShortcutsWorker and a unique work name. On a local
 * carrier match it reports the create-shortcuts action to UpdateIconService. When local parsing
 * fails it reports the configure-shortcuts action.
 */
package com.motorola.brapps.shortcut;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.motorola.brapps.util.BoxLog;

public class ConfigureShortcutsWorker extends ConfigureWorker {

    private static final String TAG = "ConfigureShortcutsWorker";

    public ConfigureShortcutsWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    protected Class<? extends ListenableWorker> getDownloadWorkerClass() {
        return DownloadShortcutsWorker.class;
    }

    @Override
    protected String getDownloadWorkerName() {
        return "CONFIG_REMOTE_SHORTCUTS";
    }

    @Override
    protected Data getData() {
        // The download worker gets no EXTRA_SHOULD_CREATE_SHORTCUTS here, so its
        // shouldCreateShortcuts() reads the default false.
        return new Data.Builder().build();
    }

    @Override
    protected String successAction() {
        // Sent with the matched carrier's JSON when a local config produced a match.
        String successAction = UpdateIconService.ACTION_CREATE_SHORTCUTS;
        BoxLog.d(TAG, "successAction: " + successAction);
        return successAction;
    }

    @Override
    protected String retryAction() {
        // Sent with the next parser ordinal when the local strategy found nothing usable.
        String retryAction = UpdateIconService.ACTION_CONFIGURE_SHORTCUTS;
        BoxLog.d(TAG, "retryAction: " + retryAction);
        return retryAction;
    }
}
