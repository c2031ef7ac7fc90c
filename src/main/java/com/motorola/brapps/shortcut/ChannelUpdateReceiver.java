/*
 * Forwards the channel-ID-updated broadcast to ConfigurationService under the same action. Once
 * valid channel info exists, it turns itself off so later broadcasts of that action no longer
 * reach it.
 */
package com.motorola.brapps.shortcut;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.motorola.brapps.util.BoxLog;
import com.motorola.brapps.util.ChannelInfo;

public class ChannelUpdateReceiver extends BroadcastReceiver {
    private static final String TAG = "ChannelUpdateReceiver";
    protected static final String CCE_CHANNEL_ID_UPDATED = "com.motorola.cce.Actions.CCE_CHANNEL_ID_UPDATED";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && CCE_CHANNEL_ID_UPDATED.equals(intent.getAction())) {
            BoxLog.d(TAG, "OnChannelUpdateReceiver:" + intent.toString());
            Intent start = new Intent(context, ConfigurationService.class);
            start.setAction(intent.getAction());
            context.startService(start);
            disableChannelUpdateReceiver(context);
        }
    }

    /**
     * While channel info is still invalid, the receiver stays enabled and will forward the next
     * update as well. DONT_KILL_APP keeps the running process alive while the component state
     * changes.
     */
    private void disableChannelUpdateReceiver(Context context) {
        if (context == null) return;

        if (ChannelInfo.hasValidChannelInfo(context)) {
            context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, getClass()),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            BoxLog.d(TAG, "ChannelUpdateReceiver - Disabled");
        }
    }
}
