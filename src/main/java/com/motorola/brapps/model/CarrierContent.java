/*
 * Holds one carrier's parsed content: update delay, collection flag, name, version, XML path and
 * directory, its lines and an optional default action. It derives a base directory from the XML
 * path and compares instances by name and version. It moves between components as a Parcelable
 * whose write and read order must match field for field.
 */
package com.motorola.brapps.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class CarrierContent implements Parcelable {

    private long mDelayUpdate;
    private boolean mDirectCollection;

    private List<Line> mLineList;

    private String mCarrierName;
    private String mCarrierVersion;

    private String mXmlContentPath;

    private String mBaseContentPath;
    private File mContentDir;

    /**
     * Preloaded content gets no base path; the constructor enforces this.
     */
    private boolean mIsPreloaded = false;
    private Action mDefaultAction;

    /**
     * Builds an empty preloaded placeholder with a blank name, version and path, no directory and
     * an empty line list.
     */
    public CarrierContent() {
        this(0, false, "", "", "", null, new ArrayList<Line>(), true);
        mIsPreloaded = true;
    }

    public CarrierContent(long delayUpdate, boolean directCollection, String carrierName,
            String carrierVersion, String xmlContentPath, File contentDir, List<Line> lineList,
            boolean isPreloaded) {
        super();

        mDelayUpdate = delayUpdate;
        mDirectCollection = directCollection;
        mCarrierName = carrierName;
        mCarrierVersion = carrierVersion;
        mXmlContentPath = xmlContentPath;
        mContentDir = contentDir;
        mLineList = lineList;
        mIsPreloaded = isPreloaded;

        // Base path is the directory of the XML content file, only for non-preloaded content
        if (mIsPreloaded || TextUtils.isEmpty(mXmlContentPath) || !mXmlContentPath.contains(File.separator)) {
            mBaseContentPath = null;
        } else {

            int index = mXmlContentPath.lastIndexOf(File.separatorChar);
            mBaseContentPath = mXmlContentPath.substring(0, index);
        }
    }

    public long getDelayUpdate() {
        return mDelayUpdate;
    }

    public boolean isDirectCollection() {
        return mDirectCollection;
    }

    public String getCarrierName() {
        return mCarrierName;
    }

    public String getCarrierVersion() {
        return mCarrierVersion;
    }

    public String getXmlContentPath() {
        return mXmlContentPath;
    }

    /**
     * Returns the derived base directory, which is null whenever the content was built as
     * preloaded.
     */
    public String getBasePreloadedPath() {
        return mBaseContentPath;
    }

    public File getContentDir() {
        return mContentDir;
    }

    public List<Line> getLineList() {
        return mLineList;
    }

    public boolean isPreloaded() {
        return mIsPreloaded;
    }

    /**
     * Changing the flag later does not recompute the base path.
     */
    public void setIsPreloaded(boolean isPreloaded) {
        mIsPreloaded = isPreloaded;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CarrierContent)) {
            return false;
        }
        CarrierContent other = (CarrierContent) o;

        // Requires a non-null name and version on the other object. If this object's name is null
        // while the other's is set, the result is false. hashCode uses the same two fields, so
        // equal objects hash alike.
        return (other.mCarrierName != null && other.mCarrierVersion != null)
                && other.mCarrierName.equals(mCarrierName)
                && other.mCarrierVersion.equals(mCarrierVersion);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mCarrierName, mCarrierVersion);
    }

    public Action getDefaultAction() {
        return mDefaultAction;
    }

    public void setDefaultAction(Action action) {
        mDefaultAction = action;
    }

    public boolean hasDefaultAction() {
        return mDefaultAction != null;
    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the read order in the Parcel constructor, so a new field must be added at
        // the same position in both.
        dest.writeLong(mDelayUpdate);
        dest.writeInt(mDirectCollection ? 1 : 0);
        dest.writeTypedList(mLineList);
        dest.writeString(mCarrierName);
        dest.writeString(mCarrierVersion);
        dest.writeString(mXmlContentPath);
        dest.writeString(mBaseContentPath);
        // The File goes through Java serialization. The default action is written with its class
        // name, so the reading side rebuilds that subclass through its CREATOR.
        dest.writeSerializable(mContentDir);
        dest.writeInt(mIsPreloaded ? 1 : 0);
        dest.writeParcelable(mDefaultAction, flags);
    }

    CarrierContent(Parcel in) {
        // This value is overwritten by the flag read at the end, and the base path is read back as
        // written rather than recomputed.
        mIsPreloaded = false;
        mDelayUpdate = in.readLong();
        mDirectCollection = in.readInt() == 1;
        mLineList = new ArrayList<Line>();
        in.readTypedList(mLineList, Line.CREATOR);
        mCarrierName = in.readString();
        mCarrierVersion = in.readString();
        mXmlContentPath = in.readString();
        mBaseContentPath = in.readString();
        mContentDir = (File) in.readSerializable();
        mIsPreloaded = in.readInt() == 1;
        // Action's class loader resolves the concrete Action subclass named in the parcel.
        mDefaultAction = in.readParcelable(Action.class.getClassLoader());
    }

    public static final Creator<CarrierContent> CREATOR = new Creator<CarrierContent>() {
        @Override
        public CarrierContent createFromParcel(Parcel in) {
            return new CarrierContent(in);
        }

        @Override
        public CarrierContent[] newArray(int size) {
            return new CarrierContent[size];
        }
    };
}
