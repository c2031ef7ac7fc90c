package com.motorola.brapps.mods.domain.repository;

/**
 * Holds component names as plain strings in storage.
 */
public interface ComponentRepository {

    /**
     * Get enabled components from storage.
     */
    String[] getComponentsEnabled();

    /**
     * Erase saved components from storage.
     */
    void eraseComponentsEnabled();
}
