/*
 * Clears what the mod put on screen: first it removes the notifications posted for the attached
 * mod, then it closes active screens, logging before each step.
 */
package com.motorola.brapps.mods.domain.interactor;

import com.motorola.brapps.mods.domain.model.ILog;
import com.motorola.brapps.mods.domain.repository.manager.INotificationManager;
import com.motorola.brapps.mods.domain.repository.manager.IScreenManager;

public class DismissUseCase implements SynchronousUseCaseWithoutParameter {
    private static final String TAG = "DisableFlavorUseCase";
    private ILog mLog;
    private INotificationManager mNotificationManager;
    private IScreenManager mScreenManager;

    public DismissUseCase(final ILog log, final INotificationManager notificationManager,
                          final IScreenManager screenManager) {
        mLog = log;
        mNotificationManager = notificationManager;
        mScreenManager = screenManager;
    }

    @Override
    public void execute() {
        mLog.d(TAG, "Dissmiss all mod attached notifications");
        // If this call throws, screens are left open because the second call is never reached.
        mNotificationManager.dismissModAttachedNotifications();

        mLog.d(TAG, "Dissmiss active screens");
        mScreenManager.dismissActiveScreens();
    }
}
