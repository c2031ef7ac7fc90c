/*
 * Value object describing a carrier mod by channel, product id, vendor id and three optional
 * carrier strings, passed between Android components as a Parcelable. The private Parcel
 * constructor and writeToParcel must keep the same field order. equals and hashCode cover all six
 * fields, so equal instances hash alike.
 */
package com.motorola.brapps.mods.domain.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class CarrierModInfo implements Parcelable {
    /**
     * The three optional strings stay null when the three-argument constructor is used.
     */
    private String mChannel, mPlmn = null, mSpn = null, mGid = null;
    private int mProductId, mVendorId;

    public static final Parcelable.Creator<CarrierModInfo> CREATOR = new Parcelable.Creator<CarrierModInfo>() {
        @Override
        public CarrierModInfo createFromParcel(Parcel source) {
            return new CarrierModInfo(source);
        }

        @Override
        public CarrierModInfo[] newArray(int size) {
            return new CarrierModInfo[size];
        }
    };

    /**
     * Reads in exactly the order writeToParcel writes: channel, product id, vendor id, plmn, spn,
     * gid. Reordering either side would shift values into the wrong fields.
     */
    private CarrierModInfo(Parcel source) {
        mChannel = source.readString();
        mProductId = source.readInt();
        mVendorId = source.readInt();
        mPlmn = source.readString();
        mSpn = source.readString();
        mGid = source.readString();
    }

    public CarrierModInfo(String channel, int productId, int vendorId) {
        mChannel = channel;
        mProductId = productId;
        mVendorId = vendorId;
    }

    public CarrierModInfo(String channel, int productId, int vendorId,
                          String plmn, String spn, String gid) {
        mChannel = channel;
        mProductId = productId;
        mVendorId = vendorId;
        mPlmn = plmn;
        mSpn = spn;
        mGid = gid;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors or other special objects.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mChannel);
        dest.writeInt(mProductId);
        dest.writeInt(mVendorId);
        dest.writeString(mPlmn);
        dest.writeString(mSpn);
        dest.writeString(mGid);
    }

    @Override
    public String toString() {
        // Null fields print as the text null, since string concatenation converts them.
        StringBuffer sb = new StringBuffer();
        sb.append("{");
        sb.append("channel: " + mChannel);
        sb.append(", productId: " + mProductId);
        sb.append(", vendorId: " + mVendorId);
        sb.append(", plmn: " + mPlmn);
        sb.append(", spn: " + mSpn);
        sb.append(", gid: " + mGid);
        sb.append("}");
        return sb.toString();
    }

    @Override
    public int hashCode() {
        return Objects.hash(mChannel, mProductId, mVendorId, mPlmn, mSpn, mGid);
    }

    @Override
    public boolean equals(Object o) {
        // instanceof is false for null, so comparing with null returns false rather than throwing.
        if (!(o instanceof CarrierModInfo)) {
            return false;
        }
        CarrierModInfo other = (CarrierModInfo) o;
        // Objects.equals treats two null strings as equal, so two instances built with the
        // three-argument constructor and the same channel and ids compare equal.
        return mProductId == other.mProductId && mVendorId == other.mVendorId
                && Objects.equals(mChannel, other.mChannel) && Objects.equals(mPlmn, other.mPlmn)
                && Objects.equals(mSpn, other.mSpn) && Objects.equals(mGid, other.mGid);
    }

    public String getChannel() {
        return mChannel;
    }

    public int getProductId() {
        return mProductId;
    }

    public int getVendorId() {
        return mVendorId;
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
