/*
 * Turns a downloaded Mod version XML into service requests, one decision per distinct Mod matched
 * for the carrier infos given at construction. The XML is parsed into a ModContentVersion, and
 * each carrier info is matched against the server's carriers to find a Mod. checkUpdate then
 * compares the server version with the locally stored and preloaded versions. The result is either
 * a download request to DownloadModContentIntentService or a content notification to
 * ModChangedService. Every failure along the way goes through onError, which sends the whole
 * carrier info list back to ModChangedService with the failure action.
 */
package com.motorola.brapps.mods;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.motorola.brapps.model.ContentVersion;
import com.motorola.brapps.mods.domain.model.CarrierModInfo;
import com.motorola.brapps.util.BoxLog;
import com.motorola.brapps.util.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class UpdateModVersion {

    private static final String TAG = "UpdateModVersion";

    private Context mContext;
    /**
     * Only read: it is iterated in onDownloadResult without a null check and attached to failure
     * intents, so it must not be null.
     */
    private ArrayList<CarrierModInfo> mCarrierModInfoList;
    /**
     * Holds the model from the last getContentVersion call; it is null if that parse failed.
     */
    private ContentVersion mContentVersion;

    public UpdateModVersion(Context context, ArrayList<CarrierModInfo> carrierModInfoList) {
        mContext = context;
        mCarrierModInfoList = carrierModInfoList;
    }

    /**
     * Reads the downloaded xml file with all versions of Mod available, then parses the xml
     * and updates the Mod content version.
     *
     * @param file the downloaded xml file.
     */
    public void onDownloadResult(File file) {
        String outputXml;

        try {
            // A read failure is reported through onError, like an invalid download.
            outputXml = FileUtils.readFileToString(file);

            BoxLog.d(TAG, "Download result: " + outputXml);
            // Reading the file is the only work done here; parsing and all decisions happen in the
            // String overload.
            onDownloadResult(outputXml);
        } catch (IOException e) {
            onError("IOException downloading version XML");
        }
    }

    /**
     * Parse the xml string and update the Mod content version.
     *
     * @param xmlContent the downloaded xml string.
     */
    protected void onDownloadResult(String xmlContent) {
        // Null or empty input is reported as a failure without attempting a parse.
        if (!TextUtils.isEmpty(xmlContent)) {
            // get the Mod content version model
            ContentVersion contentVersion = getContentVersion(xmlContent);
            // A failed parse (null) and a version model of another type both end in onError.
            if (contentVersion != null && contentVersion instanceof ModContentVersion) {
                ModContentVersion modContentVersion = (ModContentVersion) contentVersion;
                // Names of Mods already handled in this call, so that a Mod matched by several
                // carrier infos is checked once. For example, if infos A and B both match Mod "x",
                // only A's info reaches checkUpdate.
                List<String> modNames = new ArrayList<String>();

                //Check all carrier Mod infos
                for (CarrierModInfo carrierModInfo : mCarrierModInfoList) {
                    // A new matcher is built for each carrier info; a null result means none of
                    // the server carriers matched that info.
                    ModCarrierContentMatcher.ModCarrierContent modCarrierContent = new ModCarrierContentMatcher()
                            .setCarrierModInfo(carrierModInfo)
                            .match(modContentVersion.getCarriers());

                    if (modCarrierContent == null) {
                        BoxLog.d(TAG, "No match Mod content info.");
                        continue;
                    }

                    Mod mod = modCarrierContent.getMod();

                    if (mod != null) {
                        String modName = mod.getName();
                        //Check if we already processed this Mod
                        if (!modNames.contains(modName)) {
                            modNames.add(modName);
                            // The config-level link is passed through and becomes the XML_URL
                            // extra if a download is requested.
                            checkUpdate(modCarrierContent.getCarrierModInfo(), mod,
                                    modContentVersion.getLink());
                        }
                    } else {
                        BoxLog.d(TAG, "No content on server.");
                    }
                }
            } else {
                onError("Mod content version is invalid!");
            }

        } else {
            onError("Download result is empty or null!");
        }
    }

    /**
     * Parses the string and stores the result in mContentVersion before returning it, so the field
     * always reflects the latest parse.
     */
    protected ContentVersion getContentVersion(String xmlString) {
        XmlModContentVersionParser parser = new XmlModContentVersionParser(xmlString);
        mContentVersion = parser.parse();

        return mContentVersion;
    }

    protected void onError(String string) {

        BoxLog.w(TAG, "Fail to update AppBox Mod content: " + string);
        // Failures are not thrown to the caller; ModChangedService receives the failure action
        // together with every carrier info given to this object.
        Intent i = new Intent(ModConstants.MOD_CONTENT_UPDATE_FAILED);
        i.setClass(mContext, ModChangedService.class);
        i.putExtra(ModConstants.EXTRA_CARRIER_MOD_INFO_LIST, mCarrierModInfoList);
        mContext.startService(i);
    }

    /**
     * Adds the Mod name, the Mod and its carrier info to the extras the caller already set, then
     * addresses the intent to the download service.
     */
    private void notifyNewModContentVersion(CarrierModInfo carrierModInfo, Mod mod, Intent intent) {
        if (intent == null) {
            onError("Invalid new content notification!");
            return;
        }

        intent.setClass(mContext, DownloadModContentIntentService.class);
        intent.putExtra(ModConstants.EXTRA_MOD_CONTENT_NAME, mod.getName());
        intent.putExtra(ModConstants.EXTRA_MOD, mod);
        intent.putExtra(ModConstants.EXTRA_CARRIER_MOD_INFO, carrierModInfo);
        mContext.startService(intent);
    }

    private void checkUpdate(CarrierModInfo carrierModInfo, Mod mod, String xmlURL) {

        ModSharedPreferencesHelper modSPHelper = new ModSharedPreferencesHelper(mContext);

        // When a downloaded version key exists, this equals localDownloadedContent; otherwise it
        // is the preloaded version, or 0 if there is none.
        float localContent = getLocalVersion(carrierModInfo, mod.getName());
        float localDownloadedContent = getLocalDownloadedVersion(mod.getName());
        // The version string from the XML is parsed here. A non-numeric or missing value throws,
        // and nothing in this class catches it.
        float serverContent = Float.parseFloat(mod.getVersion());
        // Worked cases: server 2.0 with local 1.0 takes this branch. Server 1.0 with a stored key
        // of 1.0 takes the next one. With no stored key, a preloaded 1.5 and server 1.0, the
        // downloaded version is 0, so the last branch runs with isPreloaded true.
        if (serverContent > localContent) {
            //New Mod version to download
            if (mod.shouldShowNotification()) {
                BoxLog.d(TAG, "New content for attached Mod!");
                Intent intent = new Intent();
                // The version is sent as the float's string form, so a server value "2" arrives as
                // "2.0".
                intent.putExtra(Utils.VERSION, String.valueOf(serverContent));
                intent.putExtra(Utils.CONTENT_URL, mod.getPath());
                intent.putExtra(Utils.XML_URL, xmlURL);

                notifyNewModContentVersion(carrierModInfo, mod, intent);
            } else {
                // No download is requested for this Mod; the content is announced as preloaded
                // instead.
                notifyModContent(carrierModInfo, mod, true);
            }
        } else if (serverContent <= localDownloadedContent) {
            BoxLog.d(TAG, "Mod content version already download!");
            //Just update file version as we already have it locally
            modSPHelper.saveModContentKey(carrierModInfo, mod.getName());
            notifyModContent(carrierModInfo, mod, false);
        } else {
            BoxLog.d(TAG, "Local version is new then server!");
            //We have a Mod content version newer then server
            notifyModContent(carrierModInfo, mod, true);
        }
    }

    /**
     * isPreloaded is false only when the downloaded copy already matches the server; every other
     * path sends true.
     */
    private void notifyModContent(CarrierModInfo carrierModInfo, Mod mod, boolean isPreloaded) {
        Intent intent = new Intent(ModConstants.MOD_NOTIFY_CONTENT_ACTION);
        intent.setClass(mContext, ModChangedService.class);
        intent.putExtra(ModConstants.EXTRA_CARRIER_MOD_INFO, carrierModInfo);
        intent.putExtra(ModConstants.EXTRA_MOD, mod);
        intent.putExtra(ModConstants.EXTRA_IS_MOD_CONTENT_PRELOADED, isPreloaded);
        mContext.startService(intent);
    }

    /**
     * Returns 0 for an empty name or when no content key is stored, so the "already downloaded"
     * branch can then match only a server version of 0 or less.
     */
    private float getLocalDownloadedVersion(String modName) {
        ModSharedPreferencesHelper helper = new ModSharedPreferencesHelper(mContext);
        float modContentVersion = 0;

        if (!TextUtils.isEmpty(modName)) {
            if (helper.containsContentKey(modName)) {
                modContentVersion = helper.getModContentVersion(modName);
            }
        }
        return modContentVersion;
    }

    /**
     * Prefers the downloaded version over the preloaded one; returns 0 when neither exists or the
     * name is empty.
     */
    private float getLocalVersion(CarrierModInfo carrierModInfo, String modName) {
        ModSharedPreferencesHelper helper = new ModSharedPreferencesHelper(mContext);
        ModContentManager modContentManager = new ModContentManager(mContext);
        float modContentVersion = 0;

        if (TextUtils.isEmpty(modName)) {
            return modContentVersion;
        }

        // check for downloaded Mod
        if (helper.containsContentKey(modName)) {
            modContentVersion = helper.getModContentVersion(modName);
        } else if(modContentManager.hasPreloadedModContent(carrierModInfo, modName)) {
            //We don't have a downloaded Mod. Lets get the local Mod version.
            modContentVersion = modContentManager.getPreloadModContentVersion(carrierModInfo, modName);
        }
        return modContentVersion;
    }
}
