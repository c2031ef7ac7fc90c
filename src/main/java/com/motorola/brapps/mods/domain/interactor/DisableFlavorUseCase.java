/*
 * Disables the components recorded as enabled. It reads the stored component names, asks the
 * package manager to disable them in the app tray, then clears the stored record.
 */
package com.motorola.brapps.mods.domain.interactor;

import com.motorola.brapps.mods.domain.model.ILog;
import com.motorola.brapps.mods.domain.repository.ComponentRepository;
import com.motorola.brapps.mods.domain.repository.manager.IPackageManager;

public class DisableFlavorUseCase implements SynchronousUseCaseWithoutParameter {
    private static final String TAG = "DisableFlavorUseCase";
    private ILog mLog;
    private ComponentRepository mComponentRepository;
    private IPackageManager mPackageManager;

    public DisableFlavorUseCase(final ILog log, final ComponentRepository componentRepository, final IPackageManager packageManager) {
        mLog = log;
        mComponentRepository = componentRepository;
        mPackageManager = packageManager;
    }

    @Override
    public void execute() {
        mLog.d(TAG, "Disable mod flavors.");

        final String[] componentsToDisable = mComponentRepository.getComponentsEnabled();
        // A null result means nothing was recorded, so neither the manager nor the repository is
        // touched; an empty but non-null array still goes through both calls.
        if (null != componentsToDisable) {
            mPackageManager.disableComponentsOnAppTray(componentsToDisable);
            // Erasing comes after disabling, so if the disable call throws, the record survives
            // for a later run.
            mComponentRepository.eraseComponentsEnabled();
            mLog.d(TAG, "Disable mod flavors executed with success.");
        } else {
            mLog.d(TAG, "There aren't components to be disabled.");
        }
    }
}
