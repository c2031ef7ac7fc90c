package com.motorola.brapps.mods.device.controller.contract;

import java.io.File;

/**
 * Both methods take a source url and a local save path. The async form reports through
 * DownloadFileCallback instead of returning a value.
 */
public interface IDownloadFile {
    /**
     * Downloads file sync
     *
     * @param url      address of download file
     * @param filePath url address of the save file
     * @return downloaded file, or null if cannot download such file
     */
    File downloadFileSync(String url, String filePath);

    /**
     * Downloads file async
     *
     * @param url      address of download file
     * @param filePath url address of save file
     * @param callback return callback containing return call results
     */
    void downloadFileAsync(String url, String filePath, DownloadFileCallback callback);

    /**
     * onSuccess may still receive null when the file could not be downloaded, so check the file as
     * well as the callback used.
     */
    interface DownloadFileCallback {
        /**
         * Call back of download file
         *
         * @param file return downloaded file, or null if cannot download such file
         */
        void onSuccess(File file);

        /**
         * Error callback
         */
        void onError();
    }
}
