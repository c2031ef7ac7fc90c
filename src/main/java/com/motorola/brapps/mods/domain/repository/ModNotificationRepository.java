/*
 * Exposes what a mod notification depends on: validity, preload and disabled checks, whether it
 * should show, its action and data, and the mod's pid and vid.
 */
package com.motorola.brapps.mods.domain.repository;

import com.motorola.brapps.mods.domain.model.ModNotificationInfo;

public interface ModNotificationRepository {

    boolean isModValid();

    boolean isPreloaded();

    boolean isModNotificationDisabled();

    boolean isContentValid();

    String getModName();

    boolean isNotificationActionValid();

    String getActionData();

    boolean isNotificatonActionModUri();

    boolean shouldShowNotification();

    ModNotificationInfo getModNotificationInfo();

    int getModPid();

    int getModVid();
}
