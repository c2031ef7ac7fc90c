/*
 * Implements ITelephonyManager by handing each query to the static helpers of
 * com.motorola.brapps.util.TelephonyManagerWrapper, passing the stored Context to each helper that
 * takes one.
 */
package com.motorola.brapps.mods.device.wrapper;

import android.content.Context;
import android.support.annotation.NonNull;

import com.motorola.brapps.mods.device.controller.contract.ITelephonyManager;

public class TelephonyManagerWrapper implements ITelephonyManager {
    private Context mContext;

    /**
     * Creates new instance of {@link TelephonyManagerWrapper}
     *
     * @param context the context to read telephony information
     */
    public TelephonyManagerWrapper(@NonNull Context context) {
        mContext = context;
    }

    @Override
    public boolean isSlotAvailable(int slotId) {
        // The fully qualified name is required because the util class has the same simple name as
        // this class; this slot check takes no Context.
        return com.motorola.brapps.util.TelephonyManagerWrapper.isSlotAvailable(slotId);
    }

    @Override
    public String getSimOperatorId(int slotId) {
        return com.motorola.brapps.util.TelephonyManagerWrapper.getSimOperatorId(mContext,
                slotId);
    }

    @Override
    public String getSimOperatorName(int slotId) {
        return com.motorola.brapps.util.TelephonyManagerWrapper.getSimOperatorName(mContext,
                slotId);
    }

    @Override
    public String getGroupLevel(int slotId) {
        return com.motorola.brapps.util.TelephonyManagerWrapper.getGroupLevel(mContext, slotId);
    }

    @Override
    public boolean canReadPhoneState() {
        // This permission check is what SubscriptionManagerWrapper consults before it reads the
        // active subscriptions.
        return com.motorola.brapps.util.TelephonyManagerWrapper.hasReadPhoneStatePermission(mContext);
    }

    @Override
    public boolean hasIccCard() {
        return com.motorola.brapps.util.TelephonyManagerWrapper.hasIccCard(mContext);
    }
}
