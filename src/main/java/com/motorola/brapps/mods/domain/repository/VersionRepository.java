package com.motorola.brapps.mods.domain.repository;

import java.io.File;

/**
 * Gives the version config as a File, not as parsed content.
 */
public interface VersionRepository {

    /**
     * Get version config file.
     */
    File getVersion();
}
