/*
 * Adapts the generic content download service to Mod content. onHandleIntent stores the carrier
 * info and Mod from the intent before handing over to the parent, so the callbacks can attach or
 * persist them. The content key comes from the intent, or else from the key saved for that
 * carrier. Files are validated against the lowercased key. saveContentVersion persists the version
 * link, key and version in shared preferences. notifyContentUpdated sends the result, carrier and
 * Mod on to ModChangedService.
 */
package com.motorola.brapps.mods;

import android.content.Intent;
import android.text.TextUtils;

import com.motorola.brapps.contentdownloader.DownloadContentIntentService;
import com.motorola.brapps.contentmanager.DeviceInfo;
import com.motorola.brapps.mods.domain.model.CarrierModInfo;
import com.motorola.brapps.util.BoxLog;

import java.io.File;
import java.util.Locale;

/**
 * IntentService that controls download task of mod content remotely stored.
 */
public class DownloadModContentIntentService extends DownloadContentIntentService {

    private static final String TAG = "DownloadModContentIS";
    private CarrierModInfo mCarrierModInfo;
    private Mod mMod;

    public DownloadModContentIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent workIntent) {
        // These are assigned before the parent handles the intent, so callbacks run during that
        // handling see this intent's carrier and Mod.
        mCarrierModInfo = workIntent.getParcelableExtra(ModConstants.EXTRA_CARRIER_MOD_INFO);
        mMod = workIntent.getParcelableExtra(ModConstants.EXTRA_MOD);
        super.onHandleIntent(workIntent);
    }

    /**
     * A null intent gives an empty key. The explicit content name extra wins; the key saved for
     * the carrier is only a fallback.
     */
    protected String readContentKey(Intent workIntent) {
        String contentKey = "";
        if (workIntent != null) {
           contentKey = workIntent.getStringExtra(ModConstants.EXTRA_MOD_CONTENT_NAME);
           if (TextUtils.isEmpty(contentKey)) {
                contentKey = new ModSharedPreferencesHelper(this)
                        .getModContentKey(
                                workIntent
                                        .getParcelableExtra(ModConstants.EXTRA_CARRIER_MOD_INFO));
            }
        }
        return contentKey;
    }

    @Override
    protected boolean validateContentFile(File file, String contentKey) {
        // An empty key fails without touching the file. Locale.ROOT keeps the lowercasing the same
        // on every device locale; for example, Turkish rules would change "I" differently.
        return !TextUtils.isEmpty(contentKey) && ModContentValidator
                .validateContent(this, file, contentKey.toLowerCase(Locale.ROOT));
    }

    @Override
    protected void notifyContentUpdated(boolean isSuccess, String errorMessage, String contentKey) {

        Intent intent = new Intent(getContentUpdatedAction());
        intent.putExtra("successful", isSuccess);
        intent.putExtra("errormessage", errorMessage);
        intent.putExtra(ModConstants.EXTRA_CARRIER_MOD_INFO, mCarrierModInfo);
        intent.putExtra(ModConstants.EXTRA_MOD, mMod);

        // The key extra is added only when a key is known.
        if (!TextUtils.isEmpty(contentKey)) {
            // The key extra is attached after the carrier info and Mod, which are always sent.
            intent.putExtra(ModConstants.EXTRA_CONTENT_KEY, contentKey);
        }

        // Explicit component, so only ModChangedService receives the result.
        intent.setClass(this,  ModChangedService.class);
        startService(intent);

        //TODO: Can we make remove generic, regardless of key?
        mRequestList.remove(contentKey);
    }

    protected void saveContentVersion(String contentKey, String versionCode, String contentVersionUrl) {
        BoxLog.d(TAG, "Save content key: " + contentKey);
        BoxLog.d(TAG, "Save version: " + versionCode);
        BoxLog.d(TAG, "Save mod content version link: " + contentVersionUrl);
        final ModSharedPreferencesHelper sharedPreferencesHelper = new
                ModSharedPreferencesHelper(this);

        // The server's link names the device model by TAG, as the preloaded one does
        if (!TextUtils.isEmpty(contentVersionUrl)) {
            contentVersionUrl = contentVersionUrl.replace(ModConstants.REPLACEMENT_TAG, DeviceInfo.getDeviceModel(this));
        }
        // Persist mod content version link
        if (!TextUtils.isEmpty(contentVersionUrl) &&
                !contentVersionUrl.equals(sharedPreferencesHelper.getModsVersionUrl())) {
            sharedPreferencesHelper.saveModsVersionUrl(contentVersionUrl);
        } else {
            BoxLog.e(TAG, "MOD content version link not saved on shared prefs!");
        }

        // Stays 0 when versionCode is null or unparsable, since both throw into the catch. A
        // result of 0 or below skips saving. For example, "2.1" is saved as 2.1f, but "abc" is not
        // saved.
        float content_version = 0;
        // Parse content version
        try {
            content_version = Float.parseFloat(versionCode);
        } catch (Exception e) {
            BoxLog.e(TAG, "Failed to parse content version to float: " + e.getLocalizedMessage());
        }
        // Persist mod content key and version
        if (!TextUtils.isEmpty(contentKey) && content_version > 0) {
            // The key is stored per carrier and the version per key. readContentKey's fallback
            // relies on the per-carrier key.
            sharedPreferencesHelper.saveModContentKey(mCarrierModInfo, contentKey);
            sharedPreferencesHelper.saveModContentVersion(contentKey, content_version);
        } else {
            BoxLog.e(TAG, "MOD content downloaded but not updated on shared prefs!");
        }
    }

    @Override
    protected String getContentUpdatedAction() {
        return ModConstants.MOD_CONTENT_UPDATED_ACTION;
    }
}
