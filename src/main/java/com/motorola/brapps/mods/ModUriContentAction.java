/*
 * Action holding a display name, with the URL passed to the Action superclass. Executing it opens
 * ModWebViewActivity on that URL, or shows the no-network dialog when the device is offline. It is
 * Parcelable: it writes the superclass fields first and the name after them.
 */
package com.motorola.brapps.mods;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.motorola.brapps.model.Action;
import com.motorola.brapps.ui.WebViewActivity;
import com.motorola.brapps.util.Utils;

/**
 * Action which URI is passed in as part of the object constructor and is opened in a Mod WebView
 */
public class ModUriContentAction extends Action {

    public static final Parcelable.Creator<ModUriContentAction> CREATOR =
            new Parcelable.Creator<ModUriContentAction>() {
        @Override
        public ModUriContentAction createFromParcel(Parcel source) {
            return new ModUriContentAction(source);
        }

        @Override
        public ModUriContentAction[] newArray(int size) {
            return new ModUriContentAction[size];
        }
    };

    private String mName;

    public ModUriContentAction(String name, String url) {
        super(url);

        mName = name;
    }

    /**
     * Reads the superclass fields first and the name second, the same order as writeToParcel.
     * Changing the order on one side only would misread the parcel.
     */
    public ModUriContentAction(Parcel src) {
        super(src);
        mName = src.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mName);
    }

    @Override
    public void execute(Context context, String carrierName) {
        if (context == null) {
            return;
        }

        if (Utils.isNetworkAvailable(context, false)) {
            Intent intent = new Intent(context, ModWebViewActivity.class);
            // NEW_TASK lets the activity start from a context that is not an activity. CLEAR_TASK
            // with it replaces any existing task for that activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // The page loaded is whatever getCommandDefaultWithParameters in the superclass
            // returns, not the raw URL.
            intent.putExtra(WebViewActivity.URL_KEY, getCommandDefaultWithParameters(context));

            // The carrier name extra is left out when the name is empty.
            if (!TextUtils.isEmpty(carrierName)) {
                intent.putExtra(Utils.CARRIER_NAME, carrierName);
            }

            context.startActivity(intent);
        } else {
            Utils.showNoNetworkDialog(context);
        }
    }

    @Override
    public String getCommandDefault() {
        return mCommandDefault;
    }

    public String getName() {
        return mName;
    }
}
