/*
 * Turns off the mod flavor notification by logging and delegating to the flavor repository. It
 * takes no input and holds no state besides its two collaborators.
 */
package com.motorola.brapps.mods.domain.interactor;

import com.motorola.brapps.mods.domain.model.ILog;
import com.motorola.brapps.mods.domain.repository.FlavorRepository;

public class DisableFlavorNotificationUseCase implements SynchronousUseCaseWithoutParameter {
    private static final String TAG = "DisableFlavorNotificationUseCase";
    private ILog mLog;
    private FlavorRepository mFlavorRepository;

    public DisableFlavorNotificationUseCase(final FlavorRepository flavorRepository, final ILog log) {
        mLog = log;
        mFlavorRepository = flavorRepository;
    }

    @Override
    public void execute() {
        mLog.d(TAG, "disabling flavor notification");
        // Whatever this changes lives in the repository; nothing is returned or checked here.
        mFlavorRepository.disableModFlavorNotification();
    }
}
