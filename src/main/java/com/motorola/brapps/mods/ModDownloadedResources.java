/*
 * Loads a mod content package that was downloaded into the app's files directory, as opposed to a
 * preloaded one, so isPreloaded reports false. The constructor rejects an empty key, derives the
 * package's resource folder from it and then fills mModContent through the inherited
 * loadModContent. getContentXml reads the package XML from that folder, and getDrawableInternal
 * turns an image id plus qualifier into a file under its drawable subfolder and decodes it. The
 * static getXmlString is also used by ModContentValidator to read a candidate XML before parsing
 * it.
 */
package com.motorola.brapps.mods;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.motorola.brapps.util.BoxLog;
import com.motorola.brapps.util.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * ModDownloadedResources resolve all resources from DOWNLOADED MOD CONTENT PACKAGE
 */
public final class ModDownloadedResources extends ModResources {

    private static final String TAG = "ModDownloadedResources";

    /**
     * Name of the image subfolder inside the resource folder; ModContentValidator checks the same
     * folder.
     */
    public static final String DRAWABLE_DIR = "drawable";
    public static final String XML_EXTENSION = ".xml";

    /**
     * Both fields start empty and only become non-empty in the constructor; getContentXml returns
     * null while either is still empty.
     */
    private String mResourceBasePath = "";
    private String mModContentKey = "";

    /**
     * Create a ModDownloadedResources to load mContentManifest from a downloaded content
     *
     * @param context       Set the Application's context
     * @param modContentKey Set the Mod Content Package key from downloaded mContentManifest
     */
    public ModDownloadedResources(Context context, String modContentKey) {
        super(context, modContentKey);
        if (TextUtils.isEmpty(modContentKey)) {
            throw new IllegalArgumentException("Mod Content Key cannot not be empty");
        }
        // Both fields are assigned before loadModContent runs, because getContentXml and
        // getImagePath build their paths from them.
        mModContentKey = modContentKey;
        mResourceBasePath = getDownloadedModContentPath(context, modContentKey);
        mModContent = loadModContent();
    }

    /**
     * Resolve Mod Content Package drawables
     *
     * @param contentId Set the resource ID
     * @param qualifier Set the image qualifier
     * @param isMutable Set whether the decoded bitmap is mutable
     */
    @Override
    protected Bitmap getDrawableInternal(String contentId, String qualifier, boolean isMutable) {
        // Stays null if the path cannot be resolved or decoding throws, so callers get null
        // instead of an exception.
        Bitmap contentImage = null;
        try {
            BitmapFactory.Options bitmapOpts = new BitmapFactory.Options();
            // Mutable bitmaps let callers draw on or modify the decoded image.
            bitmapOpts.inMutable = isMutable;
            contentImage = BitmapFactory.decodeFile(getImagePath(contentId, qualifier), bitmapOpts);
        } catch (Exception e) {
            BoxLog.e(TAG, "Fail to load image: " + contentId + " - " + qualifier);
        }
        return (contentImage);
    }

    @Override
    protected String getContentXml() {
        if (TextUtils.isEmpty(mResourceBasePath) || TextUtils.isEmpty(mModContentKey)) {
            return (null);
        }
        // The XML carries the key as its name, for example key "abc" gives "<resource
        // folder>/abc.xml".
        String contentXmlPath = mResourceBasePath + File.separator + mModContentKey + XML_EXTENSION;
        BoxLog.d(TAG, "Download content file: " + contentXmlPath);
        String modContentString = getXmlString(contentXmlPath);
        BoxLog.v(TAG, "ModContent: " + mContentKey + ":\n" + modContentString);
        return modContentString;
    }

    @Override
    public boolean isPreloaded() {
        return (false);
    }

    /**
     * Asks mModContent for the file name registered for this id and qualifier, then lets
     * Utils.getImagePath resolve it inside the drawable folder. Returns null for an empty id or
     * when the folder is missing or is not a directory.
     */
    private String getImagePath(String imageId, String qualifier) {
        if (TextUtils.isEmpty(imageId)) {
            return (null);
        }
        String fileName = mModContent.getImage(imageId, qualifier);

        File dir = new File(getImagesDir());
        String imagePath = null;
        if (dir.exists() && dir.isDirectory()) {
            String image = Utils.getImagePath(dir, fileName);
            imagePath = (new File(dir, image)).getAbsolutePath();
        }

        BoxLog.v(TAG, "Image [" + imageId + "] path: " + imagePath);
        return imagePath;
    }

    private String getImagesDir() {
        return (mResourceBasePath + File.separator + DRAWABLE_DIR);
    }

    //Resource directory: <files dir>/content_key/resources_content_key
    private String getDownloadedModContentPath(Context context, String modContentKey){
        // Example: files dir "/data/files" and key "abc" give "/data/files/abc/" followed by
        // RESOURCES_PREFIX plus "abc".
        String basePath = context.getFilesDir().getPath() + File.separator
                + modContentKey;
        return (basePath + File.separator + ModConstants.RESOURCES_PREFIX + modContentKey);
    }

    /**
     * Decodes as UTF-8 and rebuilds the text line by line, so every line, the last included, ends
     * in a single "\n". An empty file gives "", and an IOException part way through returns
     * whatever was read before it.
     */
    @NonNull
    private static String inputStreamToString(InputStream in) {
        InputStreamReader inputStreamReader = new InputStreamReader(in, StandardCharsets.UTF_8);
        BufferedReader reader = new BufferedReader(inputStreamReader);
        StringBuilder fileBuffer = new StringBuilder();

        try {
            String currentLine;
            while ((currentLine = reader.readLine()) != null) {
                fileBuffer.append(currentLine).append("\n");
            }
            reader.close();
        } catch (IOException e) {
            BoxLog.e(TAG, "Fail to read XML file: " + e.getLocalizedMessage());
        }

        return fileBuffer.toString();
    }

    /**
     * Returns null for an empty path, a missing or unreadable file, or a file that cannot be
     * opened; otherwise the full text.
     */
    @Nullable
    public static String getXmlString(String contentXmlPath) {
        if (TextUtils.isEmpty(contentXmlPath)) {
            return null;
        }
        File contentXmlFile = new File(contentXmlPath);
        if (!contentXmlFile.exists() || !contentXmlFile.canRead()) {
            return null;
        }

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(contentXmlFile);
            return inputStreamToString(fis);
        } catch (FileNotFoundException e) {
            BoxLog.e(TAG, "Fail to read XML file: " + e.getLocalizedMessage());
            return null;
        } finally {
            // The stream is closed here even if reading failed, so no file handle is left open.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    BoxLog.e(TAG, "Fail to close File Input Stream: " + e.getLocalizedMessage());
                }
            }
        }
    }
}
