/*
 * Resolves the device's carrier name from lookup tables built from the embedded version XML. init
 * must run first. Until it does, or if the XML could not be read, both maps are null: channel and
 * build-property lookups return null and the PLMN step falls back to RETAIL. The maps are static
 * and shared across the process.
 */
package com.motorola.brapps.contentmanager;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.motorola.brapps.model.AppBoxCarrier;
import com.motorola.brapps.model.AppBoxContentVersion;
import com.motorola.brapps.model.Carrier;
import com.motorola.brapps.model.Plmn;
import com.motorola.brapps.util.BoxLog;
import com.motorola.brapps.util.ChannelInfo;
import com.motorola.brapps.util.SystemProperties;
import com.motorola.brapps.util.TelephonyManagerWrapper;
import com.motorola.brapps.util.Utils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DeviceInfo {

    /**
     * Set after the first init whether or not the XML was read, so later init calls never reload
     * the maps.
     */
    private static boolean sInitialised = false;
    public static final String RETAIL = "RETAIL";
	private static final String RO_CARRIER_BLUR_STRING_PROPERTY = "ro.build.version.full";
	private static final String TAG = "DeviceInfo";


	/**
	 * Maps build identifiers to upper-cased carrier names; the PLMN map below does the same for
	 * SIM operator ids.
	 */
	private static Map<String, String> sMapChannelInfoToCarrierName;
	private static Map<String, String> sMapPlmnToCarrierName;

    /**
     * The sources are tried in order: channel info, then the build property, then the SIM PLMN.
     * The last step returns RETAIL at worst, so the result is never null or empty.
     */
    public static String getDeviceCarrierName(Context context) {
        String carrierName = readChannelInfo(context);
        if (TextUtils.isEmpty(carrierName)) {
			carrierName = readFromBlurString();
            if (TextUtils.isEmpty(carrierName)) {
                carrierName = getCarrierFromPLMN(context);
            }
        }
        return carrierName;
    }

	public static String getDeviceModel(Context context) {
		return Build.MODEL;
    }

	private static String readChannelInfo(Context context) {
        return getCarrierNameForChannelInfo(ChannelInfo.getChannelInfo(context));
    }

    /**
     * Returns null for an empty key, for maps not yet loaded, or for a key with no entry.
     */
    public static String getCarrierNameForChannelInfo(String channelKey) {
        if (!TextUtils.isEmpty(channelKey) && sMapChannelInfoToCarrierName !=null) {
            return sMapChannelInfoToCarrierName.get(channelKey);
        }
        return null;
    }

    private static String readFromBlurString() {
        // The build property value is looked up in the same build map as the channel info.
        return getCarrierNameForChannelInfo(getBlurStringCarrier());
    }

    /**
     * Recover the Carrier from the SIM PLMN, used when the carrier could not be
     * detected from the channel info or the blur string.
     * If no carrier matches the PLMN, RETAIL is returned.
     * @param context
     * @return the carrier name
     */
    private static String getCarrierFromPLMN(Context context) {
        String plmn = getPLMN(context);
        String carrierName = null;

        // The map is null when the embedded version.xml could not be read.
        if (!TextUtils.isEmpty(plmn) && DeviceInfo.sMapPlmnToCarrierName != null) {
            // HashMap keys are unique, so at most one entry can match the PLMN.
            for (Map.Entry<String, String> plmnToCarrierNameEntry :
                    DeviceInfo.sMapPlmnToCarrierName.entrySet()) {
                if (plmn.equals(plmnToCarrierNameEntry.getKey())) {
                    carrierName = plmnToCarrierNameEntry.getValue();
                    BoxLog.v(TAG,"Carrier for PLMN ["+plmn+"]: "+carrierName);
                }
            }
        }
        // When carrier is not detected.
        if (carrierName == null) {
            carrierName = RETAIL;
        }
        return carrierName;
    }


    private static String getBlurStringCarrier() {
        return SystemProperties.get(RO_CARRIER_BLUR_STRING_PROPERTY);
    }

    private static String getPLMN(Context context) {
        // Slot 2 is consulted only when slot 1 has no operator id.
        String plmn = TelephonyManagerWrapper.getSimOperatorId(context, TelephonyManagerWrapper.SLOT_1_INDEX);
        if (TextUtils.isEmpty(plmn)) {
            plmn = TelephonyManagerWrapper.getSimOperatorId(context, TelephonyManagerWrapper.SLOT_2_INDEX);
        }
        return plmn;
    }


    private static void loadMaps(Context context) {
    	AppBoxContentVersion version = Utils.readEmbeddedVersionXml(context);
    	if (version != null)
    		mountMaps(version);
    	else
    		BoxLog.d(TAG, "Error reading embedded version.xml");
    }

    /**
     * Entries that are not AppBoxCarrier are skipped. When two carriers list the same build or
     * PLMN, the carrier that comes later overwrites the earlier one.
     */
    private static void mountMaps(AppBoxContentVersion version) {
        sMapChannelInfoToCarrierName = new HashMap<String, String>();
        sMapPlmnToCarrierName = new HashMap<String, String>();
        for (Carrier carrier : version.getCarriers()) {
			if (!(carrier instanceof AppBoxCarrier)) {
				continue;
			}
        	AppBoxCarrier appBoxCarrier = (AppBoxCarrier) carrier;
            // Upper-casing uses the default locale, unlike the root locale ContentManager uses for
            // lower-casing.
            String carrierNameUpper = carrier.getName().toUpperCase(Locale.getDefault());
            for (String build : appBoxCarrier.getBuilds()) {
                sMapChannelInfoToCarrierName.put(build, carrierNameUpper);
            }
            for (Plmn plmn : appBoxCarrier.getPlmnList()) {
                sMapPlmnToCarrierName.put(plmn.getPlmnValue(), carrierNameUpper);
            }
        }
    }

    public static void init(Context context) {
        if(!sInitialised) {
            loadMaps(context);
            sInitialised = true;
        }
    }
}
