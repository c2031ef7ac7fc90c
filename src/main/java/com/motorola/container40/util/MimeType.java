/*
 * Looks up a file extension for a MIME type in a fixed map holding one entry; getExtension returns
 * null for any unmapped type.
 */
package com.motorola.container40.util;

import java.util.HashMap;

public class MimeType {

    private HashMap<String, String> mMimeTypes;

    public MimeType() {
        mMimeTypes = new HashMap<String, String>();
        // Put the mapping MIMETYPE -> FILE EXTENSION
        mMimeTypes.put("application/vnd.oma.dd+xml", "dd");
    }

    public String getExtension(String mimeType) {
        return mMimeTypes.get(mimeType);
    }
}
