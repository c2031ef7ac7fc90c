/*
 * Describes one carrier's updatable package: the path and version exposed through
 * UpdatableContent, plus the builds and PLMN codes it applies to. The name comes from Carrier.
 */
package com.motorola.brapps.model;

import java.util.List;

public class AppBoxCarrier extends Carrier implements UpdatableContent {

    private String mPath;
    private String mVersion;

    /**
     * The lists are kept as the references passed in, so later changes made by the caller show
     * through the getters.
     */
    private List<String> mBuilds;
    private List<Plmn> mPlmnList;


    public AppBoxCarrier(String name, String path, String version, List<String> builds, List<Plmn> plmnList) {
        super(name);
        mPath = path;
        mVersion = version;
        mBuilds = builds;
        mPlmnList = plmnList;
    }

    @Override
    public String getPath() {
        return mPath;
    }

    @Override
    public String getVersion() {
        return mVersion;
    }

    public List<String> getBuilds() {
        return mBuilds;
    }

    public List<Plmn> getPlmnList() {
        return mPlmnList;
    }



}
