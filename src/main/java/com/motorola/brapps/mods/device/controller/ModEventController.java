/*
 * Runs the use cases for Mod attach and detach events on behalf of AttachModService and
 * DetachModService. On attach it runs RegisterFirstAttachUseCase with the product and vendor ids,
 * then requests a version file for the carrier Mod info list and returns that file or null. On
 * detach it runs DismissUseCase, then DisableFlavorUseCase with the component repository and
 * package manager. The controller holds only a log, and every call creates its use cases afresh.
 */
package com.motorola.brapps.mods.device.controller;

import android.support.annotation.NonNull;

import com.motorola.brapps.mods.domain.interactor.DisableFlavorUseCase;
import com.motorola.brapps.mods.domain.interactor.DismissUseCase;
import com.motorola.brapps.mods.domain.interactor.RegisterFirstAttachUseCase;
import com.motorola.brapps.mods.domain.interactor.RequestVersionUseCase;
import com.motorola.brapps.mods.domain.model.CarrierModInfo;
import com.motorola.brapps.mods.domain.model.ILog;
import com.motorola.brapps.mods.domain.repository.AttachmentStatusRepository;
import com.motorola.brapps.mods.domain.repository.ComponentRepository;
import com.motorola.brapps.mods.domain.repository.VersionRepository;
import com.motorola.brapps.mods.domain.repository.manager.INotificationManager;
import com.motorola.brapps.mods.domain.repository.manager.IPackageManager;
import com.motorola.brapps.mods.domain.repository.manager.IScreenManager;

import java.io.File;
import java.util.List;

public class ModEventController {

    private static final String TAG = "ModEventController";

    private ILog mLog;

    public ModEventController(@NonNull ILog log) {
        mLog = log;
    }

    public File onAttachMod(@NonNull List<CarrierModInfo> carrierModInfoList,
                            @NonNull VersionRepository versionRepository,
                            @NonNull AttachmentStatusRepository attachmentStatusRepository,
                            int productId,
                            int vendorId) {
        mLog.d(TAG, "onAttachMod");
        // The registration result is not checked, so the version request runs no matter what
        // registration did.
        new RegisterFirstAttachUseCase(productId, vendorId, mLog, attachmentStatusRepository)
            .execute();
        // The returned File comes straight from RequestVersionUseCase, and AttachModService treats
        // null as no download.
        return new RequestVersionUseCase(versionRepository, mLog).execute(carrierModInfoList);
    }

    public void onDetachMod(@NonNull INotificationManager notificationManager,
                            @NonNull IScreenManager screenManager,
                            @NonNull ComponentRepository componentRepository,
                            @NonNull IPackageManager packageManager) {
        mLog.d(TAG, "onDetachMod");
        new DismissUseCase(mLog, notificationManager, screenManager)
            .execute();
        new DisableFlavorUseCase(mLog, componentRepository, packageManager).execute();
    }
}
