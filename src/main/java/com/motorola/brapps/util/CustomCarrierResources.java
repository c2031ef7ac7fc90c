package com.motorola.brapps.util;

import android.content.Context;
import android.text.TextUtils;

import com.motorola.brapps.R;

import java.util.Locale;

/**
 * A facility class to retrieve carrier customization through the resources of
 * the application.
 */
public class CustomCarrierResources {

    // Base naming for resources identifiers
    private static final String CARRIER_REPLACEMENT_TAG = "CARRIER";
    /**
     * Resource names are built by replacing "CARRIER" with the lowercased carrier name. For
     * example, carrier "Abc" gives "app_name_abc".
     */
    private static final String BASE_TITLE_APP_CARRIER_NAME = "app_name_CARRIER";
    private static final String BASE_STYLE_CARRIER = "AppTheme_CARRIER";
    private static final String BASE_WELCOME_ENABLED = "welcome_CARRIER";
    private static final String BASE_WELCOME_IMAGE = "welcome_image_CARRIER";
    private static final String BASE_BACKGROUND_LOADING_IMAGE = "bt_refresh_CARRIER";

    // Boolean flags to check which fields to use.
    public static final String WELCOME_IMAGE_BASE_KEY = "_show_welcome_image";
    /**
     * Names of boolean resources. A missing resource reads as false.
     */
    private static final String BASE_IS_CUSTOM_CARRIER = "is_custom_carrier_CARRIER";
    private static final String BASE_IS_MVNO_CARRIER = "is_mvno_CARRIER";
    /**
     * Here the placeholder comes first, so carrier "Abc" gives "abc_customtabs_toolbar_color".
     */
    private static final String BASE_CUSTOM_TABS_COLOR_CARRIER = "CARRIER_customtabs_toolbar_color";

    // Resources types identifiers
    private static final String BOOL = "bool";
    private static final String DRAWABLE = "drawable";
    private static final String STRING = "string";
    private static final String STYLE = "style";
    private static final String COLOR = "color";

    /**
     * Returns the tittle of the activity/screen based on the carrier name and
     * if there is not a specific string for the carrier, the default string is
     * used (app_name).
     *
     * @param context     Application context
     * @param carrierName Carrier CTS name
     * @return String with the tittle
     */
    public static String getTitleNameForScreen(Context context, String carrierName) {
        String tittle = context.getString(R.string.app_name);
        if (TextUtils.isEmpty(carrierName)) {
            return tittle;
        }
        // Locale.ROOT keeps lowercasing independent of the device locale, such as the Turkish
        // dotted and dotless i. Resource names must match exactly.
        String extensionName = carrierName.toLowerCase(Locale.ROOT);
        String field = BASE_TITLE_APP_CARRIER_NAME.replace(CARRIER_REPLACEMENT_TAG, extensionName);

        int titleResource = context.getResources().getIdentifier(
                field, STRING, context.getPackageName());
        // getIdentifier returns 0 when no resource has that name, so the default title stays.
        if (titleResource != 0) {
            tittle = context.getString(titleResource);
        }
        return tittle;
    }

    /**
     * Returns the style of the all the screens based on the carrier name and if
     * there is not a specific style for the carrier, the default carrier is
     * used (AppTheme).
     *
     * @param context     Application context
     * @param carrierName Carrier CTS name
     * @return The resource integer
     */
    public static int getStyleForScreen(Context context, String carrierName) {
        int styleName = R.style.AppTheme;
        if (TextUtils.isEmpty(carrierName)) {
            return styleName;
        }
        String extensionName = carrierName.toLowerCase(Locale.ROOT);
        String field = BASE_STYLE_CARRIER.replace(CARRIER_REPLACEMENT_TAG, extensionName);

        int styleResource = context.getResources().getIdentifier(
                field, STYLE, context.getPackageName());
        if (styleResource != 0) {
            styleName = styleResource;
        }
        return styleName;
    }

    /**
     * Returns a resource drawable based on the carrier name to replace in the
     * Welcome image.
     *
     * @param context     Application context
     * @param carrierName Carrier CTS name
     * @return The resource integer
     */
    public static int getWelcomeImage(Context context, String carrierName) {
        // Unlike the other getters there is no default drawable. Callers must treat 0 as "no
        // carrier image".
        if (TextUtils.isEmpty(carrierName)) {
            return 0;
        }

        final String field = BASE_WELCOME_IMAGE.replace(
                CARRIER_REPLACEMENT_TAG, carrierName.toLowerCase(Locale.ROOT));
        return context.getResources().getIdentifier(
                field, DRAWABLE, context.getPackageName());
    }

    /**
     * Returns a drawable based on the carrier name to replace in the Loading
     * screen background. If there is not a specific drawable for the carrier,
     * the default carrier is used (bt_refresh).
     *
     * @param context     Application context
     * @param carrierName Carrier CTS name
     * @return The resource integer
     */
    public static int getBackgroundLoadingImage(Context context, String carrierName) {
        int backgroundName = R.drawable.bt_refresh;
        if (TextUtils.isEmpty(carrierName)) {
            return backgroundName;
        }
        String extensionName = carrierName.toLowerCase(Locale.ROOT);
        String field = BASE_BACKGROUND_LOADING_IMAGE.replace(CARRIER_REPLACEMENT_TAG, extensionName);

        int backgroundResource = context.getResources().getIdentifier(
                field, DRAWABLE, context.getPackageName());
        if (backgroundResource != 0) {
            backgroundName = backgroundResource;
        }
        return backgroundName;
    }

