/*
 * One carrier entry with its Mod list, plus the PLMN, SPN and GID that CarrierContentMatcher
 * checks. The PLMN may be a comma-separated list of MCC plus MNC or bare MCCs, and the SPN is used
 * as a regex. An empty field matches any device value.
 */
package com.motorola.brapps.mods;

import com.motorola.brapps.model.Carrier;

import java.util.List;

public class ModCarrier extends Carrier {
    private List<Mod> mModList;
    private String mPlmn;
    private String mSpn;
    private String mGid;

    public ModCarrier(String name,  String plmn, String spn, String gid, List<Mod> mods) {
        super(name);
        mModList = mods;

        mPlmn = plmn;
        mSpn = spn;
        mGid = gid;
    }

    public List<Mod> getMods() {
        return mModList;
    }

    public String getPlmn() {
        return mPlmn;
    }

    public String getSpn() {
        return mSpn;
    }

    public String getGid() {
        return mGid;
    }
}
