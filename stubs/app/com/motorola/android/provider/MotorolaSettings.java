// Stand-in for the device's own settings provider, which ships in the phone's system image and is
// served by no registry. Here its global table is read from android.provider.Settings.Global
// (so a host can set e.g. "channel_id" with Settings.Global.putString).
package com.motorola.android.provider;

import android.content.ContentResolver;
import android.provider.Settings;

public final class MotorolaSettings {

    public static final class Global {
        public static String getString(ContentResolver resolver, String name) {
            return Settings.Global.getString(resolver, name);
        }
    }
}
