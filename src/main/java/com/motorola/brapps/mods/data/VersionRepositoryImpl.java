/*
 * Downloads the mods version file to a temporary location. The download URL comes from shared
 * preferences. When none is stored yet, it is first derived from the preloaded content link by
 * replacing the "TAG" placeholder with the device model, and then saved. The file manager and
 * downloader are created in the constructor, and getVersion calls them in sequence.
 */
package com.motorola.brapps.mods.data;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.motorola.brapps.contentmanager.DeviceInfo;
import com.motorola.brapps.mods.ModContentManager;
import com.motorola.brapps.mods.ModSharedPreferencesHelper;
import com.motorola.brapps.mods.device.controller.contract.IDownloadFile;
import com.motorola.brapps.mods.device.controller.contract.IFileManager;
import com.motorola.brapps.mods.device.wrapper.FileManagerWrapper;
import com.motorola.brapps.mods.domain.model.ILog;
import com.motorola.brapps.mods.domain.repository.VersionRepository;
import com.motorola.brapps.mods.download.DownloadFileImpl;

import java.io.File;

public class VersionRepositoryImpl implements VersionRepository {

    private final static String TAG = "VersionRepositoryImpl";
    private static final String FILENAME = "version.xml";
    private static final String REPLACEMENT_TAG = "TAG";

    private Context mContext;
    private ILog mLog;
    private IDownloadFile mDownloadFile;
    private IFileManager mFileManager;

    public VersionRepositoryImpl(@NonNull Context context, @NonNull ILog log) {
        mContext = context;
        mLog = log;
        mDownloadFile = new DownloadFileImpl();
        mFileManager = new FileManagerWrapper(context);
    }

    @Override
    public File getVersion() {
        // Clearing the temp folder first removes any earlier download before the new file is
        // written to the same path.
        mFileManager.cleanTempDir();
        String versionFilePath = mFileManager.getTempFolder() + File.separator + FILENAME;
        // Blocks until downloadFileSync returns, handing back whatever file it produces.
        return mDownloadFile.downloadFileSync(getModsVersionUrl(), versionFilePath);
    }

    private String getModsVersionUrl() {

        // This lookup is lazy: the preferences value is derived and stored only on the first call
        // where it is empty, then read again.
        ModSharedPreferencesHelper preferencesHelper = new ModSharedPreferencesHelper(mContext);
        String modsVersionUrl = preferencesHelper.getModsVersionUrl();

        if (TextUtils.isEmpty(modsVersionUrl)) {
            savePreloadedModsVersionUrl();
            modsVersionUrl = preferencesHelper.getModsVersionUrl();
        }

        mLog.v(TAG, "Mods version xml update URL: " + modsVersionUrl);

        return modsVersionUrl;
    }

    /**
     * Stores the preloaded mods version url to be used during the update request. It reads the raw
     * preloaded mods version url, replaces "TAG" by the device model in the url and saves the result
     * into shared preferences.
     */
    private void savePreloadedModsVersionUrl() {

        ModContentManager contentManager = new ModContentManager(mContext);
        String modsVersionUrlRaw = contentManager.getPreloadedContentVersionLink();

        if (TextUtils.isEmpty(modsVersionUrlRaw)) {
            // Nothing is saved when the preloaded link is empty, so the reread in
            // getModsVersionUrl still finds no URL.
            mLog.e(TAG, "Mod Content Version URL does't contain replacement tag: " + REPLACEMENT_TAG);
            return;
        }

        // If the raw link has no "TAG" placeholder, this empty string is what gets saved.
        String modsVersionUrl = "";
        if (modsVersionUrlRaw.contains(REPLACEMENT_TAG)) {
            // Every occurrence of "TAG" is replaced. For example, ".../TAG/version.xml" on model
            // "XT1" becomes ".../XT1/version.xml".
            modsVersionUrl = modsVersionUrlRaw.replace(REPLACEMENT_TAG, DeviceInfo.getDeviceModel(mContext));
            mLog.v(TAG, "Mod Content Version URL:" + modsVersionUrl);
        }

        (new ModSharedPreferencesHelper(mContext)).saveModsVersionUrl(modsVersionUrl);
    }
}
