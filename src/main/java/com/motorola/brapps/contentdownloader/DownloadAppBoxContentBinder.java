package com.motorola.brapps.contentdownloader;

import android.os.Binder;

/**
 * Class Bound to the DownloadAppBoxContentIntentService
 */
public class DownloadAppBoxContentBinder extends Binder {
    /**
     * Null only if the constructor got null, and then both queries below return false.
     */
    private DownloadAppBoxContentIntentService mService;

    /**
     * Contructor
     * @param service The <code>DownloadAppBoxContentIntentService</code> reference
     */
    public DownloadAppBoxContentBinder(DownloadAppBoxContentIntentService service) {
        mService = service;
    }

    /**
     * Reads if the Intent Service is processing a request for a specific
     * carrier
     * @param carrierName Carrier name
     * @return true if the service is processing a request for that carrier
     */
    public boolean isProcessing(String carrierName){
        // Defers to the service's list of keys that were accepted but not yet reported as
        // finished.
        return mService != null && mService.isProcessing(carrierName);
    }

    /**
     * Reads if the Intent Service is connected or not
     * @return true if the service is connected
     */
    public boolean isConnected(){
        // Reports only whether a service reference was given to the constructor.
        return (mService != null);
    }
}
