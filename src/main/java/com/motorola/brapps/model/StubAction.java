/*
 * Treats the command as a package name. It launches the app if it is enabled. Otherwise, with a
 * network available, it calls Utils.launchGooglePlayAppPage for that package, and without one it
 * shows the no-network dialog.
 */
package com.motorola.brapps.model;

import android.content.Context;
import android.os.Parcel;

import com.motorola.brapps.util.PackageManagerWrapper;
import com.motorola.brapps.util.Utils;

public final class StubAction extends Action {
    public StubAction(String cmd) {
        super(cmd);
    }

    public StubAction(Parcel in) {
        super(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    /**
     * This class has its own CREATOR, so a parcelled StubAction is restored as a StubAction.
     */
    public static final Creator<StubAction> CREATOR = new Creator<StubAction>() {
        @Override
        public StubAction createFromParcel(Parcel in) {
            return new StubAction(in);
        }

        @Override
        public StubAction[] newArray(int size) {
            return new StubAction[size];
        }
    };

    @Override
    public void execute(Context context, String carrierName) {
        if (context == null) {
            return;
        }

        // The network state is read before the package check, even when the app turns out to be
        // enabled and the value is not needed.
        final boolean isNetworkAvailable = Utils.isNetworkAvailable(context, false);

        if (PackageManagerWrapper.isAppEnabled(context, mCommandDefault)) {
            PackageManagerWrapper.launchApp(context, mCommandDefault);

        } else if (isNetworkAvailable) {
            Utils.launchGooglePlayAppPage(context, mCommandDefault);

        } else {
            Utils.showNoNetworkDialog(context);
        }
    }
}
