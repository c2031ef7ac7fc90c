/*
 * Declares per-mod notification state keyed by CarrierModInfo. Postponing and disabling each pair
 * a setter with a query.
 */
package com.motorola.brapps.mods.data;

import android.support.annotation.NonNull;

import com.motorola.brapps.mods.domain.model.CarrierModInfo;

public interface ModNotificationDataSource {

    void postponeNotification(@NonNull CarrierModInfo modInfo);
    boolean isNotificationPostponed(@NonNull CarrierModInfo modInfo);

    boolean isModNotificationDisabled(@NonNull CarrierModInfo modInfo);
    void disableModFlavorNotification(@NonNull CarrierModInfo modInfo);
}
