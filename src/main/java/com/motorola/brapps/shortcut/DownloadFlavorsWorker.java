/*
 * Flavor variant of the server download: requests the flavor parser, and reports a single matched
 * carrier as create-flavors or falls back with configure-flavors and the next strategy ordinal.
 */
package com.motorola.brapps.shortcut;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.WorkerParameters;

public class DownloadFlavorsWorker extends DownloadComponentsWorker {

    private static final String TAG = "DownloadFlavorsWorker";

    public DownloadFlavorsWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    protected String successAction() {
        return UpdateIconService.ACTION_CREATE_FLAVORS;
    }

    @Override
    protected String retryAction() {
        return UpdateIconService.ACTION_CONFIGURE_FLAVORS;
    }

    @Override
    protected boolean isFlavorRequest() {
        // Makes the factory return the flavor parser for the SERVER strategy.
        return true;
    }
}
