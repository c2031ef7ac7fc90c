/*
 * Supplies the AppBox-specific hooks that the base download service's pipeline calls. The
 * "carrier_name" extra becomes the content key, a fixed action is used for the completion
 * broadcast, and ContentValidator checks the unzipped folder. Binding returns a binder that wraps
 * this service, so a bound client can ask whether a carrier's request is still pending; that list
 * is filled in onStartCommand and emptied in notifyContentUpdated.
 */
package com.motorola.brapps.contentdownloader;

import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.motorola.brapps.contentmanager.ContentValidator;

import java.io.File;
import java.util.Locale;

/**
 * Class responsible for downloading, unzipping  and validating AppBox content
 */
public class DownloadAppBoxContentIntentService extends DownloadContentIntentService {
    private static final String TAG = "DownloadAppBoxContentIS";

    /**
     * Constructor
     */
    public DownloadAppBoxContentIntentService () {
        super(TAG);
    }

    @Override
    protected String getContentUpdatedAction() {
        return "com.motorola.brapps.action.CONTENT_UPDATED";
    }

    @Override
    protected String readContentKey(Intent intent) {
        if (intent != null) {
            String carrierName = intent.getStringExtra("carrier_name");
            if (!TextUtils.isEmpty(carrierName)) {
                return carrierName;
            }
        }
        // An empty key makes onStartCommand skip recording the request and makes onHandleIntent
        // reject the intent as incomplete.
        return "";
    }


    /**
     * Validates the unzipped AppBox content
     * @param tempDir Directory where the content was unzipped
     * @return true if the content is valid
     */
    @Override
    protected boolean validateContentFile(File tempDir, String carrierName) {
        if (!TextUtils.isEmpty(carrierName)) {
            // Lowercased with the root locale, as the base class does for its folder names, so the
            // result doesn't depend on device language.
            carrierName = carrierName.toLowerCase(Locale.ROOT);
            if(ContentValidator.validateContent(this, tempDir, carrierName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new DownloadAppBoxContentBinder(this);
    }

    public boolean isProcessing(String carrierName){
        // Matches the exact string that was added, so "Claro" and "claro" count as different
        // requests.
        return mRequestList != null && mRequestList.contains(carrierName);
    }
}
