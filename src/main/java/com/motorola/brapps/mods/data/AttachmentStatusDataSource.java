/*
 * Declares storage for boolean attachment flags kept per string tag, with presence checked
 * separately from reading.
 */
package com.motorola.brapps.mods.data;

public interface AttachmentStatusDataSource {
    boolean hasAttachmentStatus(String tag);
    void updateAttachmentStatus(String tag, boolean status);
    boolean getAttachmentStatus(String tag);
}
