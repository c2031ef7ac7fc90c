package com.motorola.brapps.mods.device.wrapper;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.motorola.brapps.mods.ModConstants;
import com.motorola.brapps.mods.domain.model.ILog;
import com.motorola.brapps.mods.domain.repository.manager.IScreenManager;

public class ScreenManagerWrapper implements IScreenManager {
    private static final String TAG = "ScreenManagerWrapper";
    private Context mContext;
    private ILog mLog;

    /**
     * Creates new instance of {@link ScreenManagerWrapper}
     *
     * @param context the context to send local broadcasts
     * @param logger the logger to log messages
     */
    public ScreenManagerWrapper(Context context, ILog logger) {
        mContext = context;
        mLog = logger;
    }

    @Override
    public void dismissActiveScreens() {
        mLog.d(TAG, "Dismissing mod intro activity");

        // The local broadcast reaches only receivers registered with LocalBroadcastManager in this
        // process. Screens that should close must listen for exactly this action string.
        Intent intent = new Intent(ModConstants.MOD_DISMISS_ACTION);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }
}
