/*
 * Applies a carrier's flavor list to this app's own activities and then starts the next step in
 * UpdateIconService. The carrier is read as JSON from the worker input. Each activity of the
 * package is then set enabled or disabled according to its flavor entry. Its launcher shortcut is
 * removed before it is disabled, and an activity not in the list is reset to its manifest default.
 * Deprecated entries are left untouched. A null carrier or empty list changes nothing and starts
 * no service; doWork returns success in every case.
 */
package com.motorola.brapps.shortcut;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.gson.Gson;
import com.motorola.brapps.util.BoxLog;
import com.motorola.cbs.launcher.CallLauncherProviderException;
import com.motorola.cbs.launcher.LauncherWrapper;
import com.motorola.cbs.launcher.LauncherWrapperFactory;
import com.motorola.cbs.launcher.model.ComponentInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CreateFlavorsWorker extends Worker {

    private static final String TAG = "CreateFlavorsWorker";

    public CreateFlavorsWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        BoxLog.d(TAG, "doWork method was called.");

        boolean shouldCreateShortcuts = getInputData().getBoolean(UpdateIconService.EXTRA_SHOULD_CREATE_SHORTCUTS, false);
        String carrierJson = getInputData().getString(UpdateIconService.EXTRA_CARRIER_TO_BE_CREATED);
        Gson gson = new Gson();
        // A null JSON string gives a null carrier, which createFlavors treats like an empty list.
        ComponentSettings.Carrier carrier = gson.fromJson(carrierJson, ComponentSettings.Carrier.class);
        createFlavors(carrier, shouldCreateShortcuts);

        return Result.success();
    }

    private void createFlavors(ComponentSettings.Carrier carrierSettings, boolean shouldCreateShortcuts) {
        List<ComponentInfo> flavors = carrierSettings != null ? carrierSettings.componentsInfo : null;

        if (flavors != null && !flavors.isEmpty()) {
            disableOrEnableComponents(flavors);
            BoxLog.d(TAG, "Should create shortcuts: " + shouldCreateShortcuts);
            // The next action is chosen only after components have been updated: configure
            // shortcuts when requested, otherwise go straight to the first-setup notification.
            if (shouldCreateShortcuts) {
                callUpdateIconService(UpdateIconService.ACTION_CONFIGURE_SHORTCUTS);
            } else {
                callUpdateIconService(UpdateIconService.ACTION_NOTIFY_FIRST_SETUP);
            }
        } else {
            BoxLog.d(TAG, "Flavor list is empty or null.");
        }
    }

    private void callUpdateIconService(String action) {
        Intent intent = new Intent(getApplicationContext(), UpdateIconService.class);
        intent.setAction(action);
        getApplicationContext().startService(intent);
    }

    private void disableOrEnableComponents(List<ComponentInfo> flavors) {
        BoxLog.d(TAG, "disableOrEnableComponents method was called. List of components: " + flavors.toString());

        PackageManager packageManager = getApplicationContext().getPackageManager();
        String packageName = getApplicationContext().getPackageName();

        // Keys are full ComponentNames built with this package's name so they equal those built
        // from PackageManager below; a class name listed twice keeps its last enabled value.
        HashMap<ComponentName, Boolean> flavorsEnabledMap = new HashMap<>();
        List<ComponentName> flavorsDeprecatedList = new ArrayList<>();

        for (ComponentInfo cInfo : flavors) {
            ComponentName componentName = new ComponentName(packageName, cInfo.className);
            flavorsEnabledMap.put(componentName, cInfo.enabled);
            if (cInfo.deprecated) {
                flavorsDeprecatedList.add(componentName);
            }
        }

        try {
            // GET_DISABLED_COMPONENTS is needed so activities already disabled are still listed
            // and can be enabled again or restored.
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES | PackageManager.GET_DISABLED_COMPONENTS);

            ComponentName componentName;
            for (ActivityInfo activityInfo : packageInfo.activities) {

                if (activityInfo.name != null) {

                    componentName = new ComponentName(packageName, activityInfo.name);

                    // Deprecation wins over the enabled flag: the activity's current state is kept
                    // as is.
                    if (flavorsDeprecatedList.contains(componentName)) {
                        BoxLog.d(TAG, "Component is deprecated: " + componentName.toString());
                    } else {
                        if (flavorsEnabledMap.containsKey(componentName)) {
                            if (flavorsEnabledMap.get(componentName)) {
                                enableComponent(componentName, packageManager);
                            } else {
                                BoxLog.d(TAG, "Removing shortcut: " + componentName.getClassName());
                                // The shortcut is removed before the component is disabled; a
                                // launcher failure is only logged and the disable still happens.
                                removeShortcut(componentName.getClassName());
                                BoxLog.d(TAG, "Disabling component: " + componentName.getClassName());
                                disableComponent(componentName, packageManager);
                            }
                        } else {
                            // Activities the carrier does not mention go back to
                            // COMPONENT_ENABLED_STATE_DEFAULT, i.e. the state declared in the
                            // manifest.
                            restoreComponent(componentName, packageManager);
                        }
                    }
                }
            }

        } catch (PackageManager.NameNotFoundException e) {
            // Raised if the package lookup fails; no component state is changed in that case.
            BoxLog.e(TAG, "PackageName not found: " + e.getLocalizedMessage());
        }
    }

    private void removeShortcut(String className) {
        LauncherWrapper launcherWrapper = LauncherWrapperFactory.getInstance(getApplicationContext());
        try {
            launcherWrapper.deleteShortcut(getApplicationContext().getPackageName(), className);
        } catch (CallLauncherProviderException e) {
            BoxLog.e(TAG, "Exception removing shortcut: " + e.getMessage(), e);
        }
    }

    private void disableComponent(ComponentName componentName, PackageManager packageManager) {
        changeComponentState(componentName, packageManager, PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
    }

    private void enableComponent(ComponentName componentName, PackageManager packageManager) {
        changeComponentState(componentName, packageManager, PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
    }

    private void restoreComponent(ComponentName componentName, PackageManager packageManager) {
        changeComponentState(componentName, packageManager, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT);
    }

    /**
     * Skips the write when the stored setting already equals the target; DONT_KILL_APP keeps this
     * process running while its own components change.
     */
    private void changeComponentState(ComponentName componentName, PackageManager packageManager, int state) {
        if (isStateChangeNeeded(componentName, packageManager, state)) {
            try {
                packageManager.setComponentEnabledSetting(componentName, state, PackageManager.DONT_KILL_APP);
            } catch (IllegalArgumentException e) {
                BoxLog.e(TAG, e.getMessage());
            }
        }
    }

    /**
     * Compares against the stored setting, not the effective state: a component that is enabled by
     * its manifest and stored as DEFAULT is not rewritten when DEFAULT is requested.
     */
    private boolean isStateChangeNeeded(ComponentName componentName, PackageManager packageManager, int expected) {
        return expected != packageManager.getComponentEnabledSetting(componentName);
    }
}
