package com.motorola.brapps.contentdownloader;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.motorola.brapps.model.ContentVersion;
import com.motorola.brapps.model.UpdatableContent;
import com.motorola.brapps.parser.XmlCarriersContentVersionParser;
import com.motorola.brapps.util.BoxLog;
import com.motorola.brapps.util.SharedPreferencesHelper;

import java.net.URL;
import java.util.Locale;

/**
 *
 * This class checks for new versions of the AppBox content
 *
 */
public class UpdateAppBoxVersion extends UpdateVersion {
    private static final String TAG = "UpdateAppBoxVersion";
    /**
     * Set by getContentVersion. getUpdatableContent dereferences it, so parsing must come first.
     */
    private ContentVersion mContentVersion;
    private String mCustomCarrierName;

    /**
     * Constructor
     * @param context Context
     * @param serverUrl The server URL to request the updates
     * @param carrierName The carrier name
     * @param customCarrierName The custom carrier name
     */
    public UpdateAppBoxVersion(Context context, URL serverUrl, String carrierName, String customCarrierName) {
        super(context, serverUrl, carrierName);
        // The custom name is what the download service receives as carrier_name. mCarrierName
        // picks the stored version and the updatable entry.
        mCustomCarrierName = customCarrierName;
    }

    @Override
    protected String getDownloadedVersion() {
        //Get the currently downloaded version
        SharedPreferencesHelper sharedPreferencesHelper = new SharedPreferencesHelper(mContext);
        String lastVersion =
                sharedPreferencesHelper.getContentVersion(mCarrierName.toLowerCase(Locale.ROOT));
        // A missing stored version is reported as "0.0", never as empty.
        if (TextUtils.isEmpty(lastVersion)) {
            lastVersion = EMPTY_VERSION;
        }
        return lastVersion;
    }

    @Override
    protected ContentVersion getContentVersion(String response) {
        XmlCarriersContentVersionParser contentVersionParser = new XmlCarriersContentVersionParser(response);
        mContentVersion = contentVersionParser.parse();
        return mContentVersion;
    }

    @Override
    protected UpdatableContent getUpdatableContent() {
        // Looks up the entry by the plain carrier name, not the custom one.
        return mContentVersion.getUpdatableContent(mCarrierName);
    }

    /**
     * This method broadcasts the new content version intent locally,
     * so the provided content can be downloaded, validated and installed
     */
    @Override
    protected void notifyNewContentVersion(Intent intent) {
        intent.setAction("com.motorola.brapps.action.NEW_CONTENT_VERSION");
        // Replaces any carrier_name already in the intent with the custom name, which becomes the
        // download service's content key.
        intent.putExtra("carrier_name", mCustomCarrierName);
        //Broadcast the new version
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    @Override
    protected void onError(String error) {
        BoxLog.v(TAG, "Error updating AppBox content: " + error);
    }
}
