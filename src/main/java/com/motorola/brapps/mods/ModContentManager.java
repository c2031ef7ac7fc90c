/*
 * Answers queries about the mod content preloaded with the app, as listed in the raw mod_version
 * resource. Each query re-reads and re-parses that resource. It then matches the given
 * CarrierModInfo by carrier fields and pid/vid through ModCarrierContentMatcher. The name-based
 * checks also require the matched mod to carry exactly the given mod name.
 */
package com.motorola.brapps.mods;

import android.content.Context;
import android.text.TextUtils;

import com.motorola.brapps.R;
import com.motorola.brapps.mods.domain.model.CarrierModInfo;
import com.motorola.brapps.util.BoxLog;

import java.util.List;

public class ModContentManager {

    private static final String TAG = "ModContentManager";
    private Context mContext;

    public ModContentManager(Context context) {
        mContext = context;
    }

    public ModCarrierContentMatcher.ModCarrierContent matchPreloadedModInfo(CarrierModInfo carrierModInfo) {
        ModContentVersion modContentVersion = getPreloadedContentVersion();
        List<ModCarrier> modCarriers =
                (modContentVersion != null) ? modContentVersion.getCarriers() : null;
        // A null CarrierModInfo leaves the matcher unset, and a null parse result gives a null
        // carrier list; either way the result is null.
        return new ModCarrierContentMatcher().setCarrierModInfo(carrierModInfo).match(modCarriers);
    }

    public String getPreloadedContentVersionLink() {
        ModContentVersion modContentVersion = getPreloadedContentVersion();
        if (modContentVersion == null) {
            BoxLog.d(TAG, "Mod Content Version is null");
            // An empty string, not null, is returned when the resource yields no parsed content.
            return "";
        }

        return modContentVersion.getLink();
    }

    boolean hasPreloadedModContent(CarrierModInfo carrierInfo, String modName) {
        Mod preloadedMod = getPreloadedModInfo(carrierInfo);
        // A null or empty name never matches, even when a preloaded mod exists for the carrier.
        return preloadedMod != null && !TextUtils.isEmpty(modName)
                && modName.equals(preloadedMod.getName());
    }

    float getPreloadModContentVersion(CarrierModInfo carrierModInfo, String modName) {
        Mod mod = getPreloadedModInfo(carrierModInfo);
        if (mod != null && !TextUtils.isEmpty(modName) && modName.equals(mod.getName())) {
            // The version text is read as a float, so the text 2.1 gives 2.1f; no match or a
            // different name yields INVALID_VERSION, which is 0.
            float version = Float.parseFloat(mod.getVersion());
            BoxLog.v(TAG, "Preloaded content: " + modName + ". Version: " + version);
            return version;
        }

        return ModConstants.INVALID_VERSION;
    }

    private Mod getPreloadedModInfo(CarrierModInfo carrierInfo) {
        ModCarrierContentMatcher.ModCarrierContent modContent = matchPreloadedModInfo(carrierInfo);
        if (modContent != null) {
            return modContent.getMod();
        }
        return null;
    }

    private ModContentVersion getPreloadedContentVersion() {
        String data = ModResources.getResourceXml(mContext, R.raw.mod_version);
        XmlModContentVersionParser parser = new XmlModContentVersionParser(data);
        return parser.parse();
    }
}
