/*
 * Flavor notification service that postpones the notification. It reads the CarrierModInfo extra
 * and builds a FlavorRepositoryImpl for that mod from the inherited log and data source. It then
 * passes the repository, with the notification and screen managers, to the content controller. It
 * gives the base class the postpone action and its own tag.
 */
package com.motorola.brapps.mods;

import android.content.Intent;

import com.motorola.brapps.mods.data.FlavorRepositoryImpl;
import com.motorola.brapps.mods.domain.model.CarrierModInfo;

public class PostponeFlavorNotificationService extends FlavorNotificationService {

    private static final String TAG = "PostponeFlavorNotificationService";

    @Override
    protected void onFlavorModNotification(Intent intent) {

        onPostponeFlavorModNotification(intent);
    }

    private void onPostponeFlavorModNotification(Intent intent) {

        CarrierModInfo carrierModInfo = intent.getParcelableExtra(ModConstants.EXTRA_CARRIER_MOD_INFO);
        // A new repository is built on every intent, so each request works on the mod info from
        // its own intent.
        mFlavorRepository = new FlavorRepositoryImpl(mLog, mModDataSource, carrierModInfo);
        mModContentController.onPostponeFlavorNotification(mNotificationManager, mScreenManager,
                mFlavorRepository);
    }

    @Override
    protected String getAction() {

        return ModConstants.MOD_POSTPONE_ACTION;
    }

    @Override
    protected String getTag() {

        return TAG;
    }
}
