/*
 * An Android service that drives the update flow with the system DownloadManager. An
 * ACTION_DOWNLOAD_VERSION start fetches the version xml, and an ACTION_DOWNLOAD_RESOURCES start
 * fetches the resources zip, both into the same public download folder. The id of the latest
 * request is kept in preferences, so only one download is tracked at a time. A receiver registered
 * in onCreate handles the completion broadcast. A finished version file is compared with the
 * stored carrier version and the result is broadcast to the app, while a finished archive is
 * handed to AsyncZipFile to extract. The container updating state is raised before each download
 * and lowered on failure or completion.
 */
package com.motorola.downloadfile;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;

import com.motorola.brapps.R;
import com.motorola.container40.controller.ControllerDateUpdate;
import com.motorola.container40.exception.ResourceNotFoundException;
import com.motorola.container40.factory.ParseVersion;
import com.motorola.container40.util.Constants;
import com.motorola.container40.util.ContainerNotification;
import com.motorola.container40.util.ContainerPreferenceManager;
import com.motorola.container40.util.Log;
import com.motorola.container40.util.Util;
import com.motorola.container40.zip.AsyncZipFile;

import java.io.File;
import java.io.FileNotFoundException;

public class DownloadService extends Service {

	public static final String ACTION_DOWNLOAD_VERSION = "com.motorola.container40.ACTION_DOWNLOAD_VERSION";

	public static final String ACTION_DOWNLOAD_RESOURCES = "com.motorola.container40.ACTION_DOWNLOAD_RESOURCES";
	
	public static final String EXTRA_SHOULD_DOWNLOAD_VERSION = "extra_should_download_version";

	/**
	 * Broadcast sent after the version check, carrying EXTRA_SHOULD_DOWNLOAD_VERSION to say
	 * whether the resources must be downloaded.
	 */
	public static final String ACTION_NOTIFY_VERSION_FILE_DOWNLOADED = "NOTIFY_VERSION_FILE_DOWNLOADED";
	
	/**
	 * Reassigned on every start command. downloadXml, the progress thread and failedDownloadFile
	 * all use it, so it must be set before any of them runs.
	 */
	private static ContainerNotification sContainerNotification;
	
    /** Receives the download Manager Broadcast */
	private BroadcastDownloadFile mBroadcastDownloadFile;	
	
	private Handler mNotificationHandle;

	@Override
	public void onCreate() {

		super.onCreate();		
		registerDownloadManager();
		// Created on the main thread, so progress notifications posted from the polling thread run
		// on the main looper.
		mNotificationHandle = new Handler();
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		// Null intents and unknown actions fall through without doing anything, and the service
		// still returns START_REDELIVER_INTENT.
		sContainerNotification = ContainerNotification.getInstance(this);
		String action = null;

		if (intent != null) {
			action = intent.getAction();
		}

		if (action != null) {

			if (action.equals(ACTION_DOWNLOAD_RESOURCES)) {

				try {
					// Unlike the version action, this path does not check the network or whether
					// an update is already running.
					Util.saveStateContainer(this, true);
					//Starting to download resources.zip
					ParseVersion parseDownload = new ParseVersion(this, ParseVersion.TypeVersion.DOWNLOAD);
					String urlLinkResource = parseDownload.getURLResource();
					downloadXml(urlLinkResource, Constants.RESOURCE_FILE, true);

					// Started after the request is queued, so the id it reads from preferences
					// belongs to this request.
					showProgressOnDownloadManager();

				} catch (Exception e) {
					e.printStackTrace();
					Util.deleteSDCardTemp();
					Util.saveStateContainer(this, false);
				}

			} else if (action.equals(ACTION_DOWNLOAD_VERSION)) {

				// The updating state works as a simple guard: a version check is skipped while
				// another update holds it, or when the network is down.
				if (!Util.isNetworkAvailable(this, false) || Util.getStateUpdateContainer(this)) {
					//Don't need to try download version.xml when the Internet is unavailable 
					//or the container is being updated
					Log.d("downloadVersionFile.ControllerUpdateXml Internet unavaible or application is being updating");
				} else {

					Util.saveStateContainer(this, true);

					try {
						//Download Version.xml
						String urlLinkVersion = getUrlVersion();
						downloadXml(urlLinkVersion, Constants.FILENAME_VERSION + Constants.EXTENSION_XML, false);

					} catch (Exception e) {
						e.printStackTrace();						
						Util.deleteSDCardTemp();
						Util.saveStateContainer(this, false);
					}
				}
				
			}
		}

		// If the process is killed, the system restarts the service and delivers the last intent
		// again.
		return START_REDELIVER_INTENT;
	}
	
