/*
 * Receives SIM state broadcasts, keeps only valid SIM states with a valid subscription id, reads
 * the SIM's SPN, GID and operator id through TelephonyManagerWrapper, and forwards them with the
 * slot to SimChangedService. The original action is kept on the forwarded intent because
 * SimChangedService acts only on one specific action.
 */
package com.motorola.brapps.shortcut;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.motorola.brapps.util.BoxLog;
import com.motorola.brapps.util.TelephonyManagerWrapper;

public class SimStateChangedReceiver extends BroadcastReceiver {
    private static final String TAG = "SimStateChangedReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        BoxLog.d(TAG, "onReceive SIM_STATE_CHANGED");

        if (context == null || intent == null) {
            BoxLog.d(TAG, "Context or Intent is null!");
            return;
        }

        // Any state TelephonyManagerWrapper does not accept is logged and ignored.
        if (TelephonyManagerWrapper.isValidSimState(context, intent)) {
            BoxLog.d(TAG, "onReceive SIM_STATE_LOADED.");

            int subscriptionId = TelephonyManagerWrapper.getSubId(intent);
            // An invalid subscription id stops here, before the service is started.
            if(!TelephonyManagerWrapper.isValidSubId(subscriptionId)){
                BoxLog.w(TAG, "Invalid SubscriptionId");
                return;
            }

            TelephonyManager telephonyManager =
                    (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Stops if the telephony system service is unavailable.
            if (telephonyManager == null) {
                BoxLog.e(TAG, "ERROR : Unable to obtain telephony manager instance.");
                return;
            }

            // A missing slot extra gives -1, which SimChangedService passes to isMainSimCard.
            int simSlot = intent.getIntExtra("slot", -1);
            String simSpn = TelephonyManagerWrapper.getSPN(context);
            String simGid = TelephonyManagerWrapper.getGID(context);
            String simPlmn = TelephonyManagerWrapper.getSimOperatorId(context);

            Intent startIntent = new Intent(context, SimChangedService.class);
            // The action is copied unchanged; SimChangedService ignores any action other than its
            // SIM application state action.
            startIntent.setAction(intent.getAction());
            startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startIntent.putExtra(SimChangedService.SUBID_KEY, subscriptionId);
            startIntent.putExtra(SimChangedService.SLOT_KEY, simSlot);
            startIntent.putExtra(SimChangedService.SPN_KEY, simSpn);
            startIntent.putExtra(SimChangedService.GID_KEY, simGid);
            startIntent.putExtra(SimChangedService.PLMN_KEY, simPlmn);

            context.startService(startIntent);

        } else {
            BoxLog.d(TAG, "Ignoring other SIM events!!!");
        }
    }
}
