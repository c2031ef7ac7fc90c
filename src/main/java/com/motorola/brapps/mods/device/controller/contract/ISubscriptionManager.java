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
     * @param modsBasePath the mod parent folder where all MODS are inside
     * @param platformId the platform where the MOD is working on
     * @param flavor the flavor of MOD based on OS information
     * @return the list of {@link CarrierModInfo}
     */
    ArrayList<CarrierModInfo> getCarrierModInfo(String modsBasePath, int platformId, int flavor);
}
