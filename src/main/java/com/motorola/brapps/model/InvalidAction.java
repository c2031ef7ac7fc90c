/*
 * Fallback action for unrecognized types that keeps the command so it still parcels, but whose
 * execute only writes a debug log.
 */
package com.motorola.brapps.model;

import android.content.Context;

import com.motorola.brapps.util.BoxLog;

public class InvalidAction extends Action {

    private static final String TAG = "InvalidAction";

    public InvalidAction(String cmd) {
        super(cmd);
    }

    @Override
    public void execute(Context context, String carrierName) {
        BoxLog.d(TAG, "Execute was called for an invalid action. Do Nothing.");
    }
}
