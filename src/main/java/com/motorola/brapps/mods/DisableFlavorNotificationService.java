/*
 * Handles the disable button of a flavor Mod notification. The base service has already checked
 * that the action is MOD_DISABLE_ACTION. This class then builds a repository for the carrier named
 * in the intent and passes it to the controller.
 */
package com.motorola.brapps.mods;

import android.content.Intent;

import com.motorola.brapps.mods.data.FlavorRepositoryImpl;

/**
 *  Receives Intent from disabling Mod notification.
 */

public class DisableFlavorNotificationService extends FlavorNotificationService {

    private static final String TAG = DisableFlavorNotificationService.class.getSimpleName();

    @Override
    protected String getAction() {
        return ModConstants.MOD_DISABLE_ACTION;
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    protected void onFlavorModNotification(Intent intent) {
        onDisableFlavorModNotification(intent);
    }

    /**
    * Receives Intent from disabling Mod notification.
    *
    * @param intent the intent received by the service.
    */
    private void onDisableFlavorModNotification(Intent intent) {
        // The repository is rebuilt for each intent from that intent's CarrierModInfo extra. It
        // uses the log and data source that the base onCreate set up.
        mFlavorRepository = new FlavorRepositoryImpl(mLog, mModDataSource,
                intent.getParcelableExtra(ModConstants.EXTRA_CARRIER_MOD_INFO));
        mModContentController.onDisableFlavorNotification(mNotificationManager,
                mScreenManager, mFlavorRepository);
    }
}
