/*
 * Describes one download: the source URL, a target name without extension, and a MIME type used to
 * choose the file extension.
 */
package com.motorola.container40.model;

import android.webkit.MimeTypeMap;

import java.net.URL;

public class FileDownload {

    private URL mUrl;
    private String mNamePath;
    private String mExtension;
    /**
     * Public as well as settable, so it can be read or written directly.
     */
    public String mMimeType;

    public FileDownload() {

    }

    public FileDownload(URL url, String nameFile) {
        mUrl = url;
        mNamePath = nameFile;
    }

    /**
     * @return the mimeType
     */
    public String getMimeType() {
        return mMimeType;
    }

    /**
     * @param mimeType the mimeType to set
     */
    public void setMimeType(String mimeType) {
        this.mMimeType = mimeType;
    }

    public String getFileNameWithExtension() {

        // Derived once from the MIME type and then cached; setExtension overrides it. A failed
        // lookup leaves null, so it is retried on the next call.
        if (mExtension == null) {
            MimeTypeMap extension = MimeTypeMap.getSingleton();
            mExtension = extension.getExtensionFromMimeType(mMimeType);
        }

        // Example: name "icon" with "image/png" gives "icon.png"; with an unknown MIME type it
        // gives "icon.temp".
        return mExtension != null ? mNamePath + "." + mExtension : mNamePath + ".temp";
    }

    /**
     * @param extension the extension to set
     */
    public void setExtension(String extension) {
        this.mExtension = extension;
    }

    /**
     * @return the url
     */
    public URL getUrl() {
        return mUrl;
    }

    /**
     * @param url the url to set
     */
    public void setUrl(URL url) {
        this.mUrl = url;
    }

    /**
     * @return the namePath
     */
    public String getNamePath() {
        return mNamePath;
    }

    /**
     * @param namePath the namePath to set
     */
    public void setNamePath(String namePath) {
        this.mNamePath = namePath;
    }

}
