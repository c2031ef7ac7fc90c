/*
 * Groups the use cases triggered by Mod content actions: notifying the user, and postponing or
 * disabling the flavor notification. Each method builds its use cases from the repositories and
 * managers passed in, so the controller keeps only a log reference and can be reused. Both
 * flavor-notification methods first dismiss through the notification and screen managers, then
 * update the flavor repository.
 */
package com.motorola.brapps.mods.device.controller;

import android.support.annotation.NonNull;

import com.motorola.brapps.mods.domain.interactor.DisableFlavorNotificationUseCase;
import com.motorola.brapps.mods.domain.interactor.DismissUseCase;
import com.motorola.brapps.mods.domain.interactor.NotifyUserUseCase;
import com.motorola.brapps.mods.domain.interactor.PostponeFlavorNotificationUseCase;
import com.motorola.brapps.mods.domain.model.ILog;
import com.motorola.brapps.mods.domain.repository.AttachmentStatusRepository;
import com.motorola.brapps.mods.domain.repository.FlavorRepository;
import com.motorola.brapps.mods.domain.repository.ModNotificationRepository;
import com.motorola.brapps.mods.domain.repository.manager.IModNotificationManager;
import com.motorola.brapps.mods.domain.repository.manager.INotificationManager;
import com.motorola.brapps.mods.domain.repository.manager.IPackageManager;
import com.motorola.brapps.mods.domain.repository.manager.IScreenManager;

public class ModContentController {

    private static final String TAG = "ModEventController";

    private ILog mLog;

    public ModContentController(@NonNull ILog log) {
        mLog = log;
    }

    public void notifyUser(@NonNull ModNotificationRepository modNotificationRepository,
                           @NonNull IModNotificationManager modNotificationManager,
                           @NonNull AttachmentStatusRepository attachmentStatusRepository,
                           @NonNull IPackageManager packageManager,
                           @NonNull FlavorRepository flavorRepository) {
        mLog.d(TAG, "Notify user");
        // NotifyUserUseCase takes the package manager before the attachment-status repository, the
        // reverse of this method's parameter order.
        new NotifyUserUseCase(modNotificationRepository, modNotificationManager,
                packageManager, attachmentStatusRepository, flavorRepository, mLog).execute();
    }

    public void onPostponeFlavorNotification(@NonNull INotificationManager notificationManager,
                                             @NonNull IScreenManager screenManager,
                                             @NonNull FlavorRepository flavorRepository) {
        // Unlike onDisableFlavorNotification, this method writes no log line first, and the two
        // methods differ only in their second use case.
        new DismissUseCase(mLog, notificationManager, screenManager).execute();
        new PostponeFlavorNotificationUseCase(flavorRepository, mLog).execute();
    }

    public void onDisableFlavorNotification(@NonNull INotificationManager notificationManager,
                                            @NonNull IScreenManager screenManager,
                                            @NonNull FlavorRepository flavorRepository) {
        mLog.d(TAG, "Dismissing flavor notification.");
        // Dismissal runs first, and DisableFlavorNotificationUseCase then updates the flavor
        // repository.
        new DismissUseCase(mLog, notificationManager, screenManager).execute();
        new DisableFlavorNotificationUseCase(flavorRepository, mLog).execute();
    }
}
