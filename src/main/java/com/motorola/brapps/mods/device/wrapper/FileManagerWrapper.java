/*
 * Adapts a FileManager, built once from the given Context, to the IFileManager contract, and
 * forwards temp-folder cleanup and lookup to that one instance without changing either call.
 */
package com.motorola.brapps.mods.device.wrapper;

import android.content.Context;

import com.motorola.brapps.mods.device.controller.contract.IFileManager;
import com.motorola.brapps.util.FileManager;

import java.io.File;

public class FileManagerWrapper implements IFileManager {
    private FileManager mFileManager;

    public FileManagerWrapper(Context context) {
        mFileManager = new FileManager(context);
    }

    @Override
    public void cleanTempDir() {
        mFileManager.cleanTempDir();
    }

    @Override
    public File getTempFolder() {
        return mFileManager.getTempFolder();
    }
}
