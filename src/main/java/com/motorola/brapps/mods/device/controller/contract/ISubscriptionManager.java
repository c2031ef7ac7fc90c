package com.motorola.brapps.mods.device.controller.contract;

import com.motorola.brapps.mods.domain.model.CarrierModInfo;

import java.util.ArrayList;

/**
 * In SubscriptionManagerWrapper the list is never null, but it can be empty when no SIM slot
 * reports as available.
 */
public interface ISubscriptionManager {
    /**
     * Gets list of MOD information based on SIM card information
     *
     * @param channel the carrier channel of the device
     * @param productId the product id of the attached MOD
     * @param vendorId the vendor id of the attached MOD
     * @return the list of {@link CarrierModInfo}
     */
    ArrayList<CarrierModInfo> getCarrierModInfo(String channel, int productId, int vendorId);
}