    /**
     * To check if Welcome image should be showed or not.
     *
     * @param context     Application context
     * @param carrierName Carrier CTS name
     * @return True if Welcome image will be shown
     */
    public static boolean showWelcomeImage(Context context, String carrierName) {
        SharedPreferencesHelper preferences = new SharedPreferencesHelper(context);
        // Shown only when a carrier is set, its "welcome_<carrier>" bool is true, and the welcome
        // has not been dismissed in preferences.
        if (isCarrierWelcomeScreenEnabled(context, carrierName)) {
            if (!TextUtils.isEmpty(carrierName)) {
                // Custom carrier, use the key associated to the carrier
                return preferences.getShowWelcome(getWelcomeImagePreferenceKey(carrierName));
            }
            // No carrier, use the default key
            return preferences.getShowWelcome();
        }
        return false;
    }

    /**
     * Check if a carrier has a custom Welcome screen logic.
     *
     * @param context     Application context
     * @param carrierName Carrier CTS name
     * @return {@code true} if the carrier has a custom Welcome Screen
     * logic.
     */
    private static boolean isCarrierWelcomeScreenEnabled(Context context, String carrierName) {
        return !TextUtils.isEmpty(carrierName) && getBooleanResourceValue(
                context, BASE_WELCOME_ENABLED,
                CARRIER_REPLACEMENT_TAG, carrierName.toLowerCase(Locale.ROOT));
    }

    /**
     * Disable the Welcome Image based on the carrier
     *
     * @param context     Application context
     * @param carrierName Carrier CTS name
     */
    public static void disableWelcomeImage(Context context, String carrierName) {
        SharedPreferencesHelper preferences = new SharedPreferencesHelper(context);
        // Dismissal is stored per carrier, so hiding the image for one carrier leaves the others
        // unaffected.
        if (!TextUtils.isEmpty(carrierName)) {
            preferences.saveShowWelcome(getWelcomeImagePreferenceKey(carrierName), false);
        } else {
            preferences.saveShowWelcome(false);
        }
    }

    private static String getWelcomeImagePreferenceKey(String carrierName) {
        // For example, carrier "Abc" gives the key "abc_show_welcome_image".
        return carrierName.toLowerCase(Locale.ROOT) + WELCOME_IMAGE_BASE_KEY;
    }

    /**
     * Method to check if the Carrier if a custom one or not. This will indicate
     * if a carrier has a different flavor.
     *
     * @param context     Application context
     * @param carrierName Carrier CTS name
     * @return true if is a custom carrier
     */
    public static boolean isCustomCarrier(Context context, String carrierName) {
        return !TextUtils.isEmpty(carrierName) && getBooleanResourceValue(context,
                BASE_IS_CUSTOM_CARRIER, CARRIER_REPLACEMENT_TAG, carrierName.toLowerCase(Locale.ROOT));
    }

    /**
     * Method to check if the Carrier is a MVNO carrier.
     *
     * @param context     Application context
     * @param carrierName Carrier CTS name
     * @return true if is a MVNO carrier
     */
    public static boolean isMVNOCarrier(Context context, String carrierName) {
        return !TextUtils.isEmpty(carrierName)
                && getBooleanResourceValue(context, BASE_IS_MVNO_CARRIER,
                CARRIER_REPLACEMENT_TAG, carrierName.toLowerCase(Locale.ROOT));
    }

    /**
     * Method to get a boolean resource value using one name placeholder
     *
     * @param context               Application context
     * @param base_resource_name    Base field name to search
     * @param name_place_holder     String representing the key to be replaced
     * @param name_extension_string Extension string to be replaced in the base field
     * @return true if is the value of the resource obtained.
     */
    private static boolean getBooleanResourceValue(Context context,
            String base_resource_name, String name_place_holder, String name_extension_string) {
        return getBooleanResourceValue(context, base_resource_name,
                new String[] { name_place_holder }, new String[] { name_extension_string });
    }

    /**
     * Method to get a boolean resource value using one or more place holders
     *
     * @param context               Application context
     * @param base_resource_name    Base field name to search
     * @param name_place_holders    Array of String representing the key to be replaced
     * @param name_extension_string Array of strings to be replaced with the placeholders in the
     *                              base field
     * @return true if is the value of the resource obtained.
     */
    private static boolean getBooleanResourceValue(Context context,
            String base_resource_name, String[] name_place_holders, String[] name_extension_string) {
        // Empty, missing or mismatched placeholder arrays yield false instead of throwing.
        if (TextUtils.isEmpty(base_resource_name) || name_place_holders == null
                || name_extension_string == null || name_place_holders.length <= 0
                || name_extension_string.length <= 0
                || name_place_holders.length != name_extension_string.length) {
            return false;
        }
        String field = base_resource_name;
        // Replacements run in array order and each one replaces every occurrence. Later
        // placeholders also see text inserted by earlier ones.
        for (int i = 0; i < name_place_holders.length; i++) {
            field = field.replace(name_place_holders[i], name_extension_string[i]);
        }

        int resourceId = context.getResources().getIdentifier(
                field, BOOL, context.getPackageName());
        // A missing resource is reported as false, the same as a resource set to false.
        return ((resourceId != 0) && context.getResources().getBoolean(resourceId));
    }

    public static int getCustomTabsActionBarColor(Context context, String carrierName) {
        // Returns a color resource ID, not a color value. The caller must resolve it, as
        // CustomTabsBuilder does with getColor.
        int customTabsColor = R.color.customtabs_toolbar_color;
        if (TextUtils.isEmpty(carrierName)) {
            return customTabsColor;
        }

        String extensionName = carrierName.toLowerCase(Locale.ROOT);
        String field = BASE_CUSTOM_TABS_COLOR_CARRIER.replace(CARRIER_REPLACEMENT_TAG, extensionName);

        int colorResource = context.getResources().getIdentifier(field, COLOR, context.getPackageName());
        if (colorResource != 0) {
            customTabsColor = colorResource;
        }

        return customTabsColor;
    }
}
