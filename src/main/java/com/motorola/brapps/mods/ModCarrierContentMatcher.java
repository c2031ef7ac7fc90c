package com.motorola.brapps.mods;

import com.motorola.brapps.mods.domain.model.CarrierModInfo;
import com.motorola.brapps.util.BoxLog;

import java.util.List;

/**
 * Fluent matcher that picks a carrier from a list, then a mod inside that carrier. Each setter
 * replaces the previous carrier or mod criterion, and match returns null until both are set.
 */
public class ModCarrierContentMatcher {

    private String TAG = "ModCarrierContentMatcher";

    private CarrierContentMatcher mCarrierContentMatcher;
    private ModContentMatcher mModContentMatcher;

    public static class ModCarrierContent {

        private CarrierModInfo mCarrierModInfo;
        private Mod mMod;

        /**
         * The stored CarrierModInfo takes the carrier fields from the matched carrier and the pid
         * and vid from the matched mod, so it describes what was found rather than the query.
         */
        public ModCarrierContent(ModCarrier modCarrier, Mod mod) {
            mCarrierModInfo =
                    new CarrierModInfo(modCarrier.getName(), mod.getPid(), mod.getVid(),
                            modCarrier.getPlmn(), modCarrier.getSpn(), modCarrier.getGid());
            mMod = mod;
        }

        public CarrierModInfo getCarrierModInfo() {
            return mCarrierModInfo;
        }

        public Mod getMod() {
            return mMod;
        }
    }

    /**
     * Set carrier information that will be used to find a specific carrier by its channel tag.
     * @param channelTag :
     *            identifies a carrier.
     * @return
     */
    public ModCarrierContentMatcher setCarrierInfo(String channelTag) {
        mCarrierContentMatcher = new CarrierContentMatcher(channelTag);
        return this;
    }

    /**
     * Set carrier information that will be used to find a specific carrier by the carrier mcc and
     * mnc information.
     * @param channel
     * @param plmn
     * @param spn
     * @param gid
     * @return
     */
    public ModCarrierContentMatcher setCarrierInfo(String channel, String plmn, String spn,
            String gid) {
        mCarrierContentMatcher = new CarrierContentMatcher(channel, plmn, spn, gid);
        return this;
    }

    /**
     * Set the mod name that will be used to find the mod with same name within the carrier notified
     * by carrier information.
     * @param modName
     * @return
     */
    public ModCarrierContentMatcher setModInfo(String modName) {
        mModContentMatcher = new ModContentMatcher(modName);
        return this;
    }

    /**
     * Set the pid and vid at the same time to identify a specific mod within the carrier notified
     * by carrier information.
     * @param pid
     * @param vid
     * @return
     */
    public ModCarrierContentMatcher setModInfo(int pid, int vid) {
        mModContentMatcher = new ModContentMatcher(pid, vid);
        return this;
    }

    /**
     * Set carrier and mod information in a single parameter.
     * @param carrierModInfo
     * @return
     */
    public ModCarrierContentMatcher setCarrierModInfo(CarrierModInfo carrierModInfo) {
        // A null argument leaves any criteria set earlier unchanged.
        if (carrierModInfo != null) {
            setCarrierInfo(carrierModInfo.getChannel(), carrierModInfo.getPlmn(),
                    carrierModInfo.getSpn(), carrierModInfo.getGid());
            // Product id goes in as pid and vendor id as vid, in the same order as
            // ModContentMatcher(int, int).
            setModInfo(carrierModInfo.getProductId(), carrierModInfo.getVendorId());
        }
        return this;
    }

    /**
     * When building the ModCarrierContentMatcher the client will not know if were used channel tag
     * or mnc mcc and if it uses pid or vid to identify the Mod, just pass the parameters here.
     * @param param values, this method supports building with 2, 3, 5 and 6 params.
     * @return
     */
    public ModCarrierContentMatcher setParams(String... param) {
        // The argument count picks the form: 2 is channel tag and mod name, 3 is channel tag, pid
        // and vid, 5 is channel, plmn, spn, gid and mod name, and 6 is those four plus pid and
        // vid. Any other count only logs and keeps earlier criteria.
        if (param == null) {
            BoxLog.e(TAG, "Invalid parameters!");
        } else if (param.length == 2) {
            setCarrierInfo(param[0]);
            setModInfo(param[1]);
        } else if (param.length == 3) {
            setCarrierInfo(param[0]);
            // A pid or vid that does not parse becomes -1, which ModContentMatcher treats as
            // unset, so match then finds no mod.
            setModInfo(parseToInt(param[1], ModConstants.INVALID_ID), parseToInt(param[2], ModConstants.INVALID_ID));
        } else if (param.length == 5) {
            setCarrierInfo(param[0], param[1], param[2], param[3]);
            setModInfo(param[4]);
        } else if (param.length == 6) {
            setCarrierInfo(param[0], param[1], param[2], param[3]);
            setModInfo(parseToInt(param[4], ModConstants.INVALID_ID), parseToInt(param[5], ModConstants.INVALID_ID));
        } else {
            BoxLog.e(TAG, "Invalid parameter number: " + param.length);
        }
        return this;
    }

    /**
     * Returns null when the list or either criterion is missing, when no carrier matches, or when
     * the matched carrier has no matching mod.
     */
    public ModCarrierContent match(List<ModCarrier> modCarriers) {
        if (modCarriers == null || mCarrierContentMatcher == null
                || mModContentMatcher == null) {
            return null;
        }
        ModCarrier modCarrier = mCarrierContentMatcher.match(modCarriers);
        Mod mod = null;
        if (modCarrier != null) {
            List<Mod> mods = modCarrier.getMods();
            mod = mModContentMatcher.match(mods);
        }
        if (mod != null) {
            return new ModCarrierContent(modCarrier, mod);
        }
        return null;
    }

    /**
     * Returns defaultValue when s is null or not a decimal int. For example, "34" gives 34 and
     * "abc" gives -1 here.
     */
    private int parseToInt(String s, int defaultValue) {
        try {
            defaultValue = Integer.parseInt(s);
        } catch (NumberFormatException | NullPointerException e) {
            BoxLog.e(TAG, "Exception to parse String to Int", e);
        }
        return defaultValue;
    }

}