	/**
	 * True asks the app to download the resources. False instead schedules the next update and
	 * deletes the temp data before broadcasting.
	 */
	public void notifyVersionFileDownloaded(boolean needToBeUpdate) {

		Intent intent = new Intent(ACTION_NOTIFY_VERSION_FILE_DOWNLOADED);
		
		if (needToBeUpdate) {
			intent.putExtra(EXTRA_SHOULD_DOWNLOAD_VERSION, true);
		} else {
			intent.putExtra(EXTRA_SHOULD_DOWNLOAD_VERSION, false);
			
			//Schedule the next update
			try {
				ControllerDateUpdate.getInstance(this).configureNextUpdate(false);
			} catch (FileNotFoundException e) {				
				Log.e("DownloadService.notifyVersionFileDownloaded==> Fail to schedule the next Update");
			}
			
			Util.deleteSDCardTemp();
		}

		getApplicationContext().sendBroadcast(intent);        
    }
	
	@Override
	public void onDestroy() {
		
		if(mBroadcastDownloadFile != null){			
			unregisterReceiver(mBroadcastDownloadFile);
		}
				
		super.onDestroy();
	}
	
	/**
	 * Returns an URL version adjusted
	 * 
	 * @return version URL
	 */
	private String getUrlVersion() throws ResourceNotFoundException, FileNotFoundException {

		ParseVersion version = new ParseVersion(this, ParseVersion.TypeVersion.LOCAL);
		String urlResource = version.getLinkServerUpdate();
		
		if(urlResource == null){
			throw new ResourceNotFoundException();
		}
				
		// The "TAG" placeholder in the server link is replaced by the upper-cased device model, so
		// a model "xt1068" gives "XT1068".
		return urlResource.replace("TAG", Build.MODEL.toUpperCase());
	}
	
	private void checkFileResources() {
		// Path of the zip file
		String path = new File(Environment.getExternalStoragePublicDirectory(Constants.DEFAULT_DOWNLOAD_FOLDER_NAME)
				, Constants.RESOURCE_FILE).getPath();
		// Path for the temp folder where the zip is unzipped
		String pathExtractFile = new File(Environment.getExternalStoragePublicDirectory(Constants.DEFAULT_DOWNLOAD_FOLDER_NAME)
				, "buffer").getPath();
		// Start a thread for the unzip process
		AsyncZipFile asyncZipFile = new AsyncZipFile(path, pathExtractFile, this.getApplicationContext());
		// The extraction runs on the AsyncTask after this receiver returns, and the service is not
		// stopped here.
		asyncZipFile.execute();		

	}

	private void checkFileVersionDownload() {

		try {

			ContainerPreferenceManager pref = ContainerPreferenceManager
					.getInstance(this);

			ParseVersion parse = new ParseVersion(this, ParseVersion.TypeVersion.LOCAL);
			// The stored version for this carrier is compared with the downloaded one. For
			// example, stored 1.0 against downloaded 1.1 means the resources must be downloaded,
			// while equal versions mean no update.
			float localVersion = pref
					.getFloatPreferences(Constants.PREF_CARRIER_VERSION
							+ parse.getCarrierName());
			Log.d("onDownloadEnded.DownloadService localVersion==>"+localVersion);

			ParseVersion parseDownload = new ParseVersion(this, ParseVersion.TypeVersion.DOWNLOAD);
			double downloadVersion = parseDownload.getVersion();
			Log.d("onDownloadEnded.DownloadService DownloadVersion==>"+downloadVersion);
			//Compare local version VS download version, 
			if (localVersion < downloadVersion) {
				//start to download resources.zip
				notifyVersionFileDownloaded(true);
			}else{
				notifyVersionFileDownloaded(false);				
			}

		} catch (Exception e) {
			e.printStackTrace();
			Util.deleteSDCardTemp();
		}
		// The service stops after every version check, even when the check threw.
		stopSelf();
	}

	private void registerDownloadManager() {

		mBroadcastDownloadFile = new BroadcastDownloadFile();		
		IntentFilter filter = new IntentFilter();
		filter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
		filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		registerReceiver(mBroadcastDownloadFile, filter);

	}

	/**
	 * The download is hidden from the Downloads UI and the system notification. Its id overwrites
	 * the stored one, so older requests are no longer tracked.
	 */
	private void downloadXml(String url, String fileName, boolean showStartNotification) throws Exception {

		if(showStartNotification){
			sContainerNotification.notifyDownloadStarted();
		}
		
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		request.setVisibleInDownloadsUi(false);
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
		
		// The same file as setDestinationInExternalPublicDir("container", fileName), which Android 10+
		// refuses for a folder that is not one of the standard public directories.
		request.setDestinationUri(Uri.fromFile(new File(Environment.getExternalStoragePublicDirectory(Constants.DEFAULT_DOWNLOAD_FOLDER_NAME), fileName)));

		DownloadManager downloadmanager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);

		long idRequest = downloadmanager.enqueue(request);

