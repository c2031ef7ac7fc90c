/*
 * Base IntentService for the actions on flavor Mod notifications. onCreate builds the logging,
 * shared-preference data source, controller, and notification and screen wrappers that subclasses
 * use. onHandleIntent runs on the worker thread; it ignores null intents and intents whose action
 * differs from the subclass's getAction, and only then calls onFlavorModNotification. Subclasses
 * build mFlavorRepository per intent.
 */
package com.motorola.brapps.mods;

import android.app.IntentService;
import android.content.Intent;

import com.motorola.brapps.mods.data.ModNotificationDataSource;
import com.motorola.brapps.mods.device.controller.ModContentController;
import com.motorola.brapps.mods.device.wrapper.LogWrapper;
import com.motorola.brapps.mods.device.wrapper.NotificationManagerWrapper;
import com.motorola.brapps.mods.device.wrapper.ScreenManagerWrapper;
import com.motorola.brapps.mods.domain.model.ILog;
import com.motorola.brapps.mods.domain.repository.FlavorRepository;
import com.motorola.brapps.mods.domain.repository.manager.INotificationManager;
import com.motorola.brapps.mods.domain.repository.manager.IScreenManager;

/**
 * Receives an Intent from disabling and postponing Mod notifications
 */

public abstract class FlavorNotificationService extends IntentService {

    private static final String TAG = FlavorNotificationService.class.getSimpleName();

    protected ILog mLog;
    protected ModContentController mModContentController;
    protected INotificationManager mNotificationManager;
    protected IScreenManager mScreenManager;
    /**
     * Not set in onCreate; each subclass assigns it while handling an intent.
     */
    protected FlavorRepository mFlavorRepository;
    protected ModNotificationDataSource mModDataSource;

    /**
     * The single action this service accepts.
     */
    protected abstract String getAction();

    protected abstract String getTag();

    /**
     * Called only with a non-null intent whose action equals getAction().
     */
    protected abstract void onFlavorModNotification(Intent intent);

    public FlavorNotificationService() {
        // Name of the IntentService worker thread.
        super("FlavorNotificationService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mLog = new LogWrapper();
        // ModSharedPreferencesHelper also serves as the notification data source.
        mModDataSource = new ModSharedPreferencesHelper(this);
        mModContentController = new ModContentController(mLog);
        mNotificationManager = new NotificationManagerWrapper(this, mLog);
        mScreenManager = new ScreenManagerWrapper(this, mLog);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            mLog.d(getTag(), "Intent is null");
            return;
        }
        String action = intent.getAction();
        // Calling equals on getAction() means an intent with a null action falls to the error
        // branch.
        if (getAction().equals(action)) {
            mLog.d(getTag(), "Mod flavor notification action: " + getAction());
            onFlavorModNotification(intent);
        } else {
            mLog.e(getTag(), "Unhandled intent: " + intent);
        }

    }

}
