package com.motorola.brapps.mods.device.controller.contract;

/**
 * Slot-based methods take a zero-based slot index. SubscriptionManagerWrapper reads operator id,
 * name and group level only after isSlotAvailable returns true for that slot. canReadPhoneState
 * decides whether the subscription list is queried at all.
 */
public interface ITelephonyManager {
    /**
     * Check the a specified SIM slot is available or not
     * @param slotId slot ID of SIM cards starting at 0
     * @return {@code true} if the SIM slot is available.
     *         {@code false} otherwise
     */
    boolean isSlotAvailable(int slotId);

    /**
     * Gets MCC and MNC from current SIM card of that slot
     * based on current registered network
     *
     * @param slotId slot ID of SIM cards starting at 0
     * @return MCC and MNC information
     */
    String getSimOperatorId(int slotId);

    /**
     * Gets operator name from current SIM card of that slot
     * based on current registered network
     *
     * @param slotId slot ID of SIM cards starting at 0
     * @return operator name
     */
    String getSimOperatorName(int slotId);

    /**
     * Gets Group level from current SIM card of that slot
     * based on current registered network
     *
     * @param slotId slot ID of SIM cards starting at 0
     * @return group level
     */
    String getGroupLevel(int slotId);

    /**
     * Checks if the {@link Manifest.permission#READ_PHONE_STATE} permission is granted
     *
     * @return {@code true} if {@link Manifest.permission#READ_PHONE_STATE} is granted.
     *          {@code false} otherwise
     */
    boolean canReadPhoneState();

    /**
     * Checks if there is an active SIM card on device
     *
     * @return true when has SIM card on device, false when no SIM cards
     */
    boolean hasIccCard();
}
