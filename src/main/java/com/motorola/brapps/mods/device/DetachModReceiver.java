/*
 * Broadcast receiver that handles only the detach action and starts DetachModService with the
 * Mod's ids, after ModActionReceiver has validated the intent.
 */
package com.motorola.brapps.mods.device;

import android.content.Context;
import android.content.Intent;

import com.motorola.brapps.mods.ModConstants;

public class DetachModReceiver extends ModActionReceiver {

    private static final String TAG = "DetachModReceiver";

    @Override
    protected boolean isModAction(String action) {
        return ModConstants.MOD_DETACH_ACTION.equals(action);
    }

    @Override
    protected void startModActionService(Context context, Intent intent, int productId, int vendorId) {
        // Copies only the action and ids into a new explicit intent, and DetachModService reads
        // the action but never the ids.
        Intent newIntent = new Intent(intent.getAction());
        newIntent.setClass(context, DetachModService.class);
        newIntent.putExtra(ModConstants.EXTRA_PRODUCT_ID, productId);
        newIntent.putExtra(ModConstants.EXTRA_VENDOR_ID, vendorId);
        context.startService(newIntent);
    }

    @Override
    protected String getTag() {
        return TAG;
    }
}
