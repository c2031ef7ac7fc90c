/*
 * Downloads APK files through the platform DownloadManager and hands each finished one to
 * APKInstallerActivity for installation. A start intent built by buildStartDownloadIntent reaches
 * onStartCommand. That method enqueues the request under a timestamp file name in the app's
 * external files directory and records its id, URL and package name in DownloadInfoManager. The
 * receiver registered in onCreate hears ACTION_DOWNLOAD_COMPLETE and looks the id up in that same
 * manager. It then installs or deletes the file, drops the record, and stops the service once no
 * records remain. onCreate builds the manager and receiver, so every other method relies on it
 * having run first.
 */
package com.motorola.brapps.contentdownloader;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.Toast;

import com.motorola.brapps.R;
import com.motorola.brapps.contentmanager.DownloadInfo;
import com.motorola.brapps.contentmanager.DownloadInfoManager;
import com.motorola.brapps.contentmanager.FileManager;
import com.motorola.brapps.ui.APKInstallerActivity;
import com.motorola.brapps.util.BoxLog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DownloadService extends Service {

    private static final String TAG = "DownloadService";

    public static final String ACTION_ADD_DOWNLOAD = "com.motorola.action.ADD_DOWNLOAD";
    public static final String EXTRA_PACKAGE_NAME = "package_name";
    public static final String EXTRA_DOWNLOAD_URL = "download_id";

    private DownloadReceiver mDownloadReceiver;
    private DownloadManager mDownloadManager;
    private DownloadInfoManager mDownloadInfoManager;

    /**
     * Quoted parts are literal, so the name is the date and time down to milliseconds, separated
     * by '-' so it holds no ':', and ending in '.apk'. Two downloads started in the same
     * millisecond would get the same name.
     */
    private static final String APK_FILE_NAME_PATTERN = "yyyy-MM-dd'T'HH-mm-ss-SSS'.apk'";

    /**
     * Reads the service's mDownloadManager and mDownloadInfoManager directly, so it is only usable
     * between onCreate and onDestroy.
     */
    private class DownloadReceiver extends BroadcastReceiver {

        private static final String TAG = "DownloadReceiver";

        private void removeFile(final Context context, final String filename) {
            if (context != null && !TextUtils.isEmpty(filename)) {
                // Resolves the bare name against the same external files directory that
                // onStartCommand gave to setDestinationInExternalFilesDir, so callers pass a file
                // name, not a full path. A null context or empty name is skipped without logging.
                final File file = new File(getExternalFilesDir(null), filename);
                FileManager fileManager = new FileManager(context);
                if (fileManager.deleteFile(file)) {
                    BoxLog.d(TAG, "Temporary file was deleted: " + filename);
                } else {
                    BoxLog.d(TAG, "Temporary file wasn't deleted: " + filename);
                }
            }
        }

        private void requestAPKInstall(final Context context, final String filename,
                final String packageName) {
            if (context != null && !TextUtils.isEmpty(filename) && !TextUtils.isEmpty(packageName)) {
                BoxLog.d(TAG, "Requesting installation ...");
                // The activity receives only the file name under "file_path", not a full path.
                // FLAG_ACTIVITY_NEW_TASK is needed because the start comes from a service, not an
                // activity.
                final Intent intent = new Intent(context, APKInstallerActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("file_path", filename);
                intent.putExtra("package_name", packageName);
                startActivity(intent);
            } else {
                BoxLog.e(TAG, "Context is null or Filename is invalid!");
            }
        }

        /**
         * Queries DownloadManager for the single row of this id. On success it pairs the file name
         * from the local URI with the stored package name and requests installation. Otherwise it
         * shows a toast on outright failure and deletes the partial file. In every case, even with
         * a null or empty cursor, the record is removed at the end, so the id is handled once and
         * isEmpty can become true.
         */
        private void verifyAndInstall(final Context context, final long downloadId) {
            BoxLog.d(TAG, "Download Request ID: " + downloadId);

            DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
            Cursor c = mDownloadManager.query(query);
            if (c != null) {
                if (c.moveToFirst()) {
                    String localUri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    final int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));

                    String packageName = null;

                    if (DownloadManager.STATUS_SUCCESSFUL == status) {
                        BoxLog.d(TAG, "Download Successful");
                        DownloadInfo downloadInfo = mDownloadInfoManager.getDownloadInfo(downloadId);
                        if (downloadInfo != null) {
                            packageName = downloadInfo.getPackageName();
                        }

                        // getName keeps only the text after the last '/', which is the timestamp
                        // name chosen in onStartCommand, whatever scheme prefix the local URI
                        // carries.
                        String filename = new File(localUri).getName();
                        // A missing record leaves packageName null, so nothing is installed and
                        // only a log line is written.
                        if (!TextUtils.isEmpty(filename) && !TextUtils.isEmpty(packageName)) {
                            requestAPKInstall(context, filename, packageName);
                        } else {
                            BoxLog.d(TAG, "FileName is null or empty.");
                        }
                    } else {
                        BoxLog.d(TAG,
                                "Download incomplete. Status: " + status + ", Reason: "
                                        + c.getInt(c.getColumnIndex(DownloadManager.COLUMN_REASON)));
                        // Any other non-success status gets no toast but still leads to removal of
                        // the file below.
                        if (status == DownloadManager.STATUS_FAILED) {
                            showToast(R.string.toast_download_failed);
                        }

                        // The local URI is a full path; only its file name is relative to the external files dir
                        String filename = !TextUtils.isEmpty(localUri) ? new File(localUri).getName() : null;
                        removeFile(context, filename);
                    }
                }
            }

            // Closed only after all column values have been read from it.
            if (c != null) {
                c.close();
            }

            mDownloadInfoManager.removeByDownloadId(downloadId);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                BoxLog.d(TAG, "Action: " + intent.getAction());

                if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
                    // 0 is the default when the extra is missing; such an id is handled like any
                    // other id absent from the records.
                    long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);

                    // Completion ids not held in the records get only a log line; no file is
                    // touched.
                    if (mDownloadInfoManager.contains(downloadId)) {
                        verifyAndInstall(context, downloadId);
                    } else {
                        BoxLog.d(TAG, "Error in mDownloadInfoManager");
                    }
                    // Checked after every completion broadcast, so the service stops as soon as
                    // the last recorded download has been handled.
                    if (mDownloadInfoManager.isEmpty()) {
                        BoxLog.d(TAG, "stopSelf because mDownloadInfoManager is empty");
                        stopSelf();
                    }
                }
            } else {
                BoxLog.e(TAG, "intent is null.");
            }
        }
    }

    public String createFileNameByTimestamp() {
        // A new formatter per call avoids sharing SimpleDateFormat state; it uses the default
        // locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat(APK_FILE_NAME_PATTERN);
        return sdf.format(new Date());
    }

    /**
     * Returns null when context is null or url empty. A null or empty packageName is still put in,
     * and onStartCommand then rejects the intent.
     */
    public static Intent buildStartDownloadIntent(Context context, String url, String packageName) {
        Intent intent = null;

        if (context != null && !TextUtils.isEmpty(url)) {
            intent = new Intent(context, DownloadService.class);
            intent.setAction(ACTION_ADD_DOWNLOAD);
            intent.putExtra(EXTRA_DOWNLOAD_URL, url);
            intent.putExtra(EXTRA_PACKAGE_NAME, packageName);
        } else {
            BoxLog.e(TAG, "Context is null. Returning null");
        }

        return intent;
    }

    private void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_LONG).show();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        BoxLog.d(TAG, "onCreate");

        // The receiver is registered at runtime, so completion broadcasts are heard only while the
        // service lives. DownloadInfoManager loads records saved in shared preferences, so
        // downloads started before a restart can still be matched.
        mDownloadReceiver = new DownloadReceiver();
        mDownloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        mDownloadInfoManager = new DownloadInfoManager(this, mDownloadManager);

        IntentFilter intentFilter = new IntentFilter();
        // Notification clicks are delivered too, but onReceive acts only on
        // ACTION_DOWNLOAD_COMPLETE.
        intentFilter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
        intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        registerReceiver(mDownloadReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BoxLog.e(TAG, "onDestroy");
        mDownloadManager = null;

        if (mDownloadReceiver != null) {
            unregisterReceiver(mDownloadReceiver);
            // Nulled after unregistering so a second pass does not unregister again.
            mDownloadReceiver = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        BoxLog.d(TAG, "onStartCommand");

        // All five checks must pass. A sticky restart delivers a null intent, which ends in the
        // log-only branch.
        if (intent != null && ACTION_ADD_DOWNLOAD.equals(intent.getAction())
                && intent.hasExtra(DownloadService.EXTRA_DOWNLOAD_URL)
                && intent.hasExtra(DownloadService.EXTRA_PACKAGE_NAME)
                && !TextUtils.isEmpty(intent.getStringExtra(DownloadService.EXTRA_DOWNLOAD_URL))
                && !TextUtils.isEmpty(intent.getStringExtra(EXTRA_PACKAGE_NAME))) {

            BoxLog.d(TAG, "Action: " + ACTION_ADD_DOWNLOAD);
            String downloadUrl = intent.getStringExtra(DownloadService.EXTRA_DOWNLOAD_URL);
            String packageName = intent.getStringExtra(EXTRA_PACKAGE_NAME);

            // Drops records whose URL is no longer pending, running or paused, so a URL whose
            // earlier download ended or was lost can be requested again.
            mDownloadInfoManager.updateDownloadInfo();

            // A second request for a URL still in progress is refused with a toast instead of
            // being enqueued.
            if (!mDownloadInfoManager.contains(downloadUrl)) {
                Uri downloadUri = Uri.parse(downloadUrl);

                // getExternalFilesDir returns null when external storage is unavailable, hence the
                // null check before the other tests.
                File externalFolder = getExternalFilesDir(null);
                if (externalFolder != null && externalFolder.exists() && externalFolder.canWrite()) {
                    BoxLog.d(TAG, "Requesting Download ...");
                    DownloadManager.Request request = new DownloadManager.Request(downloadUri);
                    request.setDescription(getString(R.string.notification_loading_file));
                    // The timestamp name is the only link between this file and its record;
                    // verifyAndInstall later recovers it from the local URI.
                    request.setDestinationInExternalFilesDir(this, null, createFileNameByTimestamp());
                    request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
                            | DownloadManager.Request.NETWORK_MOBILE);
                    final long downloadId = mDownloadManager.enqueue(request);

                    showToast(R.string.toast_downloading);

                    // Recorded after enqueue, keyed by the returned id, and add persists at once,
                    // so the record survives a restart of the service.
                    mDownloadInfoManager.add(new DownloadInfo(downloadId, downloadUrl, packageName));
                } else {
                    BoxLog.e(TAG, "External folder doesn't exists or we don't have access");
                    showToast(R.string.toast_download_folder_not_avaiable);
                }
            } else {
                BoxLog.e(TAG, "Download in progress.");
                showToast(R.string.toast_already_downloading);
            }
        } else {
            BoxLog.d(TAG, "intent is null or action isn't valid or hasn't extra download url.");
        }

        // START_STICKY lets the system recreate the service after it is killed, which re-registers
        // the receiver for downloads still running.
        return START_STICKY;
    }
}
