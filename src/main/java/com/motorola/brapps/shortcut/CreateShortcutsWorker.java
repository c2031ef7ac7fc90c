/*
 * Places launcher shortcuts for a carrier's components and then starts UpdateIconService with the
 * first-setup notification. The carrier comes from JSON in the worker input, and each eligible
 * entry is sent to the launcher with its cell position, screen and replace flag. The notification
 * is sent even when the list is null or empty or launcher calls fail, and doWork always returns
 * success.
 */
package com.motorola.brapps.shortcut;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.gson.Gson;
import com.motorola.brapps.util.BoxLog;
import com.motorola.cbs.launcher.CallLauncherProviderException;
import com.motorola.cbs.launcher.LauncherWrapper;
import com.motorola.cbs.launcher.LauncherWrapperFactory;
import com.motorola.cbs.launcher.model.ComponentInfo;

import java.util.List;

public class CreateShortcutsWorker extends Worker {

    private static final String TAG = "CreateShortcutsWorker";

    public CreateShortcutsWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        String carrierJson = getInputData().getString(UpdateIconService.EXTRA_CARRIER_TO_BE_CREATED);
        Gson gson = new Gson();
        // A null JSON string yields a null carrier, which createShortcuts handles by skipping the
        // launcher step.
        ComponentSettings.Carrier carrier = gson.fromJson(carrierJson, ComponentSettings.Carrier.class);
        createShortcuts(carrier);
        return Result.success();
    }

    private void createShortcuts(ComponentSettings.Carrier carrierSettings) {
        List<ComponentInfo> shortcutsInfo = carrierSettings != null ? carrierSettings.componentsInfo : null;

        if (shortcutsInfo != null && !shortcutsInfo.isEmpty()) {
            createShortcutsOnLauncher(shortcutsInfo);
        }
        // Outside the if, so the first-setup step is requested even when no shortcut was created.
        callUpdateIconService(UpdateIconService.ACTION_NOTIFY_FIRST_SETUP);
    }

    private void createShortcutsOnLauncher(List<ComponentInfo> componentsInfo) {
        if (componentsInfo != null && componentsInfo.size() > 0) {
            LauncherWrapper launcherWrapper = LauncherWrapperFactory.getInstance(getApplicationContext());
            for (ComponentInfo info : componentsInfo) {
                // Only non-null, non-deprecated, enabled entries that carry shortcut placement
                // data are sent to the launcher.
                if (info != null && !info.deprecated && info.enabled && info.shortcut != null) {
                    try {
                        BoxLog.v(TAG, "Component: " + info.className);
                        BoxLog.v(TAG, "Shortcut: " + info.shortcut.toString());
                        launcherWrapper.createComponentShortcut(getApplicationContext().getPackageName(),
                                info.className,
                                info.shortcut.getCellX(),
                                info.shortcut.getCellY(),
                                info.shortcut.getScreen(),
                                info.shortcut.getReplace(),
                                LauncherWrapper.ITEM_TYPE_APPLICATION);
                    } catch (CallLauncherProviderException e) {
                        // Each failure is logged and the loop moves on, so one rejected shortcut
                        // does not stop the others.
                        BoxLog.d(TAG, "Exception: " + e.getMessage());
                    }
                }
            }
        } else {
            BoxLog.d(TAG, "List of componentsInfo is empty");
        }
    }

    private void callUpdateIconService(String action) {
        Intent intent = new Intent(getApplicationContext(), UpdateIconService.class);
        intent.setAction(action);
        getApplicationContext().startService(intent);
    }
}
