package com.motorola.brapps.contentdownloader;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.motorola.brapps.util.BoxLog;
import com.motorola.brapps.util.FileManager;
import com.motorola.brapps.util.SharedPreferencesHelper;
import com.motorola.brapps.util.Utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Downloads a zip, extracts it into a per-key temp folder, lets the subclass validate it and then
 * replaces the stored content. Every non-null intent ends in exactly one content-updated
 * broadcast, successful or not.
 */
public abstract class DownloadContentIntentService extends IntentService {
    private static final String TAG = "DownloadContentIS";
    protected static final String CONTENT_TEMP_FILE_NAME = "download";
    private static final int DOWNLOAD_BLOCK_SIZE = 4096;
    private static final int BUFFER_SIZE = 1024;

    protected FileManager fileManager;
    /**
     * May hold the same key more than once if it was queued twice; each notify removes one
     * occurrence.
     */
    protected List<String> mRequestList = Collections.synchronizedList(new ArrayList<>());

    /**
     * Constructor
     */
    protected DownloadContentIntentService(String nameTag) {
        super(nameTag);
    }

    /**
     * Add the received Request to the Request list, allowing
     * other classes to verify which requests are been executed at
     * that time.
     *
     * @param intent   The intent received.
     * @param flags    The flags received.
     * @param startId  The startId received.
     * @return The value returned by the superclass implementation
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String carrierName = readContentKey(intent);
        // Added on the main thread before queuing, so isProcessing is already true while the
        // request waits behind others.
        if (!TextUtils.isEmpty(carrierName) && mRequestList != null) {
            mRequestList.add(carrierName);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * This method is responsible for downloading, unziping and validating the
     * received content
     * @param intent The intent
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        // Returns without a broadcast, so no key is removed from the request list.
        if(intent == null) {
            BoxLog.d(TAG, "Intent is null");
            return;
        }

        String contentUrl = intent.getStringExtra("content_url");
        String xmlUrl = intent.getStringExtra("xml_url");
        String version = intent.getStringExtra("version");
        String contentKey = readContentKey(intent);

        // All four extras are required. The failure is reported under whatever key was read,
        // possibly empty.
        if(TextUtils.isEmpty(contentUrl) || TextUtils.isEmpty(version) ||
                TextUtils.isEmpty(xmlUrl) || TextUtils.isEmpty(contentKey)) {
            String error = "CONTENT NAME, CONTENT URL, XML URL or VERSION not provided";
            notifyContentUpdated(false, error, contentKey);
            return;
        }

        fileManager = new FileManager(this);

        //Clean previous downloaded content (if any)
        fileManager.cleanTempDir(contentKey.toLowerCase(Locale.ROOT));

        // The root locale keeps the folder name independent of the device language, e.g. "ABC"
        // always becomes "abc".
        File tempDir = fileManager.getTempFolder(contentKey.toLowerCase(Locale.ROOT));
        File downloadDir = new File(tempDir, CONTENT_TEMP_FILE_NAME);
        if(!fileManager.createDir(downloadDir)) {
            String error = "Fail to create temp download directory!";
            notifyContentUpdated(false, error, contentKey);
            return;
        }

        // The zip goes under download/ with the file name taken from the URL. The extracted tree
        // goes to a sibling folder named after the key.
        String downloadPath = downloadDir.getAbsolutePath() +
                File.separator + Utils.getFileNameFromUrl(contentUrl);
        BoxLog.d(TAG, "Downloading File...");
        if(!downloadFile(contentUrl, downloadPath)) {
            String error = "Error when downloading file";
            notifyContentUpdated(false, error, contentKey);
            return;
        }

        // The trailing separator is required because entry names are appended to this path by
        // plain string concatenation.
        String unzipFolder = (new File(tempDir, contentKey.toLowerCase(Locale.ROOT))).getAbsolutePath() + File.separator;
        BoxLog.d(TAG, "Unzipping File...");
        if(!unzipFile(downloadPath, unzipFolder)) {
            String error = "Error when unzipping the file";
            notifyContentUpdated(false, error, contentKey);
            return;
        }

        BoxLog.d(TAG, "Validating Content...");
        // validateContent clears the temp folder whether validation passes or fails.
        if(!validateContent(unzipFolder, fileManager, version, xmlUrl, contentKey)) {
            String error = "Error when validating downloaded content";
            notifyContentUpdated(false, error, contentKey);
            return;
        }

        notifyContentUpdated(true, null, contentKey);
    }

    /**
     * This method is used to read the content key from
     * the received intent
     */
    protected abstract String readContentKey(Intent intent);

