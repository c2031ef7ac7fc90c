/*
 * Checks component enabled state and enables or disables components on the app tray.
 */
package com.motorola.brapps.mods.domain.repository.manager;

public interface IPackageManager {

    boolean isComponentEnabled(String componentName);

    void disableComponentsOnAppTray(String[] components);

    void enableComponentOnAppTray(String componentName, boolean isPersistent);
}
