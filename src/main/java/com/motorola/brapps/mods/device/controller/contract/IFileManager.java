package com.motorola.brapps.mods.device.controller.contract;

import java.io.File;

/**
 * Implemented by FileManagerWrapper, which delegates to a FileManager bound to a Context.
 */
public interface IFileManager {
    /**
     * Clean the temporary folder of mod content
     */
    void cleanTempDir();

    /**
     * Gets the temporary folder, where is been downloaded
     * the mod content before install it
     *
     * @return the temporary folder of mod content
     */
    File getTempFolder();
}
