/*
 * Dismisses whatever screens are active; it declares no other operation.
 */
package com.motorola.brapps.mods.domain.repository.manager;

public interface IScreenManager {

    void dismissActiveScreens();
}
