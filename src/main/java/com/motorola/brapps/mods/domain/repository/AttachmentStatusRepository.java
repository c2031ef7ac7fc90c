/*
 * Stores and reads a first-attachment flag keyed by the pid and vid pair.
 */
package com.motorola.brapps.mods.domain.repository;

public interface AttachmentStatusRepository {

    void updateAttachmentStatus(int pid, int vid, boolean isFirstAttachment);

    boolean isFirstAttachment(int pid, int vid);

    boolean hasFirstAttachmentFlag(int pid, int vid);
}
