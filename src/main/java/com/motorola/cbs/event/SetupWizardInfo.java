/*
 * Reports whether user setup has finished: true only for a non-null context whose secure
 * user_setup_complete setting reads 1, with an unset value read as 0.
 */
package com.motorola.cbs.event;

import android.content.Context;
import android.provider.Settings;

public final class SetupWizardInfo {
    static final String USER_SETUP_COMPLETE = "user_setup_complete";

    public static boolean hasSetupCompleted(final Context context)  {
        return context != null && Settings.Secure.getInt(context.getContentResolver(),
                SetupWizardInfo.USER_SETUP_COMPLETE, 0) == 1;
    }

}
