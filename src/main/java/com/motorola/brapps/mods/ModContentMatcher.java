/*
 * Finds the first mod in a list that matches either a product and vendor id pair or a mod name,
 * skipping null entries.
 */
package com.motorola.brapps.mods;

import android.text.TextUtils;

import java.util.List;

public class ModContentMatcher {
    private int mProductId = ModConstants.INVALID_ID;
    private int mVendorId = ModConstants.INVALID_ID;
    private String mModName;

    public ModContentMatcher(int productId, int vendorId) {
        mProductId = productId;
        mVendorId = vendorId;
    }

    public ModContentMatcher(String modName) {
        mModName = modName;
    }

    public Mod match(List<Mod> mods) {
        if (mods == null) {
            return null;
        }

        // The pid/vid pair is used only when both are set. Example: pid 5 with vid INVALID_ID
        // falls through to the name check, but that constructor leaves the name null, so null is
        // returned.
        if (mProductId != ModConstants.INVALID_ID && mVendorId != ModConstants.INVALID_ID) {
            return matchWithPidAndVid(mods);
        } else if (!TextUtils.isEmpty(mModName)) {
            return matchWithModName(mods);
        }

        return null;
    }

    private Mod matchWithModName(List<Mod> mods) {
        Mod modFound = null;
        for (Mod mod : mods) {
            if (mod == null) {
                continue;
            }

            // Name comparison is exact and case-sensitive, and the first equal name wins.
            if (mModName.equals(mod.getName())) {
                modFound = mod;
                break;
            }
        }
        return modFound;
    }

    private Mod matchWithPidAndVid(List<Mod> mods) {
        Mod modFound = null;
        for (Mod mod : mods) {
            if (mod == null) {
                continue;
            }

            if (mProductId == mod.getPid() && mVendorId == mod.getVid()) {
                modFound = mod;
                break;
            }
        }
        return modFound;
    }
}
