/*
 * Shared constants for the mods package: intent action names, intent extra keys, keys for mod
 * content strings and images, resource type and orientation names, and sentinel values.
 */
package com.motorola.brapps.mods;

public class ModConstants {

    public static final String RESOURCES_PREFIX = "resources_";

    /**
     * ModChangedService handles this action and the update failed, notify content and dismiss
     * notification actions below; any other action it receives is only logged as unhandled.
     */
    public static final String MOD_CONTENT_UPDATED_ACTION =
            "com.motorola.brapps.mod.action.CONTENT_UPDATED";
    public static final String MOD_CONTENT_UPDATE_FAILED =
            "com.motorola.brapps.mod.action.UPDATE_FAILED";
    public static final String MOD_ATTACH_ACTION = "com.motorola.mod.action.MOD_ATTACH";
    public static final String MOD_DETACH_ACTION = "com.motorola.mod.action.MOD_DETACH";
    public static final String MOD_NOTIFY_CONTENT_ACTION =
            "com.motorola.brapps.mod.action.NOTIFY_CONTENT";
    public static final String EXTRA_MOD_CONTENT_NAME = "mod_content_name";
    public static final String MOD_POSTPONE_ACTION = "com.motorola.brapps.mod.action.POSTPONE";
    public static final String MOD_DISABLE_ACTION = "com.motorola.brapps.mod.action.DISABLE";
    public static final String MOD_DISMISS_ACTION = "com.motorola.brapps.mod.action.DISMISS";
    public static final String SHOW_MOD_LEARN_MORE_ACTION =
            "com.motorola.brapps.mod.action.SHOW_MOD_LEARN_MORE";
    public static final String MOD_DISMISS_MOD_NOTIFICATION_ACTION =
            "com.motorola.brapps.mod.action.DISMISS_MOD_NOTIFICATION";
    /**
     * Marks an unset pid or vid in ModContentMatcher and a missing pid, vid or notification id
     * extra.
     */
    public static final int INVALID_ID = -1;
    /**
     * Returned by ModContentManager.getPreloadModContentVersion when no preloaded mod matches the
     * given carrier and mod name.
     */
    public static final float INVALID_VERSION = 0F;
    public static final String EXTRA_MOD = "mod";
    public static final String EXTRA_CARRIER_MOD_INFO = "carrier_mod_info";
    /**
     * Carries a list of CarrierModInfo parcelables for the update failed action, while EXTRA_MOD
     * and EXTRA_CARRIER_MOD_INFO each carry a single parcelable.
     */
    public static final String EXTRA_CARRIER_MOD_INFO_LIST = "carrier_mod_info_list";

    public static final String EXTRA_PRODUCT_ID = "pid";
    public static final String EXTRA_VENDOR_ID = "vid";
    /**
     * ModChangedService reads this boolean with a default of true and passes it to notifyUser as
     * the error flag.
     */
    public static final String EXTRA_IS_MOD_CONTENT_PRELOADED = "is_mod_content_preloaded";
    public static final String EXTRA_CONTENT_KEY = "mod_content_key";
    /**
     * Read with INVALID_ID as the default when the dismiss notification intent lacks it.
     */
    public static final String EXTRA_NOTIFICATION_ID = "notification_id";

    // string resource keys
    public static final String STRING_NOTIFICATION_TITLE = "notification_title";
    public static final String STRING_NOTIFICATION_SUB_TITLE = "notification_sub_title";
    public static final String STRING_INTRO_TITLE = "intro_title";
    public static final String STRING_INTRO_DESCRIPTION = "intro_description";
    public static final String STRING_INTRO_DISMISS_FIRST = "intro_dismiss_first";
    public static final String STRING_INTRO_DISMISS_SECOND = "intro_dismiss_second";
    public static final String STRING_INTRO_ACTION_BEFORE = "intro_action_before";
    public static final String STRING_INTRO_ACTION_AFTER = "intro_action_after";

    // image resource keys
    public static final String IMAGE_NOTIFICATION = "notification";
    public static final String IMAGE_INTRO_BACKGROUND = "intro_background";
    public static final String IMAGE_INTRO_FOREGROUND = "intro_foreground";

    // resource types and orientations
    public static final String DRAWABLE_TYPE = "drawable";
    public static final String RAW_TYPE = "raw";
    public static final String ORIENTATION_LANDSCAPE = "landscape";
    /**
     * Portrait is also the orientation ModContent uses when none is given.
     */
    public static final String ORIENTATION_PORTRAIT = "portrait";

    static final String REPLACEMENT_TAG = "TAG";
}
