package com.motorola.brapps.mods.device.controller.contract;

/**
 * Implemented by ChannelInfoWrapper, which delegates to the static ChannelInfo helper.
 */
public interface IChannelInfo {
    /**
     * Gets the channel information of the device
     *
     * @return the channel information
     */
    String getChannelInfo();
}
