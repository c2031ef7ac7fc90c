/*
 * Holds a build name read from the name attribute of a build tag.
 */
package com.motorola.container40.model;

/**
 * Build data.
 */
public class Build {

    public static final String TAG_BUILD = "build";
    public static final String TAG_ATTRIBUTE_VALUE = "name";
    private String mBuildName;

    public String getBuildName() {
        // Returns the name lowercased, e.g. "ABC" becomes "abc", or an empty string when unset.
        return mBuildName != null ? mBuildName.toLowerCase() : "";
    }

    public void setBuildName(String buildName) {
        this.mBuildName = buildName;
    }

}
