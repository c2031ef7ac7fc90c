/*
 * Reads and changes the enabled state of this app's own activities through PackageManager,
 * matching each name against the activity class names declared in the app's package. Enabling
 * saves the component in ModSharedPreferencesHelper unless the call is persistent; disabling saves
 * nothing. Both go through changeComponentState, which first compares against the current setting
 * so an unchanged component is not written again. Writes use DONT_KILL_APP so the running process
 * keeps going.
 */
package com.motorola.brapps.mods.device.wrapper;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;

import com.motorola.brapps.mods.ModSharedPreferencesHelper;
import com.motorola.brapps.mods.domain.model.ILog;
import com.motorola.brapps.mods.domain.repository.manager.IPackageManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

public class PackageManagerWrapper implements IPackageManager {
    private static final String TAG = "PackageManagerWrapper";
    private Context mContext;
    private ILog mLog;

    /**
     * Creates new instance of {@link PackageManagerWrapper}
     *
     * @param context the context to retrieves Package Manager
     * @param logger the logger to log messages
     */
    public PackageManagerWrapper(@NonNull Context context, @NonNull ILog logger) {
        mContext = context;
        mLog = logger;
    }

    @Override
    public boolean isComponentEnabled(@NonNull String name) {
        boolean status = false;
        // The name is used as the class name inside this package, so it must equal the declared
        // activity name for any later lookup to match.
        ComponentName componentName = new ComponentName(mContext.getPackageName(), name);
        int componentEnabledSetting =
                mContext.getPackageManager().getComponentEnabledSetting(componentName);

        // An explicit runtime setting decides the result: any disabled state gives false and
        // ENABLED gives true, without reading the manifest.
        switch (componentEnabledSetting) {
            case PackageManager.COMPONENT_ENABLED_STATE_DISABLED:
            case PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER:
            case PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED:
                mLog.d(TAG, name + " enabled status: false");
                break;
            case PackageManager.COMPONENT_ENABLED_STATE_ENABLED:
                mLog.d(TAG, name + " enabled status: true");
                status = true;
                break;
            // DEFAULT means there is no runtime override, so the result comes from the enabled
            // flag declared for the activity with this exact name.
            case PackageManager.COMPONENT_ENABLED_STATE_DEFAULT:
            default:
                try {
                    PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(
                            mContext.getPackageName(), PackageManager.GET_ACTIVITIES);

                    // Only activities are collected, so a name that does not belong to any
                    // activity is never found here and the result stays false.
                    List<ComponentInfo> components = new ArrayList<>();

                    if (packageInfo.activities != null) {
                        Collections.addAll(components, packageInfo.activities);
                    }

                    /* Fall back to the enabled flag declared in the manifest */
                    ComponentInfo componentInfo = components.stream().filter(component ->
                            name.equals(component.name)).findFirst().get();

                    if (componentInfo != null) {
                        status = componentInfo.isEnabled();
                    }
                } catch (PackageManager.NameNotFoundException | NoSuchElementException e) {
                    // Reached both when the package lookup fails and when no activity has this
                    // name, because findFirst().get() throws NoSuchElementException when nothing
                    // matches; status stays false in both cases.
                    mLog.d(TAG, "component: " + name + " isn't installed on the device");
                }
                break;
        }

        return status;
    }

    @Override
    public void enableComponentOnAppTray(String name, boolean isPersistent) {
        try {
            // GET_DISABLED_COMPONENTS makes an activity that is currently disabled still appear in
            // the list, so it can be found and enabled.
            PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(
                    mContext.getPackageName(), PackageManager.GET_ACTIVITIES | PackageManager.GET_DISABLED_COMPONENTS);

            // A null activities array throws NullPointerException here, and the catch below logs
            // it the same way as a missing package.
            for (ActivityInfo activity : packageInfo.activities) {
                if (activity.name != null) {
                    ComponentName componentName = new ComponentName(
                                    mContext.getPackageName(), activity.name);

                    if (name.equals(componentName.getClassName())) {
                        mLog.d(TAG, "Enabling component: " + activity.name);
                        // enableComponent returns true only when the setting was actually written;
                        // an activity already set to ENABLED is left alone and not saved.
                        if (enableComponent(componentName)) {
                            // The component is saved to preferences only when the state actually
                            // changed and the component isn't persistent.
                            if (!isPersistent) {
                                ModSharedPreferencesHelper modSharedPreferencesHelper = new ModSharedPreferencesHelper(mContext);
                                modSharedPreferencesHelper.saveComponentEnabled(componentName);
                            }
                        }
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
            mLog.e(TAG, "PackageName not found: " + e.getLocalizedMessage());
        }
    }

    @Override
    public void disableComponentsOnAppTray(String[] components) {
        // The names are turned into ComponentNames up front so each activity can be matched by map
        // key; the Boolean values are never read.
        Map<ComponentName, Boolean> componentsWithState = getComponentsToDisable(components);

        try {
            PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(
                    mContext.getPackageName(), PackageManager.GET_ACTIVITIES | PackageManager.GET_DISABLED_COMPONENTS);

            for (ActivityInfo activity : packageInfo.activities) {
                if (activity.name != null) {
                    ComponentName componentName =
                            new ComponentName(mContext.getPackageName(), activity.name);

                    // Only names that match an activity declared in the package are disabled; a
                    // name absent from the manifest is skipped without error.
                    if (componentsWithState.containsKey(componentName)) {
                        mLog.d(TAG, "Disabling component: " + activity.name);
                        disableComponent(componentName);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
            mLog.e(TAG, "PackageName not found: " + e.getLocalizedMessage());
        }
    }

    private Map<ComponentName, Boolean> getComponentsToDisable(String[] components) {
        Map<ComponentName, Boolean> componentsWithState = new HashMap<>();

        if (components != null) {
            for (String component : components) {
                componentsWithState.put(new ComponentName(mContext, component), false);
            }
        }

        return componentsWithState;
    }

    private void disableComponent(ComponentName componentName) {
        changeComponentState(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
    }

    private boolean enableComponent(ComponentName componentName) {
        return changeComponentState(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
    }

    /**
     * Returns true only if the setting was written. It returns false when the target equals the
     * current setting, and also when the package manager throws IllegalArgumentException, which is
     * logged.
     */
    private boolean changeComponentState(ComponentName componentName, int disableReason) {
        if (isStateChangeNeeded(componentName, disableReason)) {
            try {
                // DONT_KILL_APP keeps this process running while one of its own components changes
                // state.
                mContext.getPackageManager().setComponentEnabledSetting(componentName, disableReason, PackageManager.DONT_KILL_APP);

                return true;
            } catch (IllegalArgumentException e) {
                mLog.e(TAG, e.getMessage());
            }
        }

        return false;
    }

    private boolean isStateChangeNeeded(ComponentName componentName, int disableReason) {
        int actualDisableReason = mContext.getPackageManager().getComponentEnabledSetting(componentName);
        // Compares against the raw runtime setting, so a component in DEFAULT state counts as
        // needing a change even if its manifest already enables it. For example, DEFAULT (0)
        // against ENABLED (1) leads to ENABLED being written.
        return disableReason != actualDisableReason;
    }
}
