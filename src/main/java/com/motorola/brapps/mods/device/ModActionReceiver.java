/*
 * Shared entry point for the attach and detach receivers: onReceive validates the intent, asks the
 * subclass whether the action belongs to it, and starts the subclass's service only when both ids
 * are present. Subclasses supply the log tag, the action test and the service start.
 */
package com.motorola.brapps.mods.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.motorola.brapps.mods.ModConstants;
import com.motorola.brapps.util.BoxLog;

public abstract class ModActionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String tag = getTag();
        BoxLog.d(tag, "onReceive");
        // A null action would never match, but it is rejected here so that isModAction always
        // receives a non-null string.
        if (intent == null || intent.getAction() == null) {
            BoxLog.d(tag, "Intent is invalid.");
        } else if (isModAction(intent.getAction())) {

            // hasModExtras checks only that the extras are present, so an extra of a non-int type
            // still reads as INVALID_ID below.
            if (hasModExtras(intent)) {
                int vendorId = intent.getIntExtra(ModConstants.EXTRA_VENDOR_ID, ModConstants.INVALID_ID);
                int productId = intent.getIntExtra(ModConstants.EXTRA_PRODUCT_ID, ModConstants.INVALID_ID);
                BoxLog.d(tag, "start service with: pid: " + productId + ", vid= " + vendorId);
                startModActionService(context, intent, productId, vendorId);
            } else {
                BoxLog.w(tag, "Vendor and/or product identifies of Mod are Invalid.");
            }
        } else {
            BoxLog.d(tag, "Action isn't a attach action of Mod.");
        }
    }

    protected abstract String getTag();

    protected abstract boolean isModAction(String action);

    protected abstract void startModActionService(Context context, Intent intent, int productId,
        int vendorId);

    private boolean hasModExtras(Intent intent) {
        return intent.hasExtra(ModConstants.EXTRA_VENDOR_ID) && intent.hasExtra(ModConstants.EXTRA_PRODUCT_ID);
    }
}
