/*
 * Copies, deletes and creates files and folders, with named folders placed under the app's files
 * directory. Failures are reported as false or null rather than exceptions, except in createFile.
 * The folder getters create their folder on demand and return null when the path cannot be made a
 * directory. Deletion recurses through delete and deleteDir, and copyDir recurses through itself
 * and copy.
 */
package com.motorola.brapps.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * FileManager is a helper class for data control, file manipulation and file creation.
 * Files are created under the application's files directory.
 */

public class FileManager {

    private static final String SEPARATOR = "_";
    public static final String TEMP_FOLDER_PATH = "temp";

    /**
     * Used only for getFilesDir when building folder paths.
     */
    private Context mContext;

    public FileManager(Context context) {
        mContext = context;
    }

    public boolean copyFile(File source, File destination) {
        return copy(source, destination);
    }

    public boolean deleteFile(File source) {
        return delete(source);
    }

    public boolean copyDir(File sourceLocation, File targetLocation) {
        // The target is created first, so a null source still leaves an empty target folder and
        // returns false.
        if (!createDir(targetLocation)) {
            return false;
        }
        boolean isSuccessful = false;

        if (sourceLocation != null) {
            isSuccessful = true;
            final File[] dirChildren = sourceLocation.listFiles();
            if (dirChildren != null) {
                // Once one child fails, isSuccessful stays false and the short-circuit skips
                // copying every later child, while the loop still runs to the end. An empty source
                // folder returns true.
                for (File element : dirChildren) {
                    if (element.isDirectory() ?
                            isSuccessful && copyDir(element, new File(targetLocation, element.getName())) :
                            isSuccessful && copy(element, new File(targetLocation, element.getName()))) {
                        isSuccessful = true;
                    } else {
                        isSuccessful = false;
                    }
                }
            }
        }
        return isSuccessful;
    }

    public boolean deleteDir(File sourceLocation) {
        return delete(sourceLocation);
    }

    public File getTempFolder(){
        return getTempFolder(null);
    }

    public File getTempFolder(String carrierName) {
        // E.g. carrier "abc" gives files/temp_abc; no carrier gives files/temp.
        final String folderName = (!TextUtils.isEmpty(carrierName)) ?
                TEMP_FOLDER_PATH + SEPARATOR + carrierName :
                TEMP_FOLDER_PATH;
        File folder = new File(mContext.getFilesDir(), folderName);
        // A folder just created is returned. Otherwise it is returned only if the path is already
        // a directory, and a plain file there gives null.
        if (!folder.exists() && folder.mkdirs()) {
            return folder;
        }
        return (folder.isDirectory()) ? folder : null;
    }

    public boolean cleanTempDir() {
        return cleanTempDir(null);
    }

    public boolean cleanTempDir(String carrierName) {
        // getTempFolder creates the folder if it is missing, and it is then deleted. A null folder
        // counts as deleted.
        return delete(getTempFolder(carrierName));
    }

    public File getContentFolder(String folderName) {
        File folder = new File(mContext.getFilesDir(), folderName);
        if (!folder.exists() && folder.mkdirs()) {
            return folder;
        }
        return (folder.isDirectory()) ? folder : null;
    }

    public File getCarrierContentFolder(String carrierName) {
        File folder = new File(mContext.getFilesDir(), carrierName);
        if (!folder.exists() && folder.mkdirs()) {
            return folder;
        }
        return (folder.isDirectory()) ? folder : null;
    }

    public File getContentFolder(String folderName, String subFolderName) {
        // E.g. ("content", "abc") gives files/content_abc; a null subfolder name gives
        // "content_null".
        File folder = new File(mContext.getFilesDir(), folderName+ SEPARATOR + subFolderName);
        if (!folder.exists() && folder.mkdirs()) {
            return folder;
        }
        return (folder.isDirectory()) ? folder : null;
    }

    /**
     * Children are deleted depth-first and their failures are ignored. If any child remains, the
     * parent's own delete fails and the method returns false. A null location returns true.
     */
    private boolean delete(File sourceLocation) {

        if (sourceLocation != null) {
            if (sourceLocation.isDirectory()) {
                final File[] dirChildren = sourceLocation.listFiles();
                if (dirChildren != null) {
                    for (File element : dirChildren) {
                        if (element != null) {
                            deleteDir(element);
                        }
                    }
                }
            }
            if (!sourceLocation.delete()) {
                return false;
            }
        }
        return true;
    }

    public boolean copy(File src, File dst) {
        FileInputStream is = null;
        FileOutputStream out = null;

        try {
            is = new FileInputStream(src);
            // FileOutputStream truncates an existing destination, so it is overwritten.
            out = new FileOutputStream(dst);

            FileChannel inFile = is.getChannel();
            FileChannel outFile = out.getChannel();

            // One transferTo call copies from position 0 for the source's size.
            inFile.transferTo(0, inFile.size(), outFile);
        } catch (Throwable e) {
            try {
                if (is != null) {
                    is.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException ignored) {
                // Copy already failed, closing errors are irrelevant
            }
            return false;
        }

        try {
            // On success both streams are closed, and a close failure turns the result into false.
            is.close();
            out.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public boolean createDir(String folder) {
        return createDir(new File(folder));
    }

    public boolean createDir(File folder) {
        boolean fileExists = false;
        // An existing directory counts as success. Otherwise mkdirs runs, and it fails when the
        // path exists as a plain file.
        if (folder.isDirectory() && folder.exists()) {
            fileExists = true;
        } else {
           fileExists = folder.mkdirs();
        }

        return fileExists;
    }

    public File createFile(String stringFile) throws IOException {
        File file = new File(stringFile);
        final String parentFolder = file.getParent();
        // Parsed as (createDir && exists) || createNewFile. An existing file with a usable parent
        // is returned as it is, otherwise an empty file is created. If createNewFile reports
        // false, the IOException is thrown.
        boolean isFileCreated = createDir(new File(parentFolder)) && file.exists()
                || file.createNewFile();

        if (!isFileCreated) {
            throw new IOException("No file created!");
        }
        return file;
    }
}
