/*
 * Reads SIM identity for the default data subscription or for a given slot (operator PLMN, group
 * identifier level 1, service provider name), checks SIM state and card presence, and builds query
 * URLs and file choices from those values. Slot-based calls first map a slot to subscription ids
 * through the hidden SubscriptionManager.getSubId(int), reached by reflection, use only the first
 * id, and then obtain a TelephonyManager bound to that subscription. Hidden TelephonyManager
 * methods are also reached by reflection, and their failures are logged and turned into null or
 * false rather than thrown. Reading the group identifier requires a permission checked by
 * hasReadPhoneStatePermission.
 */
package com.motorola.brapps.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class TelephonyManagerWrapper {

    private static final String GET_GROUP_ID_LEVEL_METHOD = "getGroupIdLevel1";
    private static final String GET_SUB_ID_METHOD = "getSubId";
    private static final String CHANNEL_PARAMETER = "channel";
    private static final String PLMN_1_PARAMETER = "plmn1";
    private static final String GID_1_PARAMETER = "gid1";
    private static final String SPN_1_PARAMETER = "spn1";
    private static final String PLMN_2_PARAMETER = "plmn2";
    private static final String GID_2_PARAMETER = "gid2";
    private static final String SPN_2_PARAMETER = "spn2";
    public static final String SLOT_KEY = "slot";
    public static final String SUBSCRIPTION_KEY = "subscription";
    public static final String READ_PHONE_STATE_PERMISSION = "android.permission.READ_PHONE_STATE";
    public static final String READ_PRIVILEGED_PHONE_STATE_PERMISSION =
            "android.permission.READ_PRIVILEGED_PHONE_STATE";
    public static final String ACTION_SIM_APPLICATION_STATE_CHANGED =
            "android.telephony.action.SIM_APPLICATION_STATE_CHANGED";
    public static final String SPACE_STRING = " ";
    // Represents the invalid SIM slot
    public static final int INVALID_SIM_SLOT_INDEX = -1;
    // Represents default subscription id
    public static final int DEFAULT_SUBSCRIPTION_ID = Integer.MAX_VALUE;
    private static final String HAS_ICC_CARD_METHOD = "hasIccCard";
    // Represents the SIM slot index - 1st SIM
    public static final int SLOT_1_INDEX = 0;
    // Represents the SIM slot index - 2nd SIM
    public static final int SLOT_2_INDEX = 1;

    private static final String TAG = "TelephonyManagerWrapper";

    /**
     * True when the slot maps to at least one subscription id and the first one is valid.
     */
    public static boolean isSlotAvailable(int slotId) {
        return isValidSubIds(getSubIds(slotId));
    }

    public static String getSimOperatorId(Context context) {
        String plmn;
        // Uses the default data subscription; with no TelephonyManager the PLMN is "", otherwise
        // the SIM's MCC+MNC as reported.
        TelephonyManager tm = getTmForSubscriptionId(SubscriptionManager.getDefaultDataSubscriptionId(), context);
        plmn = tm != null ? tm.getSimOperator() : "";
        BoxLog.d(TAG, "PLMN(MCC+MNC) value: " + plmn);
        return plmn;
    }

    /**
     * Returns null, not "", when the slot has no valid subscription or no TelephonyManager, unlike
     * the no-slot overload.
     */
    public static String getSimOperatorId(Context context, int slotId) {
        int[] subIds = getSubIds(slotId);
        if (isValidSubIds(subIds)) {
            TelephonyManager telephonyManager = getTmForSubscriptionId(subIds[SLOT_1_INDEX],
                    context);
            if (telephonyManager != null) {
                String operatorId = telephonyManager.getSimOperator();
                BoxLog.d(TAG, "getSimOperatorId slotId: " + slotId + " Operator: " + operatorId);
                return operatorId;
            }
        }
        return null;
    }

    public static String getGID(Context context) {
        String gid = "";
        TelephonyManager tm = getTmForSubscriptionId(SubscriptionManager.getDefaultDataSubscriptionId(), context);
        // Without either phone-state permission the GID stays "" and getGroupIdLevel1 is not
        // called.
        if (tm != null && hasReadPhoneStatePermission(context)) {
            gid = tm.getGroupIdLevel1();
        }
        BoxLog.d(TAG, "GID value: " + gid);
        return gid;
    }

    /**
     * Calls the hidden getGroupIdLevel1(int) on the unbound TelephonyManager with the slot's first
     * subscription id; null when permission is missing, the slot has no valid subscription, or
     * reflection fails.
     */
    public static String getGroupLevel(Context context, int slotId) {
        String groupLevel = null;
        if (hasReadPhoneStatePermission(context)) {
            try {
                int[] subIds = getSubIds(slotId);
                if (isValidSubIds(subIds)) {
                    TelephonyManager telephonyManager =
                            ((TelephonyManager) context.getSystemService(
                                    Context.TELEPHONY_SERVICE));
                    if (telephonyManager != null) {
                        Method getGroupIdLevel1Method = TelephonyManager.class
                                .getDeclaredMethod(GET_GROUP_ID_LEVEL_METHOD, int.class);
                        groupLevel = (String) getGroupIdLevel1Method
                                .invoke(telephonyManager, subIds[SLOT_1_INDEX]);
                    }
                }
            } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
                BoxLog.w(TAG, "getGroupLevel: ", e);
            }
        } else {
            BoxLog.w(TAG, "Read Phone State permission not granted!");
        }
        return groupLevel;
    }

    public static String getSPN(Context context) {
        String spn;
        TelephonyManager tm = getTmForSubscriptionId(SubscriptionManager.getDefaultDataSubscriptionId(), context);
        // An unavailable TelephonyManager gives "" for the SPN.
        spn = tm != null ? tm.getSimOperatorName() : "";
        BoxLog.d(TAG, "SPN value: " + spn);
        return spn;
    }

    public static String getSimOperatorName(Context context, int slotId) {
        int[] subIds = getSubIds(slotId);
        if (isValidSubIds(subIds)) {
            TelephonyManager telephonyManager = getTmForSubscriptionId(subIds[SLOT_1_INDEX],
                    context);
            if (telephonyManager != null) {
                String operatorName = telephonyManager.getSimOperatorName();
                BoxLog.d(TAG,
                        "getSimOperatorName slotId: " + slotId + " Operator: " + operatorName);
                return operatorName;
            }
        }
        return null;
    }

    /**
     * Binds the system TelephonyManager to subId with createForSubscriptionId; null only when the
     * telephony service itself is unavailable.
     */
    private static TelephonyManager getTmForSubscriptionId(int subId, Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            telephonyManager = telephonyManager.createForSubscriptionId(subId);
        }
        BoxLog.e(TAG, "getTmForSubscriptionId: TelephonyManager created for subId: " + subId +
                "is null? " + (telephonyManager == null));
        return telephonyManager;
    }

    /**
     * Requires a non-null, non-empty array whose first element is valid; SLOT_1_INDEX doubles as
     * array index 0 here.
     */
    private static boolean isValidSubIds(int[] subIds) {
        return !(subIds == null
                || subIds.length <= 0
                || !isValidSubId(subIds[SLOT_1_INDEX]));
    }

    /**
     * Invokes the static hidden SubscriptionManager.getSubId(int); returns null when the method is
     * missing or the call fails.
     */
    private static int[] getSubIds(int slotId) {
        int[] subIds = null;
        try {
            Method getSubIdsMethod = SubscriptionManager.class.getDeclaredMethod(GET_SUB_ID_METHOD,
                    int.class);
            subIds = (int[]) getSubIdsMethod.invoke(null, slotId);
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            BoxLog.w(TAG, "getSimOperatorName: ", e);
        }
        return subIds;
    }

    public static boolean isValidSubId(int subId) {
        boolean valid = SubscriptionManager.isValidSubscriptionId(subId);
        BoxLog.d(TAG, "isValidSubscriptionId: " + valid + "For subId = " + subId);
        return valid;
    }

    public static String insertParameters(String url, String plmn1, String gid1, String spn1,
            String plmn2, String gid2, String spn2, String channel) {
        Uri.Builder builder = new Uri.Builder();
        builder.encodedPath(url);
        if (!TextUtils.isEmpty(plmn1)) {
            builder.appendQueryParameter(PLMN_1_PARAMETER, plmn1);
            if (!TextUtils.isEmpty(gid1)) {
                builder.appendQueryParameter(GID_1_PARAMETER, gid1);
            }
            if (!TextUtils.isEmpty(spn1)) {
                builder.appendQueryParameter(SPN_1_PARAMETER, spn1);
            }
        }
        if (!TextUtils.isEmpty(plmn2)) {
            builder.appendQueryParameter(PLMN_2_PARAMETER, plmn2);
            if (!TextUtils.isEmpty(gid2)) {
                builder.appendQueryParameter(GID_2_PARAMETER, gid2);
            }
            if (!TextUtils.isEmpty(spn2)) {
                builder.appendQueryParameter(SPN_2_PARAMETER, spn2);
            }
        }
        if (!TextUtils.isEmpty(channel)) {
            builder.appendQueryParameter(CHANNEL_PARAMETER, channel);
        }
        return builder.build().toString();
    }

    /**
     * Picks among files whose names contain channel, ranking a name that also contains the
     * default-data SPN above one containing the GID, above a plain channel match. Within a rank
     * the last match in array order wins, and a later higher-rank match replaces a lower one but
     * never the reverse. For files ["a_c", "b_c_gid7", "c_c"] with GID "gid7" and no SPN,
     * "b_c_gid7" is kept because "c_c" is skipped once hasGidVariant is set. Returns null for a
     * null or empty array or when no name contains channel.
     */
    public static File getMoreSpecificFile(Context context, File[] files, String channel) {
        File moreSpecificFile = null;
        String spn = getSPN(context);
        String gid = getGID(context);
        if (files != null && files.length > 0) {
            boolean hasSpnVariant = false;
            boolean hasGidVariant = false;
            for (File file : files) {
                if (file.getName().contains(channel) && !TextUtils.isEmpty(spn) && file.getName()
                        .contains(spn)) {
                    moreSpecificFile = file;
                    hasSpnVariant = true;
                } else if (file.getName().contains(channel) && !TextUtils.isEmpty(gid) && file
                        .getName().contains(gid) && !hasSpnVariant) {
                    moreSpecificFile = file;
                    hasGidVariant = true;
                } else if (file.getName().contains(channel) && !hasSpnVariant && !hasGidVariant) {
                    moreSpecificFile = file;
                }
            }
        }
        return moreSpecificFile;
    }

    public static boolean isValidSimState(Context context, Intent intent) {
        if (intent != null) {
            // The slot comes from the "slot" extra, defaulting to -1 when absent; only
            // SIM_STATE_READY counts as valid, and a null intent or missing TelephonyManager gives
            // false.
            int slotId = intent.getIntExtra(SLOT_KEY, INVALID_SIM_SLOT_INDEX);
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(
                    Context.TELEPHONY_SERVICE);
            if (telephonyManager == null) {
                BoxLog.e(TAG, "Unable to obtain TelephonyManager instance.");
                return false;
            }
            int state = telephonyManager.getSimState(slotId);
            BoxLog.e(TAG, "state =" + state + ", slotId" + slotId);
            return state == TelephonyManager.SIM_STATE_READY;
        }
        return false;
    }

    /**
     * False only when slot 1 holds a card and slotId is slot 2; with cards in both slots, slotId 1
     * gives false, while an empty slot 1 makes any slot main.
     */
    public static boolean isMainSimCard(Context context, int slotId) {
        return !hasIccCard(context, SLOT_1_INDEX) || slotId != SLOT_2_INDEX;
    }

    /**
     * True if either of the two slots reports a card.
     */
    public static boolean hasIccCard(Context context) {
        return hasIccCard(context, SLOT_1_INDEX) || hasIccCard(context, SLOT_2_INDEX);
    }

    /**
     * Calls the hidden hasIccCard(int) by reflection; a missing TelephonyManager or a failed call
     * reads as no card.
     */
    private static boolean hasIccCard(Context context, int slotId) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(
                Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            BoxLog.e(TAG, "ERROR : Unable to obtain TelephonyManager instance.");
            return false;
        }

        boolean hasIccCard = false;
        try {
            Method hasIccCardMethod =
                    TelephonyManager.class.getDeclaredMethod(HAS_ICC_CARD_METHOD, int.class);
            hasIccCard = (Boolean) hasIccCardMethod.invoke(telephonyManager, slotId);
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            BoxLog.e(TAG, "Fail to invoke " + HAS_ICC_CARD_METHOD + ". " + e.getLocalizedMessage());
        }
        return hasIccCard;
    }

    /**
     * Prefers the "subscription" extra; if isValidSubId rejects it, takes the first id mapped from
     * the "slot" extra, as is. When the slot maps to nothing, the original extra value, or
     * DEFAULT_SUBSCRIPTION_ID if absent, is returned.
     */
    public static int getSubId(Intent intent) {
        int subscriptionId = DEFAULT_SUBSCRIPTION_ID;
        if (intent != null) {
            subscriptionId = intent.getIntExtra(SUBSCRIPTION_KEY, DEFAULT_SUBSCRIPTION_ID);
            if (!isValidSubId(subscriptionId)) {
                // In case the subId is invalid, attempt to get the subId from the slot
                int slotId = intent.getIntExtra(SLOT_KEY, INVALID_SIM_SLOT_INDEX);
                int[] subIds = getSubIds(slotId);
                // In case there is a valid subId for the slotId, then it is the subscription id to
                // use.
                if (subIds != null && subIds.length > 0) {
                    subscriptionId = subIds[SLOT_1_INDEX];
                }
            }
        }
        return subscriptionId;
    }

    /**
     * The privileged permission is checked first and suffices alone; otherwise READ_PHONE_STATE
     * decides. checkCallingOrSelfPermission checks the IPC caller when one exists, otherwise this
     * app.
     */
    public static boolean hasReadPhoneStatePermission(Context context) {
        if (context.checkCallingOrSelfPermission(READ_PRIVILEGED_PHONE_STATE_PERMISSION)
                        == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return context.checkCallingOrSelfPermission(READ_PHONE_STATE_PERMISSION)
                        == PackageManager.PERMISSION_GRANTED;
    }
}
