package com.motorola.brapps.mods.domain.repository.manager;

import com.motorola.brapps.mods.domain.model.ModNotificationInfo;

public interface IModNotificationManager {

    void notify(ModNotificationInfo modNotificationInfo);

    /**
     * Also passes the flavor activity to open and the notification action to offer.
     */
    void notifyWithFlavor(ModNotificationInfo modNotificationInfo, String flavor, String action);
}
