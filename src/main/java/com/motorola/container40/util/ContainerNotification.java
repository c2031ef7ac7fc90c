/*
 * Posts download and update notifications for the container, gated on an integer flag stored in
 * shared preferences under PREFERENCE_DOWNLOAD_NEWEST_VERSION. notifyDownloadStarted moves the
 * flag from 0 to 1 and shows progress at 0, and notifyDownloadProgress updates it only while the
 * flag stays 1. The update calls go through updateNotification, which replaces the progress
 * notification under an incremented id while the flag is 1, and success or failure then resets the
 * flag to 0 so a new download can start.
 */
package com.motorola.container40.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.NotificationCompat;

import com.motorola.brapps.MainActivity;
import com.motorola.brapps.R;

public class ContainerNotification {
    
	private static final String PREFERENCE_DOWNLOAD_NEWEST_VERSION = "PREFERENCE_DOWNLOAD_NEWEST_VERSION";

    /**
     * Not final: updateNotification increments it, so every later notification, progress ones
     * included, is posted under the new id.
     */
    public static int NOTIFICATION_ID = 123;
	private static final int DOWNLOAD_NOT_STARTED = 0;
	private static final int DOWNLOADING_CONTAINER_UPDATE = 1;
    private static ContainerNotification sInstance;
    
    private NotificationManager mNotificationManager;
    private Context mContext;

    private ContainerNotification(Context context) {
        mContext = context;
        mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Created lazily on the first call; the context passed then is kept for the singleton's life
     * and later contexts are ignored.
     */
    public static ContainerNotification getInstance(Context context) {
        if (sInstance == null)
            sInstance = new ContainerNotification(context);

        return sInstance;
    }
    
    public void notifyDownloadStarted(){
    	int value = ContainerPreferenceManager.getInstance(mContext).getPrefs().getInt(PREFERENCE_DOWNLOAD_NEWEST_VERSION, DOWNLOAD_NOT_STARTED);    	
    	
    	// Acts only when no download is recorded, so repeated calls during a download neither
    	// rewrite the flag nor repost the notification.
    	if(value == DOWNLOAD_NOT_STARTED){
	    	SharedPreferences preference = ContainerPreferenceManager.getInstance(mContext).getPrefs();
	        SharedPreferences.Editor editor = preference.edit();
	        editor.putInt(PREFERENCE_DOWNLOAD_NEWEST_VERSION, DOWNLOADING_CONTAINER_UPDATE);
	        // commit writes the flag synchronously, so notifyDownloadProgress on the next line
	        // reads 1 and posts.
	        editor.commit();
	        
	        notifyDownloadProgress(0, R.string.notification_title_download, R.string.notification_description_download,R.drawable.notification_download);
        }
    }
    
    public void notifyDownloadProgress(int progress, int stringTitle, int stringDesc, int icon) {
    	int value = ContainerPreferenceManager.getInstance(mContext).getPrefs().getInt(PREFERENCE_DOWNLOAD_NEWEST_VERSION, DOWNLOAD_NOT_STARTED);
    	
    	// Progress is dropped unless the flag is 1, e.g. once a success or failure has reset it to
    	// 0.
    	if(value == DOWNLOADING_CONTAINER_UPDATE){
        	NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
	        builder.setContentTitle(mContext.getResources().getString(stringTitle))
	               .setContentText(mContext.getResources().getString(stringDesc))
	               .setSmallIcon(icon)
	               .setAutoCancel(false);
	               // Determinate bar with a maximum of 100, so progress is a percentage: 45 fills
	               // 45% of it.
	               builder.setProgress(100, progress, false);
	       //The percent number must be 100.
	       builder.setContentIntent(PendingIntent.getActivity(mContext, 0, new Intent(), 262144));
	       Notification notification = builder.build();
	       if(mNotificationManager != null)
	           mNotificationManager.notify(NOTIFICATION_ID, notification);
    	}
    }
    
    /**
     * Builds an auto-cancelling notification, optionally with an indeterminate bar and a tap
     * intent that opens MainActivity in a fresh task.
     */
    @SuppressWarnings("deprecation")
	private void updateNotification(String title, String description, int iconId, boolean showProgress, boolean intentApllication, boolean cancelId){
    	NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
    	try {
			builder
            	.setContentTitle(title)
            	.setContentText(description)
            	.setSmallIcon(iconId)
            	.setAutoCancel(true);
    	
			if (showProgress) {
				builder.setProgress(0, 0, true);
			}
    	
			if(intentApllication){
		        Intent intentApplication = new Intent(mContext, MainActivity.class);
		        intentApplication.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
		        // FLAG_CANCEL_CURRENT discards any earlier pending intent with request code 0, so
		        // this intent and its flags take effect.
		        PendingIntent notifyIntent = PendingIntent.getActivity(mContext, 0, intentApplication, PendingIntent.FLAG_CANCEL_CURRENT);
		        
		        builder.setContentIntent(notifyIntent);
			}
			
			int value = ContainerPreferenceManager.getInstance(mContext).getPrefs().getInt(PREFERENCE_DOWNLOAD_NEWEST_VERSION, DOWNLOAD_NOT_STARTED);
			
			// Posts only while the flag is 1; with the id at 123 it cancels 123 and posts 124, and
			// a later call cancels 124 and posts 125.
			if(value == DOWNLOADING_CONTAINER_UPDATE){
				mNotificationManager.cancel(NOTIFICATION_ID);
				mNotificationManager.notify(++NOTIFICATION_ID,builder.build());
			}
			
		} catch (Exception e) {
			// Failures are printed and swallowed, so callers carry on even when nothing is shown.
			e.printStackTrace();
		}
    }
    
    public void notifyStartingUpdate() {
    	updateNotification(mContext.getResources().getString(R.string.notification_title_update), mContext.getResources().getString(R.string.notification_description_update), R.drawable.notification_updating, false, false, true);
    }
    
    public void notifyUpdateSuccess(){
    	// The result is posted before the flag is reset; resetting first would make
    	// updateNotification skip posting.
    	updateNotification(mContext.getResources().getString(R.string.notification_title_update), mContext.getResources().getString(R.string.notification_description_update_success), R.drawable.notification_success, false, true, false);
    	SharedPreferences preference = ContainerPreferenceManager.getInstance(mContext).getPrefs();
        SharedPreferences.Editor editor = preference.edit();
        editor.putInt(PREFERENCE_DOWNLOAD_NEWEST_VERSION, DOWNLOAD_NOT_STARTED);
        editor.commit();
    }
    
    public void notifyUpdatefailure(){
    	// Same order as success: post while the flag is 1, then return it to 0.
    	updateNotification(mContext.getResources().getString(R.string.notification_title_update), mContext.getResources().getString(R.string.notification_description_update_fail), R.drawable.notification_failure, false, true,false);
    	SharedPreferences preference = ContainerPreferenceManager.getInstance(mContext).getPrefs();
        SharedPreferences.Editor editor = preference.edit();
        editor.putInt(PREFERENCE_DOWNLOAD_NEWEST_VERSION, DOWNLOAD_NOT_STARTED);
        editor.commit();
    }
}
