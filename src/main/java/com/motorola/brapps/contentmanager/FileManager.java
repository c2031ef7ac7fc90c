/*
 * File helpers over the app's internal files directory and plain paths. They cover recursive
 * delete, channel copy of files and directory trees, directory and file creation, and
 * lookup-or-create of named folders. Folder paths are filesDir/name, filesDir/prefix_name,
 * filesDir/temp and filesDir/temp_name. Most methods report failure by returning false or null;
 * createFile throws instead.
 */
package com.motorola.brapps.contentmanager;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class FileManager {

    private static final String SEPARATOR = "_";
    public static final String TEMP_FOLDER_PATH = "temp";
    private Context mContext;

    public FileManager(Context context) {
        mContext = context;
    }

    /**
     * Children are deleted first through deleteDir, which calls back into delete, because
     * File.delete fails on a non-empty directory. Child results are ignored, so any child left
     * behind shows up only as a false result for the top file. Null counts as success.
     */
    private boolean delete(File file) {
        if (file != null) {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null) {
                    for (File f : files) {
                        if (f != null) {
                            deleteDir(f);
                        }
                    }
                }
            }

            return file.delete();
        }

        return true;
    }

    public boolean cleanTempDir(String contentPath) {
        // getTempFolder creates the folder when absent, so this may create and then delete it; a
        // null folder from getTempFolder gives true.
        File tempDir = getTempFolder(contentPath);
        return delete(tempDir);
    }

    public boolean copy(File inputFile, File outputFile) {
        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        boolean copied;

        try {
            inputStream = new FileInputStream(inputFile);
            outputStream = new FileOutputStream(outputFile);
            FileChannel in = inputStream.getChannel();
            FileChannel out = outputStream.getChannel();
            // Copies straight between the two channels, from offset 0 for the input's size.
            in.transferTo(0, in.size(), out);

            copied = true;
        } catch (Throwable e) {
            copied = false;
        }

        // A failure while closing the streams also counts as a failed copy
        try {
            if (inputStream != null) {
                inputStream.close();
            }
            if (outputStream != null) {
                outputStream.close();
            }
        } catch (IOException e) {
            return false;
        }

        return copied;
    }

    public boolean copyDir(File inputDir, File outputDir) {

        // The output directory is made first; if that fails or inputDir is null, nothing is copied
        // and false is returned.
        boolean success = createDir(outputDir);

        if (inputDir != null && success) {
            File[] files = inputDir.listFiles();
            if (files != null) {
                // After the first failed entry, success stays false and the remaining entries are
                // skipped, so the tree may be partly copied. Subdirectories recurse under the same
                // rules.
                for (File f : files) {
                    if (f.isDirectory()) {
                        if (success) {
                            success = copyDir(f, new File(outputDir, f.getName()));
                        } else {
                            success = false;
                        }
                    } else if (success) {
                        success = copy(f, new File(outputDir, f.getName()));
                    } else {
                        success = false;
                    }
                }
            }
            return success;
        }

        return false;
    }

    public boolean copyFile(File inputFile, File outputFile) {
        return copy(inputFile, outputFile);
    }

    public boolean createDir(File file) {
        // True for an existing directory. If a plain file sits at the path, mkdirs fails and the
        // result is false.
        return (file.isDirectory() && file.exists()) || file.mkdirs();
    }

    public boolean createDir(String applicationPath) {
        return createDir(new File(applicationPath));
    }

    public File createFile(String path) throws IOException {
        File f = new File(path);

        String folder = f.getParent();
        File dir = new File(folder);

        // An existing file under a usable parent is returned as is; otherwise createNewFile is
        // tried, and false from it ends in IOException.
        boolean result = (createDir(dir) && f.exists());

        result = !result ? f.createNewFile() : result;

        if (result) {
            return f;
        } else {
            throw new IOException("No file created!");
        }
    }

    public boolean deleteDir(File dir) {
        return delete(dir);
    }

    public boolean deleteFile(File file) {
        return delete(file);
    }

    public File getCarrierContentFolder(String carrierId) {
        // Returns the folder when it was just made or already is a directory. It returns null when
        // a plain file holds the name or mkdirs fails.
        File contentPath = new File(mContext.getFilesDir(), carrierId);

        if (!contentPath.exists() && contentPath.mkdirs()) {
            return contentPath;
        }

        return (contentPath.isDirectory() ? contentPath : null);
    }

    public File getContentFolder(String applicationPath) {
        File contentPath = new File(mContext.getFilesDir(), applicationPath);

        if (!contentPath.exists() && contentPath.mkdirs()) {
            return contentPath;
        }

        return (contentPath.isDirectory() ? contentPath : null);
    }

    public File getContentFolder(String prefix, String applicationPath) {
        // For example, prefix "a" and path "b" give filesDir/a_b, with the same null rules as the
        // single-name form.
        File contentPath = new File(mContext.getFilesDir(), prefix + SEPARATOR + applicationPath);

        if (!contentPath.exists() && contentPath.mkdirs()) {
            return contentPath;
        }

        return (contentPath.isDirectory() ? contentPath : null);
    }

    public File getTempFolder(String contentPath) {
        // For example, "x" gives filesDir/temp_x, while null or empty gives filesDir/temp.
        String path = !TextUtils.isEmpty(contentPath) ? (TEMP_FOLDER_PATH + SEPARATOR + contentPath) : TEMP_FOLDER_PATH;
        File tempPath = new File(mContext.getFilesDir(), path);

        if (!tempPath.exists() && tempPath.mkdirs()) {
            return tempPath;
        }

        return (tempPath.isDirectory() ? tempPath : null);
    }
}
