/*
 * Handles background intents about mod content on a worker thread: content updated, content update
 * failed, notify content and dismiss notification. The first three paths all end in notifyUser.
 * notifyUser enables the mod's app-tray component and stores the mod's URL under that component
 * name. It then passes a notification repository and a flavor repository, both built per call, to
 * ModContentController. Along with them go the package manager, notification wrapper and
 * attachment status repository built once in onCreate. The failed path first matches each reported
 * CarrierModInfo against the preloaded carrier list parsed from the raw mod_version resource, and
 * only matched mods are notified.
 */
package com.motorola.brapps.mods;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.motorola.brapps.R;
import com.motorola.brapps.mods.data.AttachmentStatusRepositoryImpl;
import com.motorola.brapps.mods.data.FlavorRepositoryImpl;
import com.motorola.brapps.mods.data.ModNotificationRepositoryImpl;
import com.motorola.brapps.mods.device.controller.ModContentController;
import com.motorola.brapps.mods.device.wrapper.LogWrapper;
import com.motorola.brapps.mods.device.wrapper.ModNotificationManagerWrapper;
import com.motorola.brapps.mods.device.wrapper.NotificationManagerWrapper;
import com.motorola.brapps.mods.device.wrapper.PackageManagerWrapper;
import com.motorola.brapps.mods.domain.model.CarrierModInfo;
import com.motorola.brapps.mods.domain.model.ILog;
import com.motorola.brapps.mods.domain.repository.AttachmentStatusRepository;
import com.motorola.brapps.mods.domain.repository.FlavorRepository;
import com.motorola.brapps.mods.domain.repository.manager.IPackageManager;
import com.motorola.brapps.util.BoxLog;

import java.util.ArrayList;
import java.util.List;

public class ModChangedService extends IntentService {

    private static final String TAG = "ModChangedService";

    private ModContentController mModContentController;
    private IPackageManager mPackageManager;
    private ILog mLog;
    private ModSharedPreferencesHelper mModDataSource;
    private ModNotificationManagerWrapper mModNotificationManagerWrapper;
    private FlavorRepository mFlavorRepository;
    private AttachmentStatusRepository mAttachmentStatusRepository;

