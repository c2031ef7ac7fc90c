/*
 * An Action that launches a mod's companion app when that package is installed. Otherwise, if a
 * network is available, it opens the action's default command as a URI with a view intent. It adds
 * a name and a package name to the base Action and carries both through a Parcel after the base
 * fields.
 */
package com.motorola.brapps.mods;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.motorola.brapps.model.Action;
import com.motorola.brapps.util.PackageManagerWrapper;
import com.motorola.brapps.util.Utils;

public class ModContentAction extends Action {

    private String mPackageName;
    private String mName;

    public ModContentAction(String name, String url, String packageName) {
        super(url);
        mName = name;
        mPackageName = packageName;
    }

    public ModContentAction(Parcel in) {
        super(in);
        // Fields are read in the same order writeToParcel writes them, after the base class data;
        // changing one order without the other would swap name and package.
        mName = in.readString();
        mPackageName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeString(mName);
        out.writeString(mPackageName);
    }

    public static final Parcelable.Creator<ModContentAction> CREATOR =
            new Parcelable.Creator<ModContentAction>() {
                @Override
                public ModContentAction createFromParcel(Parcel in) {
                    return new ModContentAction(in);
                }

                @Override
                public ModContentAction[] newArray(int size) {
                    return new ModContentAction[size];
                }
            };

    @Override
    public void execute(Context context, String carrierName) {
        if (context == null) {
            return;
        }

        // When the app is missing and no network is reported, execute does nothing.
        if (PackageManagerWrapper.isAppInstalled(context, mPackageName)) {
            PackageManagerWrapper.launchApp(context, mPackageName);
        } else if (Utils.isNetworkAvailable(context, false)){
            // The default command is parsed as a URI, and the system picks an activity that can
            // view it.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mCommandDefault));
            context.startActivity(intent);
        }
    }

    public String getName() {
        return mName;
    }

    @Override
    public String getCommandDefault() {
        return mCommandDefault;
    }

    public String getPackageName() {
        return mPackageName;
    }
}
