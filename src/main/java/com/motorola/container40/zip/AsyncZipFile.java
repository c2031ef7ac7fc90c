/*
 * Unzips a downloaded archive on a background thread, stages the extracted files in a temporary
 * carrier folder, and records each file in a buffer table, reporting progress and the outcome
 * through notifications. doInBackground marks the container as updating and then runs
 * UtilZip.unzip, moveUnzipFiles and bindFileWithXml in that order. Any exception in those steps
 * turns the result into false. onPostExecute then runs on the main thread. On success it stores
 * the downloaded carrier version, schedules the next update and decides whether the terms-of-use
 * dialog must be shown; on failure it removes the temporary carrier folder. In every case its
 * finally block deletes the external temp data and clears the updating state.
 */
package com.motorola.container40.zip;

import android.content.Context;
import android.os.AsyncTask;

import com.motorola.brapps.R;
import com.motorola.container40.controller.ControllerDatabase;
import com.motorola.container40.controller.ControllerDateUpdate;
import com.motorola.container40.factory.ParseVersion;
import com.motorola.container40.model.FileContent;
import com.motorola.container40.model.TermUse;
import com.motorola.container40.ui.TermUseDialog;
import com.motorola.container40.util.Constants;
import com.motorola.container40.util.ContainerNotification;
import com.motorola.container40.util.ContainerPreferenceManager;
import com.motorola.container40.util.Log;
import com.motorola.container40.util.Util;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class AsyncZipFile extends AsyncTask<Void, Void, Boolean> {

    private UtilZip mUtilZip;
    private Context mContext;

    /**
     * The listener is created before mContext is assigned, but it reads mContext only when unzip
     * reports progress, and by then the field is set. The UtilZip constructor already creates the
     * destination folder.
     */
    public AsyncZipFile(String pathZip, String pathDestiny, Context ctx) {

        mUtilZip = new UtilZip(pathZip, pathDestiny);
        mUtilZip.setOnZipListener(new UtilZip.IZipListener() {

            @Override
            public void onProgressCount(int porcent) {

                // Called on the background thread from inside unzip, with porcent running from 1
                // up to 100 as file entries are written.
                ContainerNotification.getInstance(mContext).notifyDownloadProgress(porcent,
                        R.string.notification_title_update, R.string.notification_description_update,
                        R.drawable.notification_updating);
            }
        });
        mContext = ctx;
    }

    @Override
    protected void onPreExecute() {

        super.onPreExecute();
        ContainerNotification.getInstance(mContext).notifyStartingUpdate();
    }

    @Override
    protected Boolean doInBackground(Void... params) {

        boolean unzipStatus = true;
        try {

            // The updating state is raised before any work starts; onPostExecute always lowers it
            // again in its finally block, including after a failure.
            Util.saveStateContainer(mContext, true);

            // Cancellation is checked only once, before unzipping starts. A cancel that arrives
            // later is not observed by these steps.
            if (isCancelled()) {
                unzipStatus = false;
            } else {

                // The order matters: bindFileWithXml reads the name-to-hash map that unzip fills,
                // and moveUnzipFiles copies the extracted files into the temp folder.
                mUtilZip.unzip();
                moveUnzipFiles();
                bindFileWithXml();
                Log.d("doInBackground.AsyncZipFile Unzip with success");
            }

        } catch (Exception e) {
            // Failures from any of the three steps land here and make the result false, including
            // the IllegalArgumentException thrown by bindFileWithXml.
            e.printStackTrace();
            Log.d("doInBackground.AsyncZipFile Unzip with error");
            unzipStatus = false;
        }

        return unzipStatus;
    }

    /**
     * Adds one buffer row per hashed file. The key is the entry path without its extension, and
     * the image path is PATH_FOLDER_ANDROID_CARRIER, then the folder part of that key from
     * Util.getFolderPath, then the hash. For example, key "img/logo" with hash "abc" gives the
     * relative path "img/logo" and an image path ending in "abc".
     */
    private void bindFileWithXml() throws IllegalArgumentException {

        HashMap<String, String> files = mUtilZip.getAllFiles();

        if (files == null) {
            throw new IllegalArgumentException();
        }

        ControllerDatabase controllerDatabase = new ControllerDatabase(mContext);
        // Existing rows are copied to the buffer table before this run's files are added to it.
        controllerDatabase.copyRowsToBufferTable();
        FileContent fileBuffer;

        for (Map.Entry<String, String> value : files.entrySet()) {

            fileBuffer = new FileContent();
            fileBuffer.setRelativePath(value.getKey());
            fileBuffer.setPathImage(Constants.PATH_FOLDER_ANDROID_CARRIER +
                    Util.getFolderPath(value.getKey()) + value.getValue());
            controllerDatabase.addFileBuffer(fileBuffer);
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);

        try {

            if (result) {

                ContainerPreferenceManager pref = ContainerPreferenceManager.getInstance(mContext);
                // DOWNLOAD reads the freshly downloaded version data. The version is stored under
                // a key that includes the carrier name, so each carrier keeps its own version.
                ParseVersion parse = new ParseVersion(mContext, ParseVersion.TypeVersion.DOWNLOAD);
                pref.addFloatPreferences(Constants.PREF_CARRIER_VERSION
                        + parse.getCarrierName(), parse.getVersion());
                ControllerDateUpdate.getInstance(mContext).configureNextUpdate(true);
                ContainerNotification.getInstance(mContext).notifyUpdateSuccess();
                float prefTermUse = pref
                        .getFloatPreferences(Constants.PREF_TERM_USE_VERSION);
                TermUse downloadedTermUse = parse.getTermUse();

                // The terms are kept when there is no downloaded terms entry or when its version
                // is newer than the stored one. For example, with 1.0 stored, a download of 1.2
                // stores 1.2 and raises the show-dialog flag. A download of 1.0 falls to the else
                // branch, which deletes the temp terms file.
                if ((downloadedTermUse == null)
                        || (downloadedTermUse.getVersion() > prefTermUse)) {

                    if (downloadedTermUse != null) {

                        ContainerPreferenceManager.getInstance(mContext).addFloatPreferences(
                                Constants.PREF_TERM_USE_VERSION,
                                downloadedTermUse.getVersion());
                        ContainerPreferenceManager.getInstance(mContext).addBooleanPreferences(
                                TermUseDialog.PREF_SHOW_TERM_USE, true);
                    }
                } else {

                    File termUseFile = new File(Constants.PATH_FOLDER_DATA_CONTAINER,
                            Constants.PATH_FOLDER_CARRIER_TEMP + File.separator
                                    + Constants.FILENAME_TERMS_USE + Constants.EXTENSION_TXT);

                    if (termUseFile.exists()) {
                        termUseFile.delete();
                    }
                }
            } else {

                // On failure the user is notified, the half-built temp carrier folder is removed,
                // and the terms dialog flag is cleared.
                ContainerNotification.getInstance(mContext).notifyUpdatefailure();
                File temp = new File(Constants.PATH_FOLDER_DATA_CONTAINER + File.separator
                        + Constants.PATH_FOLDER_CARRIER_TEMP);
                Util.deleteRecursive(temp);
                ContainerPreferenceManager.getInstance(mContext).addBooleanPreferences(
                        TermUseDialog.PREF_SHOW_TERM_USE, false);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // This runs even when the success branch throws, so the updating state is always
            // cleared.
            Util.deleteSDCardTemp();
            Util.saveStateContainer(mContext, false);
        }
    }

    /**
     * Creates the temp folder if needed. It copies the current carrier folder into it first, then
     * the newly extracted buffer files, and finally hands the temp path and the version xml file
     * to Util.saveFile.
     */
    private void moveUnzipFiles() throws Exception {

        File pathSDcard = new File(Constants.PATH_FOLDER_UNZIP_BUFFER);
        File carrier = new File(Constants.PATH_FOLDER_DATA_CONTAINER,
                Constants.PATH_FOLDER_CARRIERS);
        File temp = new File(Constants.PATH_FOLDER_DATA_CONTAINER,
                Constants.PATH_FOLDER_CARRIER_TEMP);

        if (!temp.exists()) {
            temp.mkdirs();
        }

        if (carrier.exists()) {
            Util.copyFiles(carrier, temp.getPath());
        }

        Util.copyFiles(pathSDcard, temp.getPath());
        Util.saveFile(temp.getPath(), new File(Constants.PATH_FOLDER_UNZIP
                + File.separator + Constants.FILENAME_VERSION + Constants.EXTENSION_XML));
    }

}