    public ModChangedService() {
        super("ModChangedService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The log wrapper is created first because the controller, the package manager wrapper,
        // the notification wrapper and the attachment repository all take it.
        mLog = new LogWrapper();
        mModContentController = new ModContentController(mLog);
        mPackageManager = new PackageManagerWrapper(this, mLog);
        // The preferences helper must exist before the attachment status repository, which
        // receives it; notifyUser also writes content URLs through it.
        mModDataSource = new ModSharedPreferencesHelper(this);
        mModNotificationManagerWrapper = new ModNotificationManagerWrapper(this, mLog);
        mAttachmentStatusRepository = new AttachmentStatusRepositoryImpl(mLog, mModDataSource);
    }

    @Override
    public void onHandleIntent(Intent intent) {
        if (intent == null) {
            BoxLog.d(TAG, "Intent is null");
            return;
        }

        String action = intent.getAction();

        // Actions are compared constant-first, so a null action falls through to the unhandled
        // branch instead of throwing.
        if (ModConstants.MOD_CONTENT_UPDATED_ACTION.equals(action)) {
            BoxLog.d(TAG, "Mod Content Updated Action");
            onContentUpdated(readMod(intent), readCarrierModInfo(intent), intent);
        } else if (ModConstants.MOD_CONTENT_UPDATE_FAILED.equals(action)) {
            BoxLog.d(TAG, "Mod Content Update Failed Action");
            onContentUpdateFailed(readCarrierModInfoList(intent));
        } else if (ModConstants.MOD_NOTIFY_CONTENT_ACTION.equals(action)) {
            BoxLog.d(TAG, "Mod notify content action");
            onNotifyModContent(intent);
        } else if (ModConstants.MOD_DISMISS_MOD_NOTIFICATION_ACTION.equals(action)) {
            BoxLog.d(TAG, "Dismiss Mod notification action");
            onDismissModNotification(intent);
        } else {
            BoxLog.e(TAG, "Unhandled intent: " + intent);
        }
    }

    private void onNotifyModContent(Intent intent) {
        // The preloaded flag becomes the error argument of notifyUser, and when the extra is
        // absent it defaults to true, so error is passed as true.
        notifyUser(intent.getParcelableExtra(ModConstants.EXTRA_MOD),
                intent.getParcelableExtra(ModConstants.EXTRA_CARRIER_MOD_INFO),
                intent.getBooleanExtra(ModConstants.EXTRA_IS_MOD_CONTENT_PRELOADED, true));
    }

    private void onDismissModNotification(Intent intent) {
        // The id defaults to INVALID_ID when the extra is missing, and that value is passed on
        // unchanged to the dismiss call.
        new NotificationManagerWrapper(this, new LogWrapper()).dismissModAttachedNotification(
                intent.getIntExtra(ModConstants.EXTRA_NOTIFICATION_ID, ModConstants.INVALID_ID));
    }

    private void onContentUpdated(Mod mod, CarrierModInfo carrierModInfo, Intent intent) {
        if (carrierModInfo == null) {
            BoxLog.w(TAG, "onContentUpdated: Carrier Mod Info is null");
            return;
        }

        // A missing successful extra reads as false, so the update counts as failed and notifyUser
        // receives error set to true; the error message extra is only logged.
        boolean contentUpdated = intent.getBooleanExtra("successful", false);
        if (contentUpdated) {
            BoxLog.w(TAG, "Mod content updated.");
        } else {
            BoxLog.w(TAG, "Mod content not updated.");
            String errorMessage = intent.getStringExtra("errormessage");
            if (!TextUtils.isEmpty(errorMessage)) {
                BoxLog.w(TAG, "Content update fail message: " + errorMessage);
            }
        }

        // The mod may be null here, in which case notifyUser logs and returns without notifying.
        notifyUser(mod, carrierModInfo, !contentUpdated);
    }

    private ModContentVersion getPreloadedContentVersion(Context context) {
        // The raw mod_version resource is read and parsed again on each call; a null parse result
        // makes every match below return null.
        String data = ModResources.getResourceXml(context, R.raw.mod_version);
        XmlModContentVersionParser parser = new XmlModContentVersionParser(data);
        return parser.parse();
    }

    private void onContentUpdateFailed(ArrayList<CarrierModInfo> carrierModInfoList) {
        if (carrierModInfoList == null || carrierModInfoList.size() <= 0) {
            BoxLog.w(TAG, "onContentUpdateFailed: Carrier Mod Info is null or empty.");
            return;
        }

        List<String> modNameList = new ArrayList<>();
        ModContentVersion contentVersion = getPreloadedContentVersion(this);

        // Each reported entry is matched by channel, plmn, spn, gid and pid/vid against the
        // preloaded carriers, and entries with no preloaded carrier or mod are skipped.
        for (CarrierModInfo carrierModInfo : carrierModInfoList) {
            ModCarrierContentMatcher.ModCarrierContent modCarrierContent =
                    new ModCarrierContentMatcher()
                            .setCarrierModInfo(carrierModInfo)
                            .match(contentVersion != null ? contentVersion.getCarriers() : null);

            if (modCarrierContent == null) {
                continue;
            }

            Mod mod = modCarrierContent.getMod();
            String modName = mod != null ? mod.getName() : "";
            // Mods are de-duplicated by name, so when two reported carriers resolve to a mod with
            // the same name, only the first one triggers a notification.
            if (modNameList.contains(modName)) {
                continue;
            }

            modNameList.add(modName);
            // The notification uses the CarrierModInfo built from the matched preloaded carrier
            // and mod rather than the reported one, and error is set to true for every mod
            // notified here.
            notifyUser(mod, modCarrierContent.getCarrierModInfo(), true);
        }

    }

    private void notifyUser(Mod mod, CarrierModInfo carrierModInfo, boolean error) {
        if (mod == null || carrierModInfo == null) {
            mLog.e(TAG, "Mod info is null");
            return;
        }

        // When the mod has no component name, no component is enabled and no URL is saved, but the
        // notification steps below still run.
        String componentName = mod.getComponent();
        boolean isComponentPersistent = mod.isComponentPersistent();

        mLog.d(TAG, "enabling component: " + componentName + ", isPersistent: " + isComponentPersistent);
        if (!TextUtils.isEmpty(componentName)) {
            mPackageManager.enableComponentOnAppTray(componentName, isComponentPersistent);
            mModDataSource.saveModContentUrl(componentName, mod.getUrl());
        }

        mLog.d(TAG, "Notify user with carrierModInfo: " + carrierModInfo.toString());
        ModNotificationRepositoryImpl notificationRepository =
                new ModNotificationRepositoryImpl(this, carrierModInfo, mod, mModDataSource,
                        error);

        // The flavor repository depends on the current CarrierModInfo, so it is rebuilt on every
        // notification and overwrites the field.
        mFlavorRepository = new FlavorRepositoryImpl(mLog, mModDataSource, carrierModInfo);
        mModContentController.notifyUser(notificationRepository, mModNotificationManagerWrapper,
                mAttachmentStatusRepository, mPackageManager, mFlavorRepository);
    }

    private CarrierModInfo readCarrierModInfo(Intent intent) {
        return intent.getParcelableExtra(ModConstants.EXTRA_CARRIER_MOD_INFO);
    }

    private Mod readMod(Intent intent) {
        return intent.getParcelableExtra(ModConstants.EXTRA_MOD);
    }

    private ArrayList<CarrierModInfo> readCarrierModInfoList(Intent intent) {
        return intent.getParcelableArrayListExtra(ModConstants.EXTRA_CARRIER_MOD_INFO_LIST);
    }

}
