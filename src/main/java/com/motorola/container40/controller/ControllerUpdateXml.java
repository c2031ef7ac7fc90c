/*
 * Starts the download service that fetches a new container version, and holds a context in a
 * lazily created singleton. ControllerDateUpdate calls destroyController and then getInstance
 * before tryToUpdateContainer, so the controller is rebuilt with the current context on each
 * update.
 */
package com.motorola.container40.controller;

import android.content.Context;
import android.content.Intent;

import com.motorola.container40.util.Util;
import com.motorola.downloadfile.DownloadService;

import java.net.MalformedURLException;

public class ControllerUpdateXml {
    
    private static ControllerUpdateXml sInstance;
    private Context mContext;

    /**
     * Private constructor
     * @param context {@link Context}
     */
    private ControllerUpdateXml(Context context) {
        mContext = context;
    }

    public static ControllerUpdateXml getInstance(Context context) {

        if (sInstance == null) {
            sInstance = new ControllerUpdateXml(context);
        }

        return sInstance;
    }
    
    public void destroyController(){
        mContext = null;
        sInstance = null;
    }

	/**
	 * Does nothing when Util reports that an update or restart was already tried. Otherwise it
	 * clears the SD-card temp area before starting the service with an explicit class.
	 */
	public void tryToUpdateContainer() throws MalformedURLException {
		// Verify if update or restart has already been tried
		if (!Util.getStateUpdateContainer(mContext)) {
			// Setup to update
			Util.deleteSDCardTemp();
			Intent action = new Intent(DownloadService.ACTION_DOWNLOAD_VERSION);
			action.setClass(mContext, DownloadService.class);
			mContext.startService(action);					
		}
	}

}
