/*
 * Name, version and path for a unit of content that can be updated.
 */
package com.motorola.brapps.model;

public interface UpdatableContent {
    public String getName();

    public String getVersion();

    public String getPath();
}
