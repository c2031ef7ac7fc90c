/*
 * Picks how a mod content name is turned into resources. Preloaded content is read from the app's
 * bundled resources through ModResources. Downloaded content becomes a ModDownloadedResources only
 * when the mod shared preferences hold a positive version for that name. Null is returned when the
 * name is missing or, for downloaded content, when no version was saved.
 */
package com.motorola.brapps.mods;

import android.content.Context;
import android.text.TextUtils;

import com.motorola.brapps.util.BoxLog;

public class ModResourcesFactory {

    private static final String TAG = "ModResourcesFactory";

    private Context mContext;
    private ModSharedPreferencesHelper mHelper;

    public ModResourcesFactory(Context context) {
        mContext = context;
        mHelper = new ModSharedPreferencesHelper(mContext);
    }

    public ModResources create(String modContentName, boolean isPreloaded) {

        BoxLog.d(TAG, "load mod resources for modContentName: " + modContentName
                + ", isPreloaded: " + isPreloaded);

        if (isPreloaded) {
            return loadPreloadedModResources(modContentName);
        } else {
            return loadDownloadedModResources(modContentName);
        }
    }

    private ModResources loadDownloadedModResources(String modContentName) {

        BoxLog.d(TAG, "load Download ModResources");

        // Unlike the preloaded branch, an empty name passes this check, but
        // containsModContentVersion then rejects it, so the result is still null.
        if (modContentName == null) {
            return null;
        }

        if (!mHelper.containsModContentVersion(modContentName)) {
            return null;
        }

        return new ModDownloadedResources(mContext, modContentName);
    }

    private ModResources loadPreloadedModResources(String modContentName) {

        BoxLog.d(TAG, "load Preloaded ModResources");

        if (!TextUtils.isEmpty(modContentName)) {
            return new ModResources(mContext, modContentName);
        }

        return null;
    }
}
