/*
 * Records that the flavor notification should be postponed, logging and delegating to the flavor
 * repository. It returns nothing and keeps no state of its own.
 */
package com.motorola.brapps.mods.domain.interactor;

import com.motorola.brapps.mods.domain.model.ILog;
import com.motorola.brapps.mods.domain.repository.FlavorRepository;

public class PostponeFlavorNotificationUseCase implements SynchronousUseCaseWithoutParameter {
    private static final String TAG = "PostponeFlavorNotificationUseCase";
    private ILog mLog;
    private FlavorRepository mFlavorRepository;

    public PostponeFlavorNotificationUseCase(final FlavorRepository flavorRepository, final ILog log) {
        mLog = log;
        mFlavorRepository = flavorRepository;
    }

    @Override
    public void execute() {
        mLog.d(TAG, "postpone notification message enabled");
        // NotifyUserUseCase reads this state back to switch its action from postpone to disable.
        mFlavorRepository.postponeNotification();
    }
}
