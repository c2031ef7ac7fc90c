/*
 * Bundles what a mod notification needs: the carrier mod info, a notification id, a channel id and
 * name, and resources. Values are set once in the constructor and only read afterwards.
 */
package com.motorola.brapps.mods.domain.model;

import com.motorola.brapps.mods.ModResources;

public class ModNotificationInfo {

    private CarrierModInfo mCarrierModInfo;
    private int mModNotificationId;
    private String mNotificationChannelId;
    private String mNotificationChannelName;
    private ModResources mModResources;

    public ModNotificationInfo(CarrierModInfo carrierModInfo, int modNotificationId, String notificationChannelId,
        String notificationChannelName, ModResources modResources) {
        mCarrierModInfo = carrierModInfo;
        mModNotificationId = modNotificationId;
        mNotificationChannelId = notificationChannelId;
        mNotificationChannelName = notificationChannelName;
        mModResources = modResources;
    }

    /**
     * The getter name differs from the field, but it returns the same CarrierModInfo instance that
     * was passed in, not a copy.
     */
    public CarrierModInfo getModCarrierInfo() {
        return mCarrierModInfo;
    }

    public int getNotificationId() {
        return mModNotificationId;
    }

    public String getNotificationChannelId() {
        return mNotificationChannelId;
    }

    public String getNotificationChannelName() {
        return mNotificationChannelName;
    }

    public ModResources getModResources() {
        return mModResources;
    }

}
