package com.motorola.brapps.contentmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.motorola.brapps.util.BoxLog;

/**
 * Dispatches the two content broadcasts to subclasses. Any other action is ignored.
 */
public abstract class ContentUpdateReceiver extends BroadcastReceiver {

	public static final String ACTION_CONTENT_UPDATED = "com.motorola.brapps.action.CONTENT_UPDATED";
	public static final String ACTION_NEW_CONTENT_VERSION = "com.motorola.brapps.action.NEW_CONTENT_VERSION";
	public static final String UPDATE_SUCCESSFUL_KEY = "successful";
	public static final String UPDATE_ERROR_MESSAGE_KEY = "errormessage";
	private static final String TAG = "ContentUpdateReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		BoxLog.d(TAG, "ContentUpdateReceiver received intent "+intent.getAction());
		if (ACTION_NEW_CONTENT_VERSION.equals(intent.getAction())) {
			final String version = intent.getStringExtra("version");
			final String contentUrl = intent.getStringExtra("content_url");
			final String xmlUrl = intent.getStringExtra("xml_url");
			final String carrierName = intent.getStringExtra("carrier_name");
			// carrier_name is not required here and may reach onNewContentVersion as null.
			if (version == null || contentUrl == null || xmlUrl == null) {
				BoxLog.e(TAG, "ContentUpdateReceiver received new content with incomplete information."+
						"Version = "+version+", Content URL = "+contentUrl+", SERVER URL = "+xmlUrl);
			} else {
				onNewContentVersion(version, contentUrl, xmlUrl, carrierName);
			}
		} else if (ACTION_CONTENT_UPDATED.equals(intent.getAction())) {
			// A missing successful extra is read as a failed update.
			final boolean success = 
					intent.getBooleanExtra(UPDATE_SUCCESSFUL_KEY, false);
			final String errorMessage = intent.getStringExtra(UPDATE_ERROR_MESSAGE_KEY);
			onContentUpdated(success, errorMessage);
		}
	}
	
	/**
	 * This callback is received after a background update process is finished.
	 * The result of the update process will be received here, along with a
	 * error message, in case the update process was not successful.
	 * @param successful
	 * @param errormessage
	 */
	protected abstract void onContentUpdated(boolean successful, String errormessage);

	/**
	 * This callback is received when there's a new content version that has been
	 * detected and is available for download
	 * @param version
	 * @param contentUrl
	 * @param xmlUrl
	 * @param carrierName
	 */
	protected abstract void onNewContentVersion(String version, String contentUrl, String xmlUrl, String carrierName);
}
