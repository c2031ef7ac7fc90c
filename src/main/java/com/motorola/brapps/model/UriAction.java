/*
 * Opens the command inside WebViewActivity when a network is available, with SIM and channel
 * parameters filled in and the carrier name passed along. Otherwise it shows the no-network
 * dialog.
 */
package com.motorola.brapps.model;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.text.TextUtils;

import com.motorola.brapps.ui.WebViewActivity;
import com.motorola.brapps.util.Utils;

public final class UriAction extends Action {

    public UriAction(String cmd) {
        super(cmd);
    }

    public UriAction(Parcel in) {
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

    public static final Creator<UriAction> CREATOR = new Creator<UriAction>() {
        @Override
        public UriAction createFromParcel(Parcel in) {
            return new UriAction(in);
        }

        @Override
        public UriAction[] newArray(int size) {
            return new UriAction[size];
        }
    };

    @Override
    public void execute(Context context, String carrierName) {

        if (context == null) {
            return;
        }

        // The URL extra comes from getCommandDefaultWithParameters, so only the redirect address
        // gains parameters and other commands pass through unchanged.
        if (Utils.isNetworkAvailable(context, false)) {
            Intent intent = new Intent(context,
                    WebViewActivity.class);
            // These flags ask for the task to be cleared and for an existing WebViewActivity to be
            // brought to the front rather than stacked again.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra(WebViewActivity.URL_KEY, getCommandDefaultWithParameters(context));

            // A null or empty carrier name leaves this extra out, so the activity must handle its
            // absence.
            if (!TextUtils.isEmpty(carrierName)) {
                intent.putExtra(Utils.CARRIER_NAME, carrierName);
            }
            context.startActivity(intent);

        } else {
            Utils.showNoNetworkDialog(context);
        }
    }
}
