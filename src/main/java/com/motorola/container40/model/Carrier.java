/*
 * Holds a carrier's name, version, path and its lists of PLMNs and builds, as read from a carrier
 * tag.
 */
package com.motorola.container40.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Carrier data.
 */
public class Carrier {

    public static final String TAG_CARRIER = "carrier";
    public static final String TAG_ATTRIBUTE_NAME = "name";
    public static final String TAG_ATTRIBUTE_VERSION = "version";
    public static final String TAG_ATTRIBUTE_PATH = "path";

    private String mCarrierName;
    private float mVersion;
    private String mPath;
    /**
     * Both lists start empty; setPmns replaces the whole list, while builds can only be appended
     * through addBuild.
     */
    private List<Plmn> mPmns = new ArrayList<Plmn>();
    private List<Build> mBuilds = new ArrayList<Build>();

    public String getCarrierName() {
        // Lowercased on every read; throws NullPointerException if no name was ever set.
        return mCarrierName.toLowerCase();
    }

    public void setCarrierName(String carrierName) {
        this.mCarrierName = carrierName;
    }

    public float getVersion() {
        return mVersion;
    }

    public void setVersion(float version) {
        this.mVersion = version;
    }

    public String getPath() {
        return mPath;
    }

    public void setPath(String path) {
        this.mPath = path;
    }

    public List<Plmn> getPmns() {
        return mPmns;
    }

    public void setPmns(List<Plmn> pmns) {
        this.mPmns = pmns;
    }
    
    /**
     * Returns the live list, so changes by callers affect this carrier.
     */
    public List<Build> getBuilds() {
        return mBuilds;
    }
    
    public void addBuild(Build build) {
        this.mBuilds.add(build);
    }

}
