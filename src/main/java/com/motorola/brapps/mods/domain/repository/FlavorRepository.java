package com.motorola.brapps.mods.domain.repository;

/**
 * Flavor lookups are keyed by a link string.
 */
public interface FlavorRepository {

    boolean isNotificationPostponed();

    boolean hasFlavor(String link);

    void postponeNotification();

    void disableModFlavorNotification();

    String getFlavor(String link);
}
