package com.motorola.brapps.mods.domain.repository;

/**
 * Flavor lookups are keyed by a store name string.
 */
public interface FlavorRepository {

    boolean isNotificationPostponed();

    boolean hasFlavor(String store);

    void postponeNotification();

    void disableModFlavorNotification();

    String getFlavor(String currentStore);
}