		// Save the id with preference Manager, the ID is an unique key of the
		// download
		ContainerPreferenceManager.getInstance(this).addLongPreferences(
				Constants.PREF_KEY_ID_DOWNLOAD, idRequest);

	}

	private void showProgressOnDownloadManager() {

		Thread th = new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				Thread.currentThread().setName("DownloadManager|ProgressBar");
				boolean isDownloading = true;
				ContainerPreferenceManager pref = ContainerPreferenceManager.getInstance(DownloadService.this);
				DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
				
				while (isDownloading) {					
					// Create a Query to get the progress from Download
					DownloadManager.Query query = new DownloadManager.Query();
					// The id is read again on each pass, so the loop follows whichever request was
					// queued last.
					long idDownload = pref.getLongPreferences(Constants.PREF_KEY_ID_DOWNLOAD);
					query.setFilterById(idDownload);
					Cursor cursor = downloadManager.query(query);

					try {

						if (cursor.moveToFirst()) {
							final int statusDownload;
							final long fileLenght;
							final int porcent;
							long sizeDownloaded;
							fileLenght = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
							sizeDownloaded = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
							statusDownload = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));

									// The total size is 0 or -1 while it is not known yet.
									porcent = fileLenght > 0 ? (int) ((sizeDownloaded * 100) / fileLenght) : 0;
									// Posted to the main handler with no delay. For example, 512
									// of 2048 bytes gives 25 percent, and an unknown total gives
									// 0.
									mNotificationHandle.postDelayed(new Runnable() {

										@Override
										public void run() {
											//Start Notification
											sContainerNotification.notifyDownloadProgress(porcent,
													R.string.notification_title_download, R.string.notification_description_download,
													R.drawable.notification_download);
										}
									}, 0);

							// A failed download is reported by the download complete broadcast.
							if (statusDownload == DownloadManager.STATUS_SUCCESSFUL
									|| statusDownload == DownloadManager.STATUS_FAILED) {
								// Polling ends on success or failure; the completion broadcast
								// handles what comes next.
								isDownloading = false;
							}

							// When the network drops while the download is running or paused, the
							// download is removed and the failure path runs.
							if ((statusDownload == DownloadManager.STATUS_RUNNING
									|| statusDownload == DownloadManager.STATUS_PAUSED)
									&& !Util.isNetworkAvailable(DownloadService.this, false)) {
								downloadManager.remove(idDownload);
								isDownloading = false;
								failedDownloadFile();
							}
						} else {
							// No row means the download no longer exists, for example after it was
							// removed, so polling stops.
							isDownloading = false;
						}
					} finally {
						// Free the cursor
						if (cursor != null) {
							cursor.close();
						}
					}

				}
				
			}
		});
		
		th.start();

	}
	
	private void failedDownloadFile(){

		//notificar ao usuário a falha na atualização do container
		Util.saveStateContainer(this, false);		
		sContainerNotification.notifyUpdatefailure();		
		Util.deleteSDCardTemp();
	}
	
	private class BroadcastDownloadFile extends BroadcastReceiver {	 
		@Override
		public void onReceive(Context context, Intent intent) {

			DownloadManager downloadmanager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
			// Get the action from onReceive parameter
			String action = intent.getAction();

			// The id stored in preferences is queried rather than the one in the broadcast, so
			// only the latest request is inspected.
			if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
				long downloadId;
				downloadId = ContainerPreferenceManager.getInstance(DownloadService.this).getLongPreferences(Constants.PREF_KEY_ID_DOWNLOAD);
				DownloadManager.Query query = new DownloadManager.Query();
				query.setFilterById(downloadId);
				Cursor c = downloadmanager.query(query);

				try {

					if (c.moveToFirst()) {

						// get the status of the download
						int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
						// The local URI names the file; COLUMN_LOCAL_FILENAME throws for apps targeting Android 7+.
						int columnFileName = c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);

						if (DownloadManager.STATUS_SUCCESSFUL == c.getInt(columnIndex)) {
							String fileName = c.getString(columnFileName);
							// The file is chosen by a substring of its local URI, and "version" is
							// tested first, so a name containing both words goes down the version
							// path.
							if (fileName.contains("version")) {
								Log.d("##Broadcast==>version.xml");
								checkFileVersionDownload();
							} else if (fileName.contains("resource")) {

								Log.d("##Broadcast==>resource.zip");
								checkFileResources();
							}
							// Cleared after either branch. AsyncZipFile raises the state again
							// when its background work begins.
							Util.saveStateContainer(DownloadService.this, false);

						} else if (DownloadManager.STATUS_FAILED == c.getInt(columnIndex)) {
							
							// A failed download is reported as needing no update, which schedules
							// the next check and removes the temp data, and then the failure is
							// shown to the user.
							notifyVersionFileDownloaded(false);							
							failedDownloadFile();

						}
					}
				} finally {
					if (c != null) {
						c.close();
					}
				}

			} else {
				// Any other action, here a notification click, clears the updating state and stops
				// the service.
				Log.d("##Broadcast==> error");
				Util.saveStateContainer(DownloadService.this, false);
				stopSelf();
			}

		}
	}
		
	
}
