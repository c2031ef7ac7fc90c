/*
 * Runs the setup sequence that requests icon and shortcut configuration once the device is ready.
 * On creation it chooses one of two action-to-handler tables. If the legacy package is installed,
 * four actions start component updates directly without shortcuts. Otherwise each action records
 * its readiness flag where relevant and calls configure. configure starts UpdateIconService only
 * when channel info is valid, the launcher has loaded, boot has completed (or the user is
 * secondary) and setup is complete. If not, it may schedule SetupService to wait for setup. The
 * flags are kept in ConfigurationPreferences, so separate broadcasts can each supply one
 * condition.
 */
package com.motorola.brapps.shortcut;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.UserManager;

import com.motorola.brapps.util.BoxLog;
import com.motorola.brapps.util.ChannelInfo;
import com.motorola.brapps.util.SharedPreferencesHelper;
import com.motorola.brapps.util.Utils;
import com.motorola.cbs.event.BaseConfigurationService;
import com.motorola.cbs.event.SetupWizardInfo;
import com.motorola.cbs.launcher.CallLauncherProviderException;
import com.motorola.cbs.launcher.LauncherWrapper;
import com.motorola.cbs.launcher.LauncherWrapperFactory;

import java.util.Arrays;

/**
 * This service controls the sequence of each step for extension apps generation.
 * <p>
 *     The service should be running at each one of the following callbacks:
 *     <li>{@link Intent#ACTION_BOOT_COMPLETED}
 *     <li>{@link ChannelUpdateReceiver#CCE_CHANNEL_ID_UPDATED}
 *     <li>{@link AOSPLauncher3LoadedReceiver#ACTION_FIRST_LOADED}
 * </p>
 */
public final class ConfigurationService extends BaseConfigurationService {
    private static final String SERVICE_NAME = "ConfigurationService";
    private static final String TAG = "ConfigurationService";

    private static final String LEGACY_PACKAGE = "com.motorola.hide";

    public static final String SIM_SETTINGS_UPDATED_ACTION = "com.motorola.brapps.shortcut.action.SIM_SETTINGS_UPDATED";
    /**
     * Same string as ChannelUpdateReceiver.CCE_CHANNEL_ID_UPDATED, which forwards this action
     * here.
     */
    public static final String CCE_CHANNEL_ID_UPDATED = "com.motorola.cce.Actions.CCE_CHANNEL_ID_UPDATED";
    /**
     * Holds the same action string as AOSP_LAUNCHER3_LOAD_COMPLETE_ACTION and
     * AOSPLauncher3LoadedReceiver.ACTION_FIRST_LOADED. Both registrations below use it, and both
     * lead to onLauncherLoadComplete.
     */
    public static final String MOTO_LAUNCHER3_LOAD_COMPLETE_ACTION = "com.android.launcher3.action.FIRST_LOAD_COMPLETE";
    public static final String SETUP_COMPLETED_ACTION = "com.motorola.brapps.shortcut.action.SETUP_COMPLETED";
    public static final String FIRST_CONFIGURATION_COMPLETED_ACTION = "com.motorola.brapps.shortcut.action.FIRST_CONFIGURATION_COMPLETED";

    public static final String AOSP_LAUNCHER3_LOAD_COMPLETE_ACTION = "com.android.launcher3.action.FIRST_LOAD_COMPLETE";

    public ConfigurationService() {
        super(SERVICE_NAME);
    }

    @Override
    public void onCreate() {
        BoxLog.d(TAG, SERVICE_NAME + ": onCreate");
        super.onCreate();
        // The two tables exclude each other, so in legacy mode actions such as
        // SETUP_COMPLETED_ACTION have no handler.
        if (isLegacyConfigurationEnabled()) {
            registerLegacyCallbacks();
        } else {
            registerCallbacks();
        }
    }

