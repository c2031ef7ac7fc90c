package com.motorola.container40.controller;

import android.content.Context;

import com.motorola.container40.database.FileBufferTable;
import com.motorola.container40.database.FileTable;
import com.motorola.container40.model.FileContent;

import java.util.List;

/**
 * Class to control files and content of each file in database.
 */

public class ControllerDatabase {

    /**
     * FileTable is the live set. FileBufferTable is a staging copy that copyRowsToBufferTable
     * refreshes from it and releaseNewsResources copies back into it.
     */
    private FileTable mFileTable;
    private FileBufferTable mFileBufferTable;

    /**
     * Constructor that should receive a {@link Context}
     */
    public ControllerDatabase(Context context) {
        mFileTable = new FileTable(context);
        mFileBufferTable = new FileBufferTable(context);
    }

    /**
     * Add file.
     *
     * @param file is a FileContent
     */
    public void addFile(FileContent file) {
        mFileTable.addContent(file);
    }

    /**
     * Delete file of the table.
     *
     * @param file is a FileContent
     */
    public void deleteFile(FileContent file) {
        mFileTable.removeContent(file);
    }

    /**
     * Get all files in the table.
     *
     * @return a {@link java.util.List} of {@link FileContent}, each one is a file's content
     */
    public List<FileContent> getAllFiles() {
        return mFileTable.getContents();
    }

    /**
     * Verify if the content is at database (if its relative path it is equal to a row's column).
     *
     * @param file is file data to compare, must at least has values at fields mRelativePath and
     *             mType
     * @return the file, null otherwise.
     */
    public FileContent getFileByRelativePath(FileContent file) {

        return mFileTable.getContent(file);
    }

    /**
     * Change data at FileTable by the data of FileBufferTable For FileBufferTable doesn't have any
     * row.
     */
    public void releaseNewsResources() {

        // The buffer is read before the table is cleared; the table is then replaced row by row
        // with the buffer rows. The buffer is left as it is, and an empty buffer leaves the table
        // empty.
        List<FileContent> files = mFileBufferTable.getContents();
        mFileTable.clearTable();

        for (int count = 0; count < files.size(); count++) {
            mFileTable.addContent(files.get(count));
        }
    }

    /**
     * Copy all rows of FileTable to FileBufferTable.
     */
    public void copyRowsToBufferTable() {

        // Inverse of releaseNewsResources: the buffer is cleared and refilled from the live table.
        List<FileContent> files = mFileTable.getContents();
        mFileBufferTable.clearTable();

        for (int count = 0; count < files.size(); count++) {
            mFileBufferTable.addContent(files.get(count));
        }
    }

    /**
     * Add file in the File Buffer Table.
     *
     * @param file is a FileContent
     */
    public void addFileBuffer(FileContent file) {

        // Lookup uses the same matching as getFileByRelativePath, so the buffer keeps at most one
        // row per path and the newest row wins.
        FileContent fileBuffer = mFileBufferTable.getContent(file);

        // If a row already had that path, it must be removed to be added after.
        if (fileBuffer != null) {
            mFileBufferTable.removeContent(fileBuffer);
        }
        mFileBufferTable.addContent(file);
    }

}
