/*
 * Downloads a URL to a local file path with OkHttp, either blocking or through an enqueued call.
 * Both paths check that URL and path are non-empty, build a request, and hand the response to
 * createFile, which writes the body only for a successful status and returns null otherwise. The
 * synchronous method returns that file or null. The asynchronous method reports through the
 * callback: input and request failures go to onError, while any received response goes to
 * onSuccess, whose file is null if the status was unsuccessful or writing failed.
 */
package com.motorola.brapps.mods.download;

import android.text.TextUtils;

import com.motorola.brapps.mods.device.controller.contract.IDownloadFile;
import com.motorola.brapps.mods.device.wrapper.LogWrapper;
import com.motorola.brapps.mods.domain.model.ILog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadFileImpl implements IDownloadFile {

    private static final String TAG = "DownloadFileImpl";

    /**
     * One client serves every call this instance makes, sync or async.
     */
    private OkHttpClient mClient = new OkHttpClient();
    private ILog mLog = new LogWrapper();

    @Override
    public File downloadFileSync(String downloadUrl, String filepath) {
        // Both the URL and the path must be non-null and non-empty; otherwise nothing is requested
        // and null is returned.
        if (!TextUtils.isEmpty(downloadUrl) && !TextUtils.isEmpty(filepath)) {
            try {
                // Request.Builder.url throws IllegalArgumentException for a malformed URL, which
                // the catch below turns into a logged null result.
                Request request = new Request.Builder()
                        .url(downloadUrl)
                        .build();

                // execute blocks the calling thread until a response arrives; connection errors
                // are thrown as IOException and end in the catch below.
                Response response = mClient.newCall(request).execute();
                return createFile(response, filepath);
            }
            catch (IOException | IllegalArgumentException e) {
                mLog.e(TAG, "Download failed: " + downloadUrl + ", error message: " + e.getMessage());
            }
        }
        else {
            mLog.d(TAG, "Download URL is null or empty: " + downloadUrl + " or Filename is null "
                    + "or empty: " + filepath);
        }

        return null;
    }

    /**
     * Download asynchronous file
     *
     * @param downloadUrl target download url
     * @param filepath target file path
     * @param callback after operation result
     */
    @Override
    public void downloadFileAsync(String downloadUrl, String filepath, DownloadFileCallback callback) {
        // Same input check as the sync path, but bad input is reported through callCallbackError
        // instead of a return value.
        if (!TextUtils.isEmpty(downloadUrl) && !TextUtils.isEmpty(filepath)) {
            try {
                Request request = new Request.Builder()
                        .url(downloadUrl)
                        .build();

                // enqueue returns at once; OkHttp later runs one of the two methods below on its
                // own worker thread, so the callback is not invoked on the caller's thread.
                mClient.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        mLog.d(TAG, "Download failed: " + downloadUrl + ", error message: " + e.getMessage());
                        callCallbackError(callback);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // createFile returns null for a non-2xx status or a write failure, and
                        // that null still reaches onSuccess rather than onError.
                        File downloadedFile = createFile(response, filepath);
                        callCallbackSuccess(callback, downloadedFile);
                    }
                });
            } catch (IllegalArgumentException e) {
                mLog.e(TAG, "Download failed: " + downloadUrl + ", error message: " + e.getMessage());
                callCallbackError(callback);
            }

        }
        else {
            mLog.d(TAG, "Download URL is null or empty: " + downloadUrl + " or Filename is null "
                    + "or empty: " + filepath);
            callCallbackError(callback);
        }
    }

    private File createFile(Response response, String filename) throws IOException {
        // isSuccessful holds for status codes 200 to 299; any other code, say 404, skips writing,
        // closes the response and yields null.
        if (response.isSuccessful()) {
            File file = new File(filename);
            // try-with-resources closes the stream on every exit, including the early null return
            // for an unwritable file.
            try (FileOutputStream outputStream = new FileOutputStream(file)) {
                if (!file.exists()) {
                    file.createNewFile();
                } else {
                    mLog.d(TAG, "File: " + filename + " already exists.");
                }

                if (file.canWrite()) {
                    // bytes() reads the whole body into memory before writing, so a download needs
                    // that much heap; a read error throws IOException, caught below.
                    outputStream.write(response.body().bytes());
                    outputStream.flush();
                } else {
                    mLog.d(TAG, "File: " + filename + " cannot be written");
                    response.close();
                    return null;
                }
            } catch (IOException e) {
                mLog.d(TAG, "Error creating " + filename + ". Error message: " + e.getMessage());
                return null;
            }

            return file;
        }
        else {
            mLog.d(TAG, "Response isn't successful, response code: " + response.code()
                + " , response message: " + response.message());
            response.close();
            return null;
        }
    }

    /**
     * Both callback helpers log and then invoke the callback only when one was supplied, so a null
     * callback is tolerated.
     */
    private void callCallbackError(DownloadFileCallback callback) {
        mLog.d(TAG, "callCallbackError");
        if (callback != null) {
            callback.onError();
        }
    }

    private void callCallbackSuccess(DownloadFileCallback callback, File file) {
        mLog.d(TAG, "callCallbackSuccess");
        if (callback != null) {
            callback.onSuccess(file);
        }
    }
}