    /**
     * This method is used to get the content updated Action from the
     * specific implementation
     */
    protected abstract String getContentUpdatedAction();

    /**
     * This method is used to validate the content file
     */
    protected abstract boolean validateContentFile(File tempDir, String contentKey);

    /**
     * Method responsible for downloading a File from the server and storing it at localFile
     *
     * @param fileURL   URL of the server file to be downloaded
     * @param localFile Local File Name
     * @return true if download was successful, false otherwise
     */
    protected boolean downloadFile(String fileURL, String localFile) {

        URL url;
        HttpURLConnection urlConnection = null;
        InputStream input = null;
        OutputStream output = null;

        try {
            url = new URL(fileURL);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect();

            // The body comes from url.openStream(), not from urlConnection. An HTTP error status
            // makes it throw, which ends in a false return.
            input = new BufferedInputStream(url.openStream(), DOWNLOAD_BLOCK_SIZE);
            output = new FileOutputStream(localFile);
            byte data[] = new byte[DOWNLOAD_BLOCK_SIZE];
            int count;
            while ((count = input.read(data)) != -1) {
                output.write(data, 0, count);
            }
            output.flush();
            output.close();
            input.close();
            return true;
        } catch (Exception e) {
            BoxLog.e(TAG, "Exception when downloading file: " + e.getMessage());
            return false;
        } finally {
            // Closing streams already closed on the success path has no effect. Close errors are
            // ignored so they cannot change the result.
            try {
                if (output != null) {
                    output.close();
                }
                if (input != null) {
                    input.close();
                }
            } catch (IOException ignored) {

            }

            if(urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    /**
     * Extracts a zip file into a specified folder
     *
     * @param localFile     String representing the name of the zip file
     * @param extractFolder String representing the destination folder
     * @return true if Unzip was successful, false otherwise
     */
    protected boolean unzipFile(String localFile, String extractFolder) {
        FileInputStream fin = null;
        BufferedOutputStream bout = null;
        ZipInputStream zin = null;
        FileOutputStream fout = null;
        boolean success = false;

        try {
            fin = new FileInputStream(localFile);
            zin = new ZipInputStream(fin);
            ZipEntry ze;
            byte[] buffer = new byte[BUFFER_SIZE];
            // Each entry is checked before anything is written for it. One entry resolving outside
            // extractFolder throws and fails the whole extraction, and files written for earlier
            // entries stay.
            while ((ze = zin.getNextEntry()) != null) {
                checkEntryInsideFolder(extractFolder, ze.getName());
                if (ze.isDirectory()) {
                    fileManager.createDir(extractFolder + ze.getName());
                } else {
                    String fileName = ze.getName();
                    // Entry names are joined to extractFolder as strings, so extractFolder must
                    // end with a separator.
                    File file_bkp = fileManager.createFile(extractFolder + fileName);
                    fout = new FileOutputStream(file_bkp);
                    bout = new BufferedOutputStream(fout);
                    int read;
                    while ((read = zin.read(buffer)) > 0) {
                        bout.write(buffer, 0, read);
                    }
                    zin.closeEntry();
                    bout.close();
                    fout.close();
                }
            }
            success = true;
            BoxLog.d(TAG, "Unzip complete. File name: " + localFile);
        } catch (FileNotFoundException e) {
            BoxLog.e(TAG, "File not found. File name: " + localFile);
            success = false;
        } catch (IOException e) {
            BoxLog.e(TAG, "Error reading file. File name: " + localFile);
            success = false;
        } finally {
            // Only the streams of the last file entry are still referenced here. Earlier ones were
            // closed inside the loop.
            if (fout != null) {
                try {
                    fout.close();
                } catch (IOException e) {
                    BoxLog.e(TAG,"Error closing file output stream");
                }
            }
            if (bout != null) {
                try {
                    bout.close();
                } catch (IOException e) {
                    BoxLog.e(TAG,"Error close buffered output stream");
                }
            }
            if (fin != null) {
                try {
                    fin.close();
                } catch (IOException e) {
                    BoxLog.e(TAG,"Error closing file. File name: " + localFile);
                }
            }
            if (zin != null) {
                try {
                    zin.close();
                } catch (IOException e) {
                    BoxLog.e(TAG,"Error closing zip file. File name: " + localFile);
                }
            }
        }

        return success;
    }

    /**
     * Makes sure a zip entry resolves to a location inside the extraction folder
     *
     * @param extractFolder String representing the destination folder
     * @param entryName     Name of the zip entry
     * @throws IOException if the entry resolves outside the destination folder
     */
    private static void checkEntryInsideFolder(String extractFolder, String entryName) throws IOException {
        // Canonical paths resolve ".." and symbolic links. E.g. base /t/abc/ with entry "../x"
        // resolves to /t/x and is rejected.
        String basePath = new File(extractFolder).getCanonicalPath();
        String targetPath = new File(extractFolder + entryName).getCanonicalPath();
        // Adding the separator keeps a sibling such as /t/abcd from passing as inside /t/abc.
        if (!targetPath.equals(basePath) && !targetPath.startsWith(basePath + File.separator)) {
            throw new IOException("Zip entry outside of target folder: " + entryName);
        }
    }

    /**
     * This method sends a message to the application
     * informing the content updated
     */
    protected void notifyContentUpdated(boolean successfully, String errorMessage, String contentKey) {
        //Broadcast the message
        Intent i = new Intent(getContentUpdatedAction());
        i.putExtra("successful", successfully);
        i.putExtra("errormessage", errorMessage);
        if (!TextUtils.isEmpty(contentKey)) {
            // Receivers get the result only if their filter lists this category. With an empty key
            // the broadcast carries the action alone.
            i.addCategory(contentKey);
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(i);

        //Once the content updated event has been generated, the request is not under process anymore
        mRequestList.remove(contentKey);
    }

    /**
     * This method validates the content and
     * Copies it to the carrier content directory
     */
    public boolean validateContent(String unzipfolder, FileManager fileManager, String version, String xmlUrl, String contentKey) {
        boolean success = false;
        File dirToCheck = new File(unzipfolder);
        // Old content is deleted only after validation passes, then replaced by the validated tree
        // and its version recorded.
        if (validateContentFile(dirToCheck, contentKey)) {
            File carrierNameFolder = fileManager.getContentFolder(contentKey.toLowerCase(Locale.ROOT));
            fileManager.deleteDir(carrierNameFolder);
            fileManager.copyDir(dirToCheck, carrierNameFolder);

            //save the file version to shared preferences
            saveContentVersion(contentKey, version, xmlUrl);
            success = true;
        }

        fileManager.cleanTempDir(contentKey.toLowerCase(Locale.ROOT));
        return success;
    }

    /**
     * Save the new content version to the preferences
     */
    protected void saveContentVersion(String contentKey, String version, String xmlUrl) {
        SharedPreferencesHelper sharedPreferencesHelper = new SharedPreferencesHelper(this);
        // Stored under the lowercased key, which UpdateAppBoxVersion reads back with the same
        // lowercasing.
        sharedPreferencesHelper.saveContentVersion(contentKey.toLowerCase(Locale.ROOT), version);
    }
}
