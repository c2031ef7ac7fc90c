/*
 * Keeps mod state in one private SharedPreferences file: content keys and their XML versions, the
 * mod version URL, enabled component class names, content URLs per component, notification flags
 * and attachment status. Per-carrier keys come from CarrierModInfo, joined with underscores, and
 * the notification flags add a prefix to that key. Content keys, component names and attachment
 * keys are also used as raw keys in the same file, so every kind of entry shares one key space.
 * Writes use apply(), which updates memory at once and saves to disk later.
 */
package com.motorola.brapps.mods;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.motorola.brapps.contentmanager.DeviceInfo;
import com.motorola.brapps.mods.data.AttachmentStatusDataSource;
import com.motorola.brapps.mods.data.ModNotificationDataSource;
import com.motorola.brapps.mods.domain.model.CarrierModInfo;
import com.motorola.brapps.util.BoxLog;
import com.motorola.brapps.util.ExtendedUrlBuilder;
import com.motorola.brapps.util.SystemProperties;

public class ModSharedPreferencesHelper implements ModNotificationDataSource,
        AttachmentStatusDataSource {

    private static final String TAG = "ModSharedPreferencesHelper";

    private static final String EMPTY_VALUE = "";
    private static final String MOD_SHARED_PREFERENCES_FILE = "mods_shared_prefs";

    private static final String MOD_VERSION_URL_KEY = "url_mod_version_key";
    private static final String MOD_VERSION_URL_PROPERTY = "persist.appbox.mod_ver_url";

    public static final String COMMA = ",";
    private static final String SEPARATOR = "_";

    private static final String MOD_COMPONENTS_ENABLED = "mod_components_enabled";
    private static final String MOD_NOTIFICATION_KEY_PREFIX =
            "mod_notification_disable_for" + SEPARATOR;
    private static final String MOD_NO_THANKS_OPTIONS_PREFIX =
            "mod_no_thanks_option" + SEPARATOR;

    private Context mContext;
    private SharedPreferences mSharedPreferences;
    /**
     * Returned by getAttachmentStatus when nothing is stored for the key, so an attachment that
     * has never been recorded reads as true.
     */
    private final boolean FIRST_ATTACHMENT_FLAG_DEFAULT_STATUS = true;

    public ModSharedPreferencesHelper(Context context) {

        // Fails at construction instead of at the getSharedPreferences call below.
        if (context == null) {
            throw new IllegalArgumentException("Invalid context");
        }

        mContext = context;
        mSharedPreferences = mContext.getSharedPreferences(MOD_SHARED_PREFERENCES_FILE,
                Context.MODE_PRIVATE);
    }

    /**
     * An empty content key is ignored and any earlier mapping stays. A null info gives the empty
     * carrier key, so the mapping is stored under that key.
     */
    public void saveModContentKey(CarrierModInfo info, String modContentKey) {
        String modKey = getChannelPidVidKey(info);

        if (!TextUtils.isEmpty(modContentKey)) {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString(modKey, modContentKey);
            editor.apply();
        }
    }

    /**
     * Unlike the save method, this requires a non-null info with a channel. It returns null when
     * no mapping was saved.
     */
    public String getModContentKey(CarrierModInfo info) {

        if (info == null || TextUtils.isEmpty(info.getChannel())) {
            throw new IllegalArgumentException("Channel cannot be null");
        }

        String modKey = getChannelPidVidKey(info);
        return mSharedPreferences.getString(modKey, null);
    }

    /**
     * The version is stored as a float under the content key itself. That is the entry checked by
     * containsModContentVersion and ModResourcesFactory.
     */
    public void saveModContentVersion(String modContentKey, float xmlVersion) {
        if (!TextUtils.isEmpty(modContentKey)) {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putFloat(modContentKey, xmlVersion);
            editor.apply();
        }
    }

    public float getModContentVersion(String modContentKey) {
        if (TextUtils.isEmpty(modContentKey)) {
            throw new IllegalArgumentException("Mod Content Key cannot be null");
        }

        // A missing version reads as 0.0f, which containsModContentVersion treats as no downloaded
        // content.
        return mSharedPreferences.getFloat(modContentKey, 0.0f);
    }

    /**
     * The system property is used only when it is non-empty and contains the replacement tag; the
     * tag is then replaced by the device model. Otherwise the URL saved by saveModsVersionUrl is
     * used, or the empty string. In either case the SDK and app versions are appended and spaces
     * are encoded.
     */
    public String getModsVersionUrl() {
        String defaultUrl = mSharedPreferences.getString(MOD_VERSION_URL_KEY, EMPTY_VALUE);
        String modVersionUrl = SystemProperties.get(MOD_VERSION_URL_PROPERTY);

        if (!TextUtils.isEmpty(modVersionUrl) && modVersionUrl.contains(ModConstants.REPLACEMENT_TAG)) {
            String deviceModel = DeviceInfo.getDeviceModel(mContext);
            modVersionUrl = modVersionUrl.replace(ModConstants.REPLACEMENT_TAG, deviceModel);
        } else {
            modVersionUrl = defaultUrl;
        }

        String modUrl = new ExtendedUrlBuilder(modVersionUrl)
                .appendSdkVersion()
                .appendAppBoxVersion(mContext)
                .build();

        BoxLog.d(TAG, "Mod Version URL: " + modUrl);

        return convertToUrlString(modUrl);
    }

    /**
     * The URL is stored already trimmed and space-encoded, so the stored form and the returned
     * form match. Empty input leaves the previous value in place.
     */
    public void saveModsVersionUrl(String modVersionUrl) {
        if (!TextUtils.isEmpty(modVersionUrl)) {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            String modUrl = convertToUrlString(modVersionUrl);
            editor.putString(MOD_VERSION_URL_KEY, modUrl);
            editor.apply();
        }
    }

    @Override
    public boolean isModNotificationDisabled(CarrierModInfo modInfo) {
        String key = getModNotificationPreferenceKey(modInfo);
        return mSharedPreferences.getBoolean(key, false);
    }

    /**
     * Postponing and the "no thanks" option share one flag: postponeNotification sets it and this
     * method reads it, both under the prefixed carrier key.
     */
    @Override
    public boolean isNotificationPostponed(CarrierModInfo modInfo) {
        return isDisableNotificationMessageEnabled(modInfo);
    }

    @Override
    public void postponeNotification(CarrierModInfo modInfo) {
        enableDisableNotificationMessage(modInfo);
    }

    @Override
    public void disableModFlavorNotification(CarrierModInfo modInfo) {
        disableModNotification(modInfo);
    }

    public boolean isDisableNotificationMessageEnabled(CarrierModInfo modInfo) {
        String key = getEnableNoThanksOptionPreferenceKey(modInfo);
        return mSharedPreferences.getBoolean(key, false);
    }

    /**
     * This only ever writes true. Nothing in this class clears the flag.
     */
    public void enableDisableNotificationMessage(CarrierModInfo modInfo) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        String key = getEnableNoThanksOptionPreferenceKey(modInfo);
        editor.putBoolean(key, true);
        editor.apply();
    }

    public void disableModNotification(CarrierModInfo modInfo) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        String key = getModNotificationPreferenceKey(modInfo);
        editor.putBoolean(key, true);
        editor.apply();
    }

    /**
     * Reports whether saveModContentKey stored a mapping for this carrier key. The String overload
     * below checks any raw key, for example one written by saveModContentVersion or
     * saveModContentUrl.
     */
    public boolean containsContentKey(CarrierModInfo carrierModInfo) {
        String modKeys = getChannelPidVidKey(carrierModInfo);
        return mSharedPreferences.contains(modKeys);
    }

    public boolean containsContentKey(String contentKey) {
        return mSharedPreferences.contains(contentKey);
    }

    boolean containsModContentVersion(String modContentKey) {
        if (TextUtils.isEmpty(modContentKey) ||
                !mSharedPreferences.contains(modContentKey)) {
            return false;
        }

        // The stored version must be above zero. A saved 1.5f passes, while 0.0f counts as no
        // content.
        return mSharedPreferences.getFloat(modContentKey, 0.0f) > 0.0f;
    }

    /**
     * Appends to a comma-separated list without checking for duplicates: "" becomes "A", then
     * "A,B". componentName must not be null.
     */
    public void saveComponentEnabled(ComponentName componentName) {
        String componentsEnabled = getComponentsEnabled();
        if (!TextUtils.isEmpty(componentsEnabled)) {
            componentsEnabled += COMMA;
        }
        componentsEnabled += componentName.getClassName();

        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(MOD_COMPONENTS_ENABLED, componentsEnabled);
        editor.apply();
    }

    public void eraseComponentsEnabled() {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // Writes an empty string instead of removing the key, so getComponentsEnabled returns ""
        // in both cases.
        editor.putString(MOD_COMPONENTS_ENABLED, EMPTY_VALUE);
        editor.apply();
    }

    public String getComponentsEnabled() {
        return mSharedPreferences.getString(MOD_COMPONENTS_ENABLED, EMPTY_VALUE);
    }

    /**
     * The URL is stored under the component name itself, in the same file as the other keys.
     */
    public void saveModContentUrl(String modComponentName, String modContentUrl) {
        if (!TextUtils.isEmpty(modComponentName)) {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString(modComponentName, modContentUrl);
            editor.apply();
        }
    }

    public String getModContentUrl(String modComponentName) {
        if (TextUtils.isEmpty(modComponentName)) {
            throw new IllegalArgumentException("Component name cannot be null or empty");
        }

        return mSharedPreferences.getString(modComponentName, null);
    }

    @Override
    public boolean hasAttachmentStatus(String key) {
        return mSharedPreferences.contains(key);
    }

    @Override
    public boolean getAttachmentStatus(String key) {
        // Reads the value written by updateAttachmentStatus. Call hasAttachmentStatus to tell a
        // stored true from the default.
        return mSharedPreferences.getBoolean(key, FIRST_ATTACHMENT_FLAG_DEFAULT_STATUS);
    }

    @Override
    public void updateAttachmentStatus(String key, boolean flag) {
        mSharedPreferences.edit().putBoolean(key, flag).apply();
    }

    /**
     * Trims the input and then replaces each remaining space with %20, so " a b " becomes "a%20b".
     * Null or empty input is returned as it is.
     */
    private String convertToUrlString(String input) {
        String url = input;
        if (!TextUtils.isEmpty(input)) {
            url = input.trim().replaceAll(" ", "%20");
        }
        return url;
    }

    /**
     * Builds channel_productId_vendorId. For channel "c", product 1, vendor 2 and no PLMN this
     * gives "c_1_2". SPN and GID are added only after a PLMN: PLMN "p", no SPN and GID "g" give
     * "c_1_2_p_g". A null info gives the empty string.
     */
    private String getChannelPidVidKey(CarrierModInfo carrierModInfo) {
        if (carrierModInfo == null) {
            return EMPTY_VALUE;
        }

        StringBuilder sb = new StringBuilder();
        sb.append(carrierModInfo.getChannel())
                .append(SEPARATOR)
                .append(carrierModInfo.getProductId())
                .append(SEPARATOR)
                .append(carrierModInfo.getVendorId());

        if (!TextUtils.isEmpty(carrierModInfo.getPlmn())) {
            sb.append(SEPARATOR)
                    .append(carrierModInfo.getPlmn());

            if (!TextUtils.isEmpty(carrierModInfo.getSpn())) {
                sb.append(SEPARATOR)
                        .append(carrierModInfo.getSpn());
            }

            if (!TextUtils.isEmpty(carrierModInfo.getGid())) {
                sb.append(SEPARATOR)
                        .append(carrierModInfo.getGid());
            }
        }
        return sb.toString();
    }

    private String getModNotificationPreferenceKey(CarrierModInfo modInfo) {
        return MOD_NOTIFICATION_KEY_PREFIX + getChannelPidVidKey(modInfo);
    }

    private String getEnableNoThanksOptionPreferenceKey(CarrierModInfo modInfo) {
        return MOD_NO_THANKS_OPTIONS_PREFIX + getChannelPidVidKey(modInfo);
    }
}
