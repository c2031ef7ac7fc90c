/*
 * Reads and writes this app's values in the default SharedPreferences of the wrapped context:
 * per-package content versions, the version-check URL, welcome flags, the last SIM identifiers and
 * a boot flag. Every call fetches the preferences afresh, and every write uses apply, which
 * updates memory at once and persists to disk asynchronously. The version URL passes through
 * convertToUrlString both when saved and when read, and on debuggable builds a system property can
 * replace the stored URL.
 */
package com.motorola.brapps.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.preference.PreferenceManager;

import com.motorola.brapps.contentmanager.DeviceInfo;

import java.util.Locale;

public class SharedPreferencesHelper {

    private static final String BOOT_COMPLETED_KEY = "boot_completed_key";
    private static final String CONTENT_VERSION_KEY_PREFIX = "version_";
    private static final String SIM_PLMN_KEY = "sim_plmn_key";
    private static final String SIM_SPN_KEY = "sim_spn_key";
    private static final String SIM_GID_KEY = "sim_gid_key";
    private static final String URL_VERSION = "urlVersion";
    public static final String SHOW_WELCOME = "show_welcome";
    private static final String APPBOX_URL_PROPERTY = "persist.appbox.url";

    private static final String TAG = "SharedPreferencesHelper";

    private Context mContext;

    public SharedPreferencesHelper(Context context) {
        mContext = context;
    }

    /**
     * Stores under "version_" plus the package name; an empty or null package is ignored, while a
     * null version removes the key, as putString does with null.
     */
    public void saveContentVersion(String pkg, String versionName) {
        if (!TextUtils.isEmpty(pkg)) {
            SharedPreferences sharedPref = PreferenceManager
                    .getDefaultSharedPreferences(mContext);
            SharedPreferences.Editor sharedPrefEditor = sharedPref.edit();
            sharedPrefEditor.putString(CONTENT_VERSION_KEY_PREFIX + pkg, versionName);
            sharedPrefEditor.apply();
        }
    }

    /**
     * Looks up the prefixed key first, then the bare lower-cased package name; for pkg "Com.Foo"
     * it tries "version_Com.Foo" and then "com.foo". Returns "" when neither holds a value and
     * null for an empty or null package.
     */
    public String getContentVersion(String pkg) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
        if (!TextUtils.isEmpty(pkg)) {
            String contentVersion = sharedPref.getString(CONTENT_VERSION_KEY_PREFIX + pkg, "");
            if (TextUtils.isEmpty(contentVersion)) {
                // Fall back to the lower-cased package key.
                contentVersion = sharedPref.getString(pkg.toLowerCase(Locale.ROOT), "");
            }
            return contentVersion;
        }
        return null;
    }

    public String getVersionUrl() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
        String versionUrl = sharedPref.getString(URL_VERSION, "");
        // Only when ro.debuggable reads as 1 can persist.appbox.url replace the stored URL, and
        // only if URLUtil.isNetworkUrl accepts it as an http or https URL.
        if (SystemProperties.getInt("ro.debuggable", 0) == 1) {
            String updatedUrl = SystemProperties.get(APPBOX_URL_PROPERTY);
            if (!TextUtils.isEmpty(updatedUrl) && URLUtil.isNetworkUrl(updatedUrl)) {
                // Each literal "TAG" in the property value is replaced with the device model from
                // DeviceInfo.
                if (updatedUrl.contains("TAG")) {
                    updatedUrl = updatedUrl.replace("TAG", DeviceInfo.getDeviceModel(mContext));
                }
                versionUrl = updatedUrl;
            }
        }
        // The SDK and AppBox versions are appended after the override step, so they apply to
        // stored and overriding URLs alike.
        versionUrl = new ExtendedUrlBuilder(versionUrl)
                .appendSdkVersion()
                .appendAppBoxVersion(mContext)
                .build();
        BoxLog.d(TAG, "Version URL: " + versionUrl);
        return convertToUrlString(versionUrl);
    }

    public void saveVersionUrl(String versionUrl) {
        if (!TextUtils.isEmpty(versionUrl)) {
            SharedPreferences sharedPref = PreferenceManager
                    .getDefaultSharedPreferences(mContext);
            SharedPreferences.Editor sharedPrefEditor = sharedPref.edit();
            sharedPrefEditor.putString(URL_VERSION, convertToUrlString(versionUrl));
            sharedPrefEditor.apply();
        }
    }

    private String convertToUrlString(String url) {
        String urlString = url;
        if (!TextUtils.isEmpty(url)) {
            urlString = url.trim().replaceAll(" ", "%20");
        }
        return urlString;
    }

    public void saveShowWelcome(boolean showWelcome) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor sharedPrefEditor = sharedPref.edit();
        sharedPrefEditor.putBoolean(SHOW_WELCOME, showWelcome);
        sharedPrefEditor.apply();
    }

    public void saveShowWelcome(String key, boolean showWelcome) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor sharedPrefEditor = sharedPref.edit();
        sharedPrefEditor.putBoolean(key, showWelcome);
        sharedPrefEditor.apply();
    }

    public boolean getShowWelcome() {
        return getShowWelcome(SHOW_WELCOME);
    }

    public boolean getShowWelcome(String key) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
        // An unset flag reads as true, so the welcome shows until a false is saved under that key.
        return sharedPref.getBoolean(key, true);
    }

    public void saveSimInfo(String plmn, String spn, String gid) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor sharedPrefEditor = sharedPref.edit();
        // Null identifiers are stored as empty strings, matching the "" default the getters return
        // when nothing is stored.
        sharedPrefEditor.putString(SIM_PLMN_KEY, (plmn == null) ? "" : plmn);
        sharedPrefEditor.putString(SIM_SPN_KEY, (spn == null) ? "" : spn);
        sharedPrefEditor.putString(SIM_GID_KEY, (gid == null) ? "" : gid);
        sharedPrefEditor.apply();
    }

    public String getSimPlmn() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
        return sharedPref.getString(SIM_PLMN_KEY, "");
    }

    public String getSimSpn() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
        return sharedPref.getString(SIM_SPN_KEY, "");
    }

    public String getSimGid() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
        return sharedPref.getString(SIM_GID_KEY, "");
    }

    public boolean hasBootCompleted() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
        // No method in this class writes boot_completed_key, so this stays false until other code
        // stores it.
        return sharedPref.getBoolean(BOOT_COMPLETED_KEY, false);
    }

    /**
     * @return true if any preference has been stored
     */
    public boolean isAnyPreferenceSet() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
        // Counts every key in the default preferences file, including keys written by other code,
        // so any stored value at all makes this true.
        return sharedPref.getAll().size() > 0;
    }

}
