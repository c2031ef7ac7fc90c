/*
 * Builds the list of CarrierModInfo entries for an attached mod, one for each readable SIM. Each
 * entry combines the caller's channel, product id and vendor id with the operator id, operator
 * name and group level read from the ITelephonyManager. Active subscriptions are used when phone
 * state may be read. Otherwise it probes slots 0 and 1 if a card is present, and with no card it
 * returns a single entry without SIM data.
 */
package com.motorola.brapps.mods.device.wrapper;

import android.content.Context;
import android.support.annotation.NonNull;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;

import com.motorola.brapps.mods.device.controller.contract.ISubscriptionManager;
import com.motorola.brapps.mods.device.controller.contract.ITelephonyManager;
import com.motorola.brapps.mods.domain.model.CarrierModInfo;
import com.motorola.brapps.mods.domain.model.ILog;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionManagerWrapper implements ISubscriptionManager {
    private static final String TAG = "SubscriptionManagerWrapper";
    private Context mContext;
    private ILog mLog;
    private ITelephonyManager mTelephonyManager;

    /**
     * Creates new instance of {@link SubscriptionManagerWrapper}
     *
     * @param context the context to retrieves Subscription Manager
     * @param logger the logger to log messages
     * @param telephonyManager the telephony manager to read SIM card information
     */
    public SubscriptionManagerWrapper(@NonNull Context context, @NonNull ILog logger, @NonNull ITelephonyManager telephonyManager) {
        mContext = context;
        mLog = logger;
        mTelephonyManager = telephonyManager;
    }

    @Override
    public ArrayList<CarrierModInfo> getCarrierModInfo(String channel, int productId, int vendorId) {
        ArrayList<CarrierModInfo> carrierModInfo = new ArrayList<>();
        List<SubscriptionInfo> subscriptionInfo = null;

        // Without READ_PHONE_STATE the subscription list is not queried and stays null, which
        // sends control to the slot-probing fallback.
        if (mTelephonyManager.canReadPhoneState()) {
            subscriptionInfo = SubscriptionManager.from(mContext).getActiveSubscriptionInfoList();
        }

        if (subscriptionInfo != null && !subscriptionInfo.isEmpty()) {
            mLog.d(TAG, "Number of active SIM cards: " + subscriptionInfo.size());

            for (SubscriptionInfo info : subscriptionInfo) {
                // Each subscription is mapped through its own slot index, so subscriptions in
                // slots 0 and 1 give two entries; a slot reported as unavailable adds nothing.
                CarrierModInfo sim = createCarrierModInfoBySlot(info.getSimSlotIndex(), channel, productId, vendorId);
                if (sim != null) {
                    carrierModInfo.add(sim);
                }
            }
        } else {
            // The fallback checks slot 0 and then slot 1; if a card is present but neither slot is
            // available, the returned list is empty.
            if (mTelephonyManager.hasIccCard()) {
                CarrierModInfo sim = createCarrierModInfoBySlot(0, channel, productId, vendorId);
                if (sim != null) {
                    carrierModInfo.add(sim);
                }
                sim = createCarrierModInfoBySlot(1, channel, productId, vendorId);
                if (sim != null) {
                    carrierModInfo.add(sim);
                }
            } else {
                mLog.d(TAG, "Without inserted SIM cards");
                // Only this branch guarantees a non-empty result, and its one entry carries just
                // the channel, product id and vendor id.
                carrierModInfo.add(new CarrierModInfo(channel, productId, vendorId));
            }
        }

        return carrierModInfo;
    }

    /**
     * Returns null when the slot is unavailable, so each caller must skip a null result.
     */
    private CarrierModInfo createCarrierModInfoBySlot(int slot, String channel, int productId, int vendorId) {
        CarrierModInfo sim = null;
        if (mTelephonyManager.isSlotAvailable(slot)) {
            mLog.d(TAG, "Reading slot information: " + slot);
            sim = new CarrierModInfo(channel, productId, vendorId,
                    mTelephonyManager.getSimOperatorId(slot),
                    mTelephonyManager.getSimOperatorName(slot),
                    mTelephonyManager.getGroupLevel(slot));
        }

        return sim;
    }
}
