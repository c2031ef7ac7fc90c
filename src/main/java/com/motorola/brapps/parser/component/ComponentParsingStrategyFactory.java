/*
 * Maps a ComponentParsingStrategy to a ComponentSettingsParser. RESOURCES yields a SettingsParser.
 * OEM and PRODUCT yield SettingsFileParser instances that read a path held in a string resource.
 * SERVER gathers device, build, SIM and app details into a FlavorSettingsRemote or a
 * ShortcutSettingsRemote, and along the way refreshes the SIM details cached in shared preferences
 * when the SIM operator id no longer matches the stored one.
 */
package com.motorola.brapps.parser.component;

import android.content.Context;
import android.os.Build;

import com.motorola.brapps.R;
import com.motorola.brapps.contentmanager.DeviceInfo;
import com.motorola.brapps.remote.FlavorSettingsRemote;
import com.motorola.brapps.remote.ShortcutSettingsRemote;
import com.motorola.brapps.util.BoxLog;
import com.motorola.brapps.util.ChannelInfo;
import com.motorola.brapps.util.PackageManagerWrapper;
import com.motorola.brapps.util.SharedPreferencesHelper;
import com.motorola.brapps.util.SystemProperties;
import com.motorola.brapps.util.TelephonyManagerWrapper;
import com.motorola.brapps.util.Utils;
import com.motorola.cbs.launcher.CallLauncherProviderException;
import com.motorola.cbs.launcher.LauncherWrapperFactory;
import com.motorola.cbs.launcher.model.GridSize;

public class ComponentParsingStrategyFactory {

    private static final String TAG = "ComponentParsingStrategyFactory";

    private Context context;

    public ComponentParsingStrategyFactory(Context context) {
        this.context = context;
    }

    /**
     * Same as the two-argument form with isFlavorXml false, so a SERVER strategy produces the
     * shortcut variant.
     */
    public ComponentSettingsParser getParser(ComponentParsingStrategy strategy)
            throws IllegalArgumentException {
        return getParser(strategy, false);
    }

    /**
     * isFlavorXml matters only for SERVER. A null strategy makes the enum switch throw
     * NullPointerException, and the default branch handles any constant without a case.
     */
    public ComponentSettingsParser getParser(ComponentParsingStrategy strategy,
            boolean isFlavorXml) throws IllegalArgumentException {
        switch (strategy) {

            case RESOURCES:
                BoxLog.d(TAG, "Created a Resources based strategy");
                return new SettingsParser(context);
            case SERVER:
                BoxLog.d(TAG, "Created a Server based strategy");
                return createServerStrategy(isFlavorXml);
            case OEM:
                BoxLog.d(TAG, "Created a OEM based strategy");
                String oemPath = context.getResources().
                        getString(R.string.oem_carrier_config_file);
                return new SettingsFileParser(context, oemPath);
            case PRODUCT:
                BoxLog.d(TAG, "Created a Product based strategy");
                String productPath = context.getResources()
                        .getString(R.string.product_carrier_config_file);
                return new SettingsFileParser(context, productPath);
            default:
                throw new IllegalArgumentException("Strategy does not exist");
        }
    }

    /**
     * Reads system properties, Build values, SIM data and app data and passes them in a fixed
     * positional order to the remote constructors.
     */
    private ComponentSettingsParser createServerStrategy(boolean isFlavorXml) {
        String model, platform, sdk, api, product, carrier, carrierPlmn, carrierSpn, carrierGid,
                appVersion, fInfo, installerPackage;

        model = DeviceInfo.getDeviceModel(context);
        platform = SystemProperties.get("ro.mot.product_wave");
        sdk = String.valueOf(Build.VERSION.SDK_INT);
        carrier = ChannelInfo.getChannelInfo(context);

        // getInt falls back to 0 when the property is unset. For example, with the system property
        // unset and the general one at 29, api becomes "29"; with both unset, it stays "0".
        String systemApi = String.valueOf(SystemProperties.getInt(
                "ro.product.system.first_api_level", 0));
        //If the system first API level property is not set, the default value is returned.
        //In these cases, the general first API level property is used instead.
        if (systemApi.equals(String.valueOf(0))) {
            systemApi = String.valueOf(SystemProperties.getInt(
                    "ro.product.first_api_level", 0));
        }
        api = systemApi;

        //Try to get system product name
        String systemName = SystemProperties.get("ro.product.system.name");
        if (systemName == null || systemName.isEmpty()) {
            //get general product name if the previous is not set.
            systemName = SystemProperties.get("ro.product.name");
        }
        product = systemName;

        SharedPreferencesHelper helper = new SharedPreferencesHelper(context);
        carrierPlmn = helper.getSimPlmn();
        carrierSpn = helper.getSimSpn();
        carrierGid = helper.getSimGid();

        String plmn = TelephonyManagerWrapper.getSimOperatorId(context);
        // When a PLMN is stored and differs from the SIM's current operator id, the SPN and GID
        // are read fresh and saved together with the new PLMN, so later calls match. Otherwise the
        // stored PLMN, SPN and GID are used as they are.
        if (carrierPlmn != null && carrierPlmn.compareTo(plmn) != 0) {
            carrierSpn = TelephonyManagerWrapper.getSPN(context);
            carrierGid = TelephonyManagerWrapper.getGID(context);
            helper.saveSimInfo(plmn, carrierSpn, carrierGid);
        } else {
            plmn = carrierPlmn;
        }
        appVersion = Utils.getAppVersion(context);
        fInfo = Build.FINGERPRINT;
        installerPackage = PackageManagerWrapper.appInstalledFrom(context);

        // The flavor variant carries no home-screen layout; the shortcut variant takes the layout
        // string as its first argument.
        if (isFlavorXml) {
            return new FlavorSettingsRemote(model, platform, sdk, api, product, carrier,
                    plmn, carrierSpn, carrierGid, appVersion, fInfo, installerPackage);
        } else {
            String layout = getHomeScreenInfo();
            return new ShortcutSettingsRemote(layout, model, platform, sdk, api, product, carrier,
                    plmn, carrierSpn, carrierGid, appVersion, fInfo, installerPackage);
        }
    }

    /**
     * Formats the launcher grid as rows, "X", columns, so 5 rows and 4 columns give "5X4". On a
     * launcher provider error or a NullPointerException, the message is logged and layout stays
     * empty.
     */
    private String getHomeScreenInfo() {
        String layout = "";
        try {
            GridSize desktopSize =
                    LauncherWrapperFactory.getInstance(context).getScreenRowsColumns();
            layout = desktopSize.getRows() + "X" + desktopSize.getColumns();
        } catch (CallLauncherProviderException | NullPointerException ex) {
            BoxLog.e(TAG, ex.getMessage());
        }
        return layout;
    }
}
