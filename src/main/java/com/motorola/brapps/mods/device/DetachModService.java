/*
 * Background handler for Mod detach intents: it hands the notification, screen, component and
 * package wrappers to ModEventController, which runs DismissUseCase and then DisableFlavorUseCase.
 * IntentService processes the intents one at a time on a worker thread. Unlike AttachModService,
 * the collaborators are created in the constructor, so each service instance holds a single set of
 * them and onCreate only calls the superclass.
 */
package com.motorola.brapps.mods.device;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.motorola.brapps.mods.ModConstants;
import com.motorola.brapps.mods.data.ComponentRepositoryImpl;
import com.motorola.brapps.mods.device.controller.ModEventController;
import com.motorola.brapps.mods.device.wrapper.LogWrapper;
import com.motorola.brapps.mods.device.wrapper.NotificationManagerWrapper;
import com.motorola.brapps.mods.device.wrapper.PackageManagerWrapper;
import com.motorola.brapps.mods.device.wrapper.ScreenManagerWrapper;
import com.motorola.brapps.mods.domain.model.ILog;
import com.motorola.brapps.mods.domain.repository.ComponentRepository;
import com.motorola.brapps.mods.domain.repository.manager.INotificationManager;
import com.motorola.brapps.mods.domain.repository.manager.IPackageManager;
import com.motorola.brapps.mods.domain.repository.manager.IScreenManager;

public class DetachModService extends IntentService {

    private static final String TAG = "DetachModService";

    private ComponentRepository mComponentRepository;
    private IScreenManager mScreenManager;
    private ILog mLog;
    private INotificationManager mNotificationManager;
    private IPackageManager mPackageManager;

    public DetachModService() {
        super(TAG);
        // The same LogWrapper instance is passed to every wrapper and to the repository, so all of
        // them log through one object.
        mLog = new LogWrapper();
        mNotificationManager = new NotificationManagerWrapper(this, mLog);
        mScreenManager = new ScreenManagerWrapper(this, mLog);
        mComponentRepository = new ComponentRepositoryImpl(this, mLog);
        mPackageManager = new PackageManagerWrapper(this, mLog);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (intent == null) {
            mLog.d(TAG, "Intent is null");
            return;
        }

        // Any ids carried by the intent are ignored, and only the action decides whether detach
        // handling runs.
        if (ModConstants.MOD_DETACH_ACTION.equals(intent.getAction())) {
            mLog.d(TAG, "Mod Detach Action");
            onDetachMod();
        } else {
            mLog.d(TAG, "Action is not valid.");
        }
    }

    private void onDetachMod() {
        // A new ModEventController is built per intent, and it keeps no state beyond the log, so
        // nothing carries over between intents.
        new ModEventController(mLog)
            .onDetachMod(mNotificationManager, mScreenManager, mComponentRepository,
                mPackageManager);
        mLog.d(TAG, "On detach mod method was executed.");
    }
}
