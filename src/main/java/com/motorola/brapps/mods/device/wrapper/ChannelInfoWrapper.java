package com.motorola.brapps.mods.device.wrapper;

import android.content.Context;
import android.support.annotation.NonNull;

import com.motorola.brapps.mods.device.controller.contract.IChannelInfo;
import com.motorola.brapps.util.ChannelInfo;

/**
 * Instance adapter over the static ChannelInfo helper, so IChannelInfo can be passed around.
 */
public class ChannelInfoWrapper implements IChannelInfo {
    private Context mContext;

    /**
     * Creates new instance of {@link ChannelInfoWrapper}
     *
     * @param context the context to create the {@link ChannelInfoWrapper}
     */
    public ChannelInfoWrapper(@NonNull Context context) {
        mContext = context;
    }

    @Override
    public String getChannelInfo() {
        // The Context given at construction is reused on every call.
        return ChannelInfo.getChannelInfo(mContext);
    }
}