    @Override
    protected void logDebug(String tag, String message) {
        BoxLog.d(tag, message);
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    private boolean isLegacyConfigurationEnabled() {
        boolean isLegacy = false;
        try {
            // Whether the legacy package is present is the only thing that decides the mode. If
            // the package is missing, the lookup throws and the result stays false.
            isLegacy = getPackageManager().getPackageInfo(LEGACY_PACKAGE,
                    PackageManager.GET_META_DATA) != null;
        } catch (PackageManager.NameNotFoundException nfe) {
            BoxLog.d(TAG, "Legacy package not found.");
        }
        return isLegacy;
    }

    /**
     * Legacy mode skips configure and every readiness check, and each action passes false, so no
     * shortcuts are requested.
     */
    private void registerLegacyCallbacks() {
        BoxLog.d(TAG, "registerLegacyCallbacks");
        registerActionCallback(Intent.ACTION_USER_INITIALIZE,
                intent -> onUpdateComponents());
        registerActionCallback(Intent.ACTION_BOOT_COMPLETED,
                intent -> onUpdateComponents());
        registerActionCallback(CCE_CHANNEL_ID_UPDATED,
                intent -> onUpdateComponents());
        registerActionCallback(Intent.ACTION_MY_PACKAGE_REPLACED,
                intent -> onUpdateComponents());
    }

    private void registerCallbacks() {
        BoxLog.d(TAG, "registerCallbacks");
        registerActionCallback(Intent.ACTION_USER_INITIALIZE,
                intent -> onUserInitialize());
        registerActionCallback(Intent.ACTION_BOOT_COMPLETED,
                intent -> onBootCompleted());
        registerActionCallback(CCE_CHANNEL_ID_UPDATED,
                intent -> onChannelInfoUpdated());
        registerActionCallback(SIM_SETTINGS_UPDATED_ACTION,
                intent -> onSimInfoUpdated());
        registerActionCallback(SETUP_COMPLETED_ACTION,
                intent -> onSetupCompleted());
        registerActionCallback(MOTO_LAUNCHER3_LOAD_COMPLETE_ACTION,
                intent -> onLauncherLoadComplete());
        registerActionCallback(AOSP_LAUNCHER3_LOAD_COMPLETE_ACTION,
                intent -> onLauncherLoadComplete());
        registerActionCallback(Intent.ACTION_MY_PACKAGE_REPLACED,
                intent -> onMyPackageReplaced());
        registerActionCallback(FIRST_CONFIGURATION_COMPLETED_ACTION,
                intent -> onFirstConfigCompleted());
    }

    private void onUpdateComponents() {
        BoxLog.d(TAG, "onUpdateComponents");
        updateComponents(false);
    }

    /**
     * Handled the same as boot completion, so it also sets the boot flag.
     */
    private void onUserInitialize() {
        BoxLog.d(TAG, "onUserInitialize");
        onBootCompleted();
    }

    private void onBootCompleted() {
        BoxLog.d(TAG, "onBootCompleted");
        ConfigurationPreferences.setBootCompleted(this, true);
        configure();
    }

    private void onChannelInfoUpdated() {
        BoxLog.d(TAG, "onChannelInfoUpdated");
        configure();
    }

    private void onSetupCompleted() {
        BoxLog.d(TAG, "onSetupCompleted");
        ConfigurationPreferences.setSetupCompleted(this, true);
        configure();
    }

    private void onSimInfoUpdated() {
        BoxLog.d(TAG, "onSimInfoUpdated");
        configure();
    }

    private void onLauncherLoadComplete() {
        BoxLog.d(TAG, "onLauncherLoadComplete");
        ConfigurationPreferences.setLauncherReady(this, true);
        configure();
    }

    /**
     * Acts only when SharedPreferencesHelper reports no stored preference. It then sets the boot
     * flag directly, so the boot check in hasConditionToUpdateComponents can pass without a boot
     * broadcast.
     */
    private void onMyPackageReplaced() {
        BoxLog.d(TAG, "onMyPackageReplaced");
        if (!isPreferencesSet()) {
            setBootOnStubCase();
            configure();
        }
    }

    /**
     * Disables BootReceiver once channel info is valid. After that, hasBootReceiverBeenDisabled
     * returns true, which stops later runs from requesting shortcuts.
     */
    private void onFirstConfigCompleted() {
        BoxLog.d(TAG, "onFirstConfigCompleted");
        if (ChannelInfo.hasValidChannelInfo(this)) {
            getPackageManager().setComponentEnabledSetting(new ComponentName(this, BootReceiver.class),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            BoxLog.d(TAG, "BootReceiver - Disabled");
        }
    }

    private void waitSetupCompleted() {
        BoxLog.d(TAG, "Setup isn't completed. Starting waiting job...");
        SetupService.schedule(this);
    }

    private boolean hasBootCompleted() {
        return ConfigurationPreferences.hasBootCompleted(this);
    }

    /**
     * If the conditions fail but setup is already complete, nothing is scheduled. A later
     * broadcast that supplies the missing condition calls configure again.
     * hasConditionToUpdateShortcuts evaluates the component conditions a second time.
     */
    private void configure() {
        if (hasConditionToUpdateComponents()) {
            boolean shouldConfigureShortcuts = hasConditionToUpdateShortcuts();
            updateComponents(shouldConfigureShortcuts);
            // Runs after the UpdateIconService start request and refreshes the stored content from
            // the embedded version XML.
            Utils.updateSharedPreferenceContent(this, Utils.readEmbeddedVersionXml(this));
        } else if (!SetupWizardInfo.hasSetupCompleted(this)) {
            waitSetupCompleted();
        }
    }

    private boolean hasAnyAppBoxActivityEnabled() {
        PackageManager packageManager = getPackageManager();
        String appBoxPackage = getApplicationContext().getPackageName();
        boolean result = false;
        try {
            PackageInfo appBoxPackageInfo = packageManager
                    .getPackageInfo(appBoxPackage, PackageManager.GET_ACTIVITIES);
            // Only an explicit ENABLED setting counts. An activity left in its manifest default
            // reports COMPONENT_ENABLED_STATE_DEFAULT and does not count.
            result = Arrays.stream(appBoxPackageInfo.activities)
                    .anyMatch(a -> getActivityCurrentStatus(new ComponentName(appBoxPackage,
                            a.name), packageManager));
        } catch (PackageManager.NameNotFoundException e) {
            BoxLog.e(TAG, "Error in hasAnyAppBoxActivityEnabled", e);
        }
        BoxLog.d(TAG, "hasAnyAppBoxActivityEnabled: " + result);
        return result;
    }

    private boolean getActivityCurrentStatus(ComponentName componentName,
                                             PackageManager packageManager) {
        return packageManager.getComponentEnabledSetting(componentName)
                == PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
    }

    /**
     * If the OTA flag is true and an activity is already enabled, the result is false at once. If
     * the OTA flag is true with no activity enabled, or the OTA flag is false, the four readiness
     * checks decide.
     */
    private boolean hasConditionToUpdateComponents() {
        boolean isOta = ConfigurationPreferences.isOtaUpdate(this);
        boolean alreadyConfigured = hasAnyAppBoxActivityEnabled();
        boolean result = false;
        if (!isOta || !alreadyConfigured) {
            result = (ChannelInfo.hasValidChannelInfo(this) &&
                    isLauncherLoaded() &&
                    (hasBootCompleted() || isSecondaryUser()) &&
                    SetupWizardInfo.hasSetupCompleted(this));
            // These log lines run each check again, so isLauncherLoaded may query the launcher and
            // write its preference a second time.
            BoxLog.d(TAG, "hasValidChannelInfo = " + ChannelInfo.hasValidChannelInfo(this));
            BoxLog.d(TAG, "isLauncherLoaded = " + isLauncherLoaded());
            BoxLog.d(TAG, "hasBootCompleted = " + hasBootCompleted());
            BoxLog.d(TAG, "hasSetupCompleted = " + SetupWizardInfo.hasSetupCompleted(this));
            BoxLog.d(TAG, "isSecondaryUser = " + isSecondaryUser());
            BoxLog.d(TAG, "result is " + result);
        } else {
            BoxLog.d(TAG, "result is false because: isOtaUpdate = " + isOta + " and hasAnyAppBoxActEnabled = " + alreadyConfigured);
        }
        BoxLog.d(TAG, "Can update components? " + result);
        return result;
    }

    /**
     * Shortcuts need every component condition, plus no OTA flag and BootReceiver not explicitly
     * disabled. A receiver still in its default state counts as not disabled.
     */
    private boolean hasConditionToUpdateShortcuts() {
        boolean result = hasConditionToUpdateComponents() &&
                !ConfigurationPreferences.isOtaUpdate(this) &&
                !hasBootReceiverBeenDisabled();
        BoxLog.d(TAG, "Can update shortcuts? " + result);
        return result;
    }

    private boolean hasBootReceiverBeenDisabled() {
        BoxLog.d(TAG, "hasBootReceiverBeenDisabled");
        PackageManager packageManager = getPackageManager();
        int componentStatus = packageManager.getComponentEnabledSetting(new ComponentName(this, BootReceiver.class));
        BoxLog.d(TAG, "componentStatus = " + componentStatus);
        return componentStatus == PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
    }

    /**
     * A true result is saved, so later calls skip the provider query. A false result or failed
     * query is saved as false, and the next call queries again.
     */
    private boolean isLauncherLoaded() {
        boolean isLoaded = ConfigurationPreferences.isLauncherReady(this);
        if (!isLoaded) {
            LauncherWrapper launcher = LauncherWrapperFactory.getInstance(this);
            try {
                isLoaded = launcher.hasLauncherFirstLoaded();
            } catch (CallLauncherProviderException e) {
                BoxLog.e(TAG, "Query launcher state failed: " + e.getLocalizedMessage());
                isLoaded = false;
            }
            ConfigurationPreferences.setLauncherReady(this, isLoaded);
        }

        return isLoaded;
    }

    /**
     * Only sends the request: UpdateIconService receives ACTION_CONFIGURE_FLAVORS with the
     * shortcut flag as an extra.
     */
    private void updateComponents(boolean shouldCreateShortcuts) {
        BoxLog.v(TAG, "updateComponents");
        Intent start = new Intent();
        start.setAction(UpdateIconService.ACTION_CONFIGURE_FLAVORS);
        start.setClass(this, UpdateIconService.class);
        start.putExtra(UpdateIconService.EXTRA_SHOULD_CREATE_SHORTCUTS, shouldCreateShortcuts);
        startService(start);
    }

    private void setBootOnStubCase() {
        ConfigurationPreferences.setBootCompleted(this, true);
    }

    private boolean isPreferencesSet() {
        return new SharedPreferencesHelper(getApplicationContext()).isAnyPreferenceSet();
    }

    /**
     * Any user other than the system user counts here, which lets that user skip the
     * boot-completed requirement.
     */
    private boolean isSecondaryUser() {
        BoxLog.d(TAG, "isSecondaryUser()");
        UserManager um = (UserManager) getApplicationContext().getSystemService(Context.USER_SERVICE);
        return !um.isSystemUser();
    }
}
