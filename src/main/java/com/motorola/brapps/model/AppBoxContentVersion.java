/*
 * Holds a content version that lists AppBoxCarrier entries and returns, as UpdatableContent, the
 * one whose name matches a requested carrier. The silent update flag is only stored and logged.
 */
package com.motorola.brapps.model;

import android.text.TextUtils;

import com.motorola.brapps.util.BoxLog;

import java.util.List;

public class AppBoxContentVersion extends ContentVersion {

	private static final String TAG = "ContainerContentVersion";
    private boolean mSilentUpdate;

    public AppBoxContentVersion(boolean silentUpdate, String link, List<AppBoxCarrier> carrierList) {
        super(link, carrierList);
        mSilentUpdate = silentUpdate;
        BoxLog.v(TAG, "Silent update: " + mSilentUpdate);
    }

    @Override
    public UpdatableContent getUpdatableContent(String... args) {
        if (args == null || args.length != 1) {
            return null;
        }

        return getCarrier(args[0]);
    }

    @Override
    public List<AppBoxCarrier> getCarriers() {
        // The cast holds because the constructor only accepts a List<AppBoxCarrier>.
        return (List<AppBoxCarrier>) mCarrierList;
    }

    /**
     * Matching ignores case and the first match wins, so "acme" finds "Acme". Returns null for an
     * empty name, a null list or no match.
     */
    private AppBoxCarrier getCarrier(String carrierName) {
        if (null != mCarrierList && !TextUtils.isEmpty(carrierName)) {
            for (AppBoxCarrier c : getCarriers()) {
                if (carrierName.equalsIgnoreCase(c.getName())) {
                    return c;
                }
            }
        }

        return null;
    }



}
