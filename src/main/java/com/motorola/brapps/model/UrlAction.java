/*
 * Hands the command, with parameters filled in, to whichever app handles an ACTION_VIEW intent
 * when a network is available. Otherwise it shows the no-network dialog. The carrier name is
 * ignored.
 */
package com.motorola.brapps.model;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;

import com.motorola.brapps.util.Utils;

public final class UrlAction extends Action {
    public UrlAction(String cmd) {
        super(cmd);
    }

    public UrlAction(Parcel in) {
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

    public static final Creator<UrlAction> CREATOR = new Creator<UrlAction>() {
        @Override
        public UrlAction createFromParcel(Parcel in) {
            return new UrlAction(in);
        }

        @Override
        public UrlAction[] newArray(int size) {
            return new UrlAction[size];
        }
    };

    @Override
    public void execute(Context context, String carrierName) {
        if (context == null) {
            return;
        }

        if (Utils.isNetworkAvailable(context, false)) {
            // The system picks the handling app from the URI, so an http address typically opens a
            // browser.
            context.startActivity(new Intent(
                    Intent.ACTION_VIEW, Uri.parse(
                    getCommandDefaultWithParameters(context))));
        } else {
            Utils.showNoNetworkDialog(context);
        }
    }
}
