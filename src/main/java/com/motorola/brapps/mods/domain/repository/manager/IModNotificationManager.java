package com.motorola.brapps.mods.domain.repository.manager;

import com.motorola.brapps.mods.domain.model.ModNotificationInfo;

public interface IModNotificationManager {

    void notify(ModNotificationInfo modNotificationInfo);

    /**
     * Also passes the package name and origin store used for the flavor.
     */
    void notifyWithFlavor(ModNotificationInfo modNotificationInfo, String packageName, String originStore);
}
