/*
 * Holds one mod entry as fixed values and moves it between processes as a Parcelable. Through its
 * name, path and version it also serves as UpdatableContent. The public constructor sets every
 * field once and there are no setters, so a Mod never changes after it is built. writeToParcel and
 * the private Parcel constructor must keep the same field order, because a Parcel stores no field
 * names and a mismatch silently shifts every later value.
 */
package com.motorola.brapps.mods;

import android.os.Parcel;
import android.os.Parcelable;

import com.motorola.brapps.model.UpdatableContent;

/**
 * One mod entry of the mod version XML: content name, download path and version, the product and
 * vendor ids it matches, and the flavor component it enables.
 */
public class Mod implements Parcelable, UpdatableContent {
    private String mName, mPath, mVersion, mUrl, mComponent;
    /**
     * Product and vendor ids, carried as plain ints with no range check.
     */
    private int mPid, mVid;
    /**
     * Both flags travel in the Parcel as ints. writeToParcel writes 1 or 0, and on reading only 1
     * counts as true.
     */
    private boolean mShowNotification, mIsPersistent;

    public static final Parcelable.Creator<Mod> CREATOR = new Parcelable.Creator<Mod>() {
        @Override
        public Mod createFromParcel(Parcel source) {
            return new Mod(source);
        }

        @Override
        public Mod[] newArray(int size) {
            return new Mod[size];
        }
    };

    /**
     * Five String parameters take the positions name, path, version, url and component. Swapping
     * two of them still compiles, so callers must keep this order.
     */
    public Mod(String name, String path, String version, int pid, int vid,
               boolean showNotification, String url, String component, boolean isPersistent) {
        mName = name;
        mPath = path;
        mVersion = version;
        mPid = pid;
        mVid = vid;
        mShowNotification = showNotification;
        mUrl = url;
        mComponent = component;
        mIsPersistent = isPersistent;
    }

    /**
     * Reads in writeToParcel order.
     */
    private Mod(Parcel source) {
        mName = source.readString();
        mPath = source.readString();
        mVersion = source.readString();
        mPid = source.readInt();
        mVid = source.readInt();
        // Any int other than 1 reads back as false, so a Parcel written out of order quietly
        // yields false rather than failing.
        mShowNotification = source.readInt() == 1;
        mUrl = source.readString();
        mComponent = source.readString();
        mIsPersistent = source.readInt() == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mName);
        dest.writeString(mPath);
        dest.writeString(mVersion);
        dest.writeInt(mPid);
        dest.writeInt(mVid);
        dest.writeInt(mShowNotification ? 1 : 0);
        dest.writeString(mUrl);
        dest.writeString(mComponent);
        dest.writeInt(mIsPersistent ? 1 : 0);
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public String getPath() {
        return mPath;
    }

    @Override
    public String getVersion() {
        return mVersion;
    }

    /**
     * Only name, path and version belong to UpdatableContent. These getters are reachable only by
     * code that holds the Mod type.
     */
    public int getPid() {
        return mPid;
    }

    public int getVid() {
        return mVid;
    }

    public boolean shouldShowNotification() {
        return mShowNotification;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getComponent() {
        return mComponent;
    }

    public boolean isComponentPersistent() {
        return mIsPersistent;
    }
}
