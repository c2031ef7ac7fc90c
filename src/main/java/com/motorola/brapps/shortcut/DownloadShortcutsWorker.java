/*
 * Shortcut variant of the server download: requests the non-flavor parser, and reports a single
 * carrier as create-shortcuts or falls back with configure-shortcuts and the next strategy
 * ordinal.
 */
package com.motorola.brapps.shortcut;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.WorkerParameters;

public class DownloadShortcutsWorker extends DownloadComponentsWorker {

    private static final String TAG = "DownloadShortcutsWorker";

    public DownloadShortcutsWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    protected String successAction() {
        return UpdateIconService.ACTION_CREATE_SHORTCUTS;
    }

    @Override
    protected String retryAction() {
        return UpdateIconService.ACTION_CONFIGURE_SHORTCUTS;
    }


    @Override
    protected boolean isFlavorRequest() {
        // Makes the factory return the shortcut parser for the SERVER strategy.
        return false;
    }
}
