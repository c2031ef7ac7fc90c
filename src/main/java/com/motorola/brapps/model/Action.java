/*
 * Models a tappable command as a Parcelable that holds one command string. Subclasses override
 * execute to act on that string. getCommandDefaultWithParameters lets them fill SIM and channel
 * details into one specific redirect address before they use it.
 */
package com.motorola.brapps.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.motorola.brapps.util.ChannelInfo;
import com.motorola.brapps.util.TelephonyManagerWrapper;

public class Action implements Parcelable {


    /**
     * The command is an address, a package name or another string, depending on the subclass, and
     * it is the only state written to a Parcel.
     */
    protected String mCommandDefault;


    public Action(String cmd) {
        mCommandDefault = cmd;
    }



    /**
     * Reads the single string that writeToParcel writes, so subclasses call this to restore the
     * same state.
     */
    protected Action(Parcel in) {
        mCommandDefault = in.readString();
    }

    public String getCommandDefault() {
        return mCommandDefault;
    }

    /**
     * Returns the command unchanged unless it equals the redirect address exactly. In that case
     * TelephonyManagerWrapper.insertParameters adds the operator id, group level and operator name
     * for SIM slots 0 and 1, followed by the ChannelInfo data.
     */
    public String getCommandDefaultWithParameters(Context context) {
        String tmp = mCommandDefault;

        // The redirect page receives SIM and channel details as query parameters
		if (tmp.equals("https://help.example/hc/apps/brapps/redirect.php")) {
            tmp = TelephonyManagerWrapper.insertParameters(tmp,
                    TelephonyManagerWrapper.getSimOperatorId(context, 0),
                    TelephonyManagerWrapper.getGroupLevel(context, 0),
                    TelephonyManagerWrapper.getSimOperatorName(context, 0),
                    TelephonyManagerWrapper.getSimOperatorId(context, 1),
                    TelephonyManagerWrapper.getGroupLevel(context, 1),
                    TelephonyManagerWrapper.getSimOperatorName(context, 1),
                    ChannelInfo.getChannelInfo(context));
        }

        return tmp;
    }

    /**
     * Does nothing here, so a "blank" action built by ActionFactory has no effect when run.
     */
    public void execute(Context context, String carrierName) {

    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mCommandDefault);
    }

    public static final Creator<Action> CREATOR = new Creator<Action>() {
        @Override
        public Action createFromParcel(Parcel in) {
            return new Action(in);
        }

        @Override
        public Action[] newArray(int size) {
            return new Action[size];
        }
    };
}
