/*
 * Fetches a version document over HTTP on whichever thread runs it, then decides whether a newer
 * content package exists and reports the outcome. run starts downloadVersionXml, which reads the
 * whole response as UTF-8 text and hands it to onDownloadResult. Subclasses supply the parsing
 * (getContentVersion), the candidate content (getUpdatableContent), the locally stored version
 * (getDownloadedVersion) and the two outcome callbacks. An I/O error, an empty body, a null parse
 * result, or content that is missing or not newer each end in onError. Success builds an Intent
 * for notifyNewContentVersion.
 */
package com.motorola.brapps.contentdownloader;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.motorola.brapps.model.ContentVersion;
import com.motorola.brapps.model.UpdatableContent;
import com.motorola.brapps.util.BoxLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public abstract class UpdateVersion implements Runnable {
	
    /**
     * Read timeout in milliseconds, so a stalled response fails after 10 seconds.
     */
    private static final int READ_TIMEOUT = 10000;
    /**
     * Connect timeout in milliseconds, allowing up to 5 minutes to establish the connection.
     */
    private static final int CONNECTION_TIMEOUT = 300000;
    private static final String HTTP_METHOD_GET = "GET";
    private static final String TAG = "UpdateVersion";
    /**
     * Stands in for a missing content version; it parses to 0.0, so it is never newer than a
     * downloaded version of zero or more.
     */
    protected static final String EMPTY_VERSION = "0.0";

    protected URL mUrl;
    protected Context mContext;
    protected final String mCarrierName;


    protected UpdateVersion(Context context, URL url, String carrierName) {
        mContext = context;
        mUrl = url;
        mCarrierName = carrierName;
        
    }

    @Override
    public void run() {
    	// With a null URL nothing happens, and no onError callback is made.
    	if (mUrl != null) {
    		downloadVersionXml(mUrl);
    	}
    }

	private void downloadVersionXml(URL versionUrl) {
        HttpURLConnection linkConnection = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        try {
            linkConnection = (HttpURLConnection) versionUrl.openConnection();
            linkConnection.setRequestMethod(HTTP_METHOD_GET);
            linkConnection.setDoInput(true);
            linkConnection.setReadTimeout(READ_TIMEOUT);
            linkConnection.setConnectTimeout(CONNECTION_TIMEOUT);
            linkConnection.connect();
            // The body is decoded as UTF-8 whatever charset the server declares.
            inputStreamReader = new InputStreamReader(linkConnection.getInputStream(), StandardCharsets.UTF_8);
            bufferedReader = new BufferedReader(inputStreamReader);
            String lineRead;
            StringBuilder contentAux = new StringBuilder();
            while((lineRead = bufferedReader.readLine())!= null) {
                // readLine drops line terminators, so each one is re-added; a body of one blank
                // line still yields "\n" and counts as content.
                contentAux.append(lineRead).append('\n');
            }
            BoxLog.v(TAG, "Version XML:\n"+contentAux.toString());
            // Only a body with no lines at all is reported as an empty server response.
            if (contentAux.length() > 0) {
                onDownloadResult(contentAux.toString());
            } else {
                onError("Not return from server");
            }
        } catch (IOException e) {
            BoxLog.e(TAG, "IOException downloading version XML");
            onError("IOException: "+e.getLocalizedMessage());
        } finally {
            // Errors while closing are swallowed, and disconnect sits outside this try so it still
            // runs.
            try {
                if (inputStreamReader != null) {
                    inputStreamReader.close();
                }
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (Throwable t) {
                //Do nothing
            }
            if(linkConnection != null) {
                linkConnection.disconnect();
            }
        }
    }

    /**
     * Compares versions as floats: content "2.1" against downloaded "2.0" gives 2.1 > 2.0, so
     * true; equal values give false.
     */
    protected boolean hasNewVersion(UpdatableContent updatableContent) {
        if (updatableContent != null) {
            String contentVersion = updatableContent.getVersion();
            if (TextUtils.isEmpty(contentVersion)) {
                contentVersion = EMPTY_VERSION;
            }
            float updatableFloat = 0.0f;
            float downloadedFloat = 0.0f;
            try {
                // Downloaded is parsed first. If it fails, updatableFloat stays 0.0 and the result
                // is false. If only the content version fails, 0.0 is compared and is not newer
                // than a non-negative downloaded version.
                downloadedFloat = Float.parseFloat(getDownloadedVersion());
                updatableFloat = Float.parseFloat(contentVersion);
            } catch (NumberFormatException e) {
                BoxLog.e(TAG, "Fail to parse to float!");
            }
            if (updatableFloat > downloadedFloat) {
                return true;
            }
        }
        return false;
    }


    protected void onDownloadResult(String content) {
        if (!TextUtils.isEmpty(content)) {
            ContentVersion contentVersion = getContentVersion(content);
            if (contentVersion != null) {
                UpdatableContent updatableContent = getUpdatableContent();
                // A null candidate and a candidate that is not newer share one error message.
                if (updatableContent != null && hasNewVersion(updatableContent)) {
                    Intent intent = new Intent();
                    // These extra keys are the ones ContentUpdateReceiver reads for a new content
                    // version.
                    intent.putExtra("version", updatableContent.getVersion());
                    intent.putExtra("content_url", updatableContent.getPath());
                    intent.putExtra("xml_url", contentVersion.getLink());
                    notifyNewContentVersion(intent);
                } else {
                    onError("Not new updatable content!");
                }
            } else {
                onError("Content version is null!");
            }
        } else {
            onError("Download result is empty or null!");
        }
    }

    protected abstract void onError(String errorMessage);

    protected abstract  void notifyNewContentVersion(Intent intent);

    /**
     * Must return text that Float.parseFloat accepts; anything unparseable makes hasNewVersion
     * return false.
     */
    protected abstract String getDownloadedVersion();

    /**
     * Returning null marks the downloaded document as unusable and leads to onError.
     */
    protected abstract ContentVersion getContentVersion(String result);

    protected abstract UpdatableContent getUpdatableContent();
	
}
