package com.motorola.brapps.mods;

import android.content.Context;
import android.text.TextUtils;

import com.motorola.brapps.util.BoxLog;
import com.motorola.brapps.util.Utils;

import java.io.File;
import java.util.Set;

public class ModContentValidator {

    private static final String TAG = "ModContentValidator";

    private ModContentValidator() {
        // not called
    }

    /**
     * Verify if a ModContent is valid.
     * To be valid a ModContent must have:
     * - A valid parent directory;
     * - An xml with the same conventional name of parent directory;
     * - Resources directory with the same conventional name of parent directory, and all images used inside the xml
     * file.
     *
     * @param context     Set the valid context
     * @param contentDir  Set the location for the parent directory of Content and Image folders
     * @param contentName Set the content name
     */
    public static boolean validateContent(Context context, File contentDir, String contentName) {
        if (context == null) {
            BoxLog.e(TAG, "Invalid context!");
            return false;
        }

        if (contentDir == null) {
            BoxLog.e(TAG, "Directory is null!");
            return false;
        }

        if (!contentDir.exists()) {
            BoxLog.e(TAG, "Directory doesn't exist!");
            return false;
        }

        if (TextUtils.isEmpty(contentName)) {
            BoxLog.e(TAG, "Mod content name is null or empty!");
            return false;
        }

        // The directory's own name must equal contentName exactly, so content "foo" has to sit in
        // a directory named "foo". The empty-name check above keeps an empty name from reaching
        // this comparison.
        if (!contentDir.isDirectory() || !contentDir.getName().equals(contentName)) {
            BoxLog.e(TAG, "Directory is not a directory or has an invalid name!");
            return false;
        }

        // Expected layout is <contentDir>/resources_<name>/<name>.xml, with images in
        // <contentDir>/resources_<name>/drawable.
        File resourceDir = getResourceDir(contentDir, contentName);
        if (resourceDir == null) {
            return false;
        }

        // Null here covers three cases: no XML matched the filter, more than one matched, or the
        // single match is unreadable or wrongly named.
        File modXml = validateModContentDirectory(context, resourceDir, contentName);
        if (modXml == null) {
            BoxLog.e(TAG, "Directory is invalid or it doesn't have one, and only one XML file!");
            return false;
        }

        String modXmlString = ModDownloadedResources.getXmlString(modXml.getPath());
        if (modXmlString == null) {
            BoxLog.e(TAG, "Fail to convert XML to String!");
            return false;
        }

        XmlModContentParser xmlModContentParser = new XmlModContentParser(modXmlString);
        ModContent content = xmlModContentParser.parse();
        if (content == null) {
            BoxLog.e(TAG, "Empty, bad formatted, or invalid XML content: " + modXml.getName());
            return false;
        }

        boolean isContentValid = validateImages(content, resourceDir);
        if (!isContentValid) {
            BoxLog.e(TAG, "Invalid image directory or invalid images!");
        } else {
            BoxLog.d(TAG, "Content is valid!");
        }
        return (isContentValid);
    }

    /**
     * The drawable directory must hold exactly one entry per distinct image path in the XML, and
     * each path must pass Utils.checkImage. A stray extra file fails validation even when every
     * referenced image is present.
     */
    private static boolean validateImages(ModContent contentModel, File resourceDir) {
        File imagesDir = new File(resourceDir, ModDownloadedResources.DRAWABLE_DIR);
        if (!imagesDir.exists() || !imagesDir.isDirectory() || !imagesDir.canRead()) {
            BoxLog.e(TAG, "Drawable Directory is invalid.");
            return false;
        }

        // listFiles() returns null on an I/O error or when the path is not a directory. That case
        // is rejected just below.
        File[] imageFiles = imagesDir.listFiles();
        Set<String> imagePaths = contentModel.getImagePaths();

        if (imageFiles == null || imagePaths == null) {
            BoxLog.e(TAG, "Drawable or Image Ids is null");
            return false;
        }

        // Counts every entry in the directory, subdirectories included. For example, 3 entries
        // against 2 image paths returns false.
        if (imageFiles.length != imagePaths.size()) {
            BoxLog.e(TAG, "Difference on files[" + imageFiles.length + "] and paths[" + imagePaths.size() + "]");
            return false;
        }

        for (String imageId : imagePaths) {
            if (!Utils.checkImage(imagesDir, imageId)) {
                BoxLog.e(TAG, "Invalid image found: " + imageId);
                return false;
            }
        }

        return true;
    }

    /**
     * The filter may match several files. Exactly one must match, and it must be named <name>.xml,
     * for example "foo.xml" for content "foo".
     */
    private static File validateModContentDirectory(Context context, File resourceDir, String contentName) {
        File[] xmlFiles = resourceDir.listFiles(Utils.getXmlFileFilter(context, contentName));

        if (xmlFiles == null || xmlFiles.length <= 0) {
            BoxLog.d(TAG, "None XML file found!");
            return null;
        } else if (xmlFiles.length != 1) {
            BoxLog.d(TAG, "More than one XML file available!");
            return null;
        }

        File contentXml = xmlFiles[0];
        String expectedName = contentName + ModDownloadedResources.XML_EXTENSION;
        if (!Utils.isFileReadable(contentXml) || !contentXml.getName().equals(expectedName)) {
            BoxLog.d(TAG, "Invalid XML file!");
            return null;
        }
        return contentXml;
    }

    /**
     * Return the Mod Content directory inside the Content directory.
     *
     * @param contentDir Direct to Content directory
     * @param contentName Content name to be used in the directory name
     * @return The Mod Content directory if available, or null if not found
     */
    private static File getResourceDir(File contentDir, String contentName) {
        // This is the same "resources_" prefix ModDownloadedResources uses, so validated content
        // sits where it is later loaded from.
        String resourceName = ModConstants.RESOURCES_PREFIX + contentName;
        File resourceDir = new File(contentDir, resourceName);
        if (resourceDir.exists() && resourceDir.isDirectory() && resourceDir.canRead()) {
            return resourceDir;
        }

        BoxLog.e(TAG, "Invalid Mod Content Resources directory!");
        return null;
    }
}
