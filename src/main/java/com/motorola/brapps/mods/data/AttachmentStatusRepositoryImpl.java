/*
 * Tracks whether a mod, identified by product and vendor ids, is attaching for the first time.
 * Each public method turns the id pair into a storage tag with buildTag and passes it to the data
 * source, so all three methods read and write the same entry for a given pair. isFirstAttachment
 * also logs which case was found.
 */
package com.motorola.brapps.mods.data;

import android.support.annotation.NonNull;

import com.motorola.brapps.mods.domain.model.ILog;
import com.motorola.brapps.mods.domain.repository.AttachmentStatusRepository;

public class AttachmentStatusRepositoryImpl implements AttachmentStatusRepository {

    private final String TAG = "AttachmentStatusRepositoryImpl";

    private AttachmentStatusDataSource mAttachmentStatusDataSource;
    private ILog mLog;

    private final String ATTACHMENT_FLAG = "first_attach";
    private final String SEPARATOR = "_";

    public AttachmentStatusRepositoryImpl(@NonNull ILog log,
                                          @NonNull AttachmentStatusDataSource attachmentStatusDataSource) {
        mLog = log;
        mAttachmentStatusDataSource = attachmentStatusDataSource;
    }

    @Override
    public boolean hasFirstAttachmentFlag(int pid, int vid) {

        String tag = buildTag(pid, vid);

        return mAttachmentStatusDataSource.hasAttachmentStatus(tag);
    }

    @Override
    public boolean isFirstAttachment(int pid, int vid) {

        String tag = buildTag(pid, vid);

        // The stored flag itself is the answer; whether an entry exists at all is a separate
        // question answered by hasFirstAttachmentFlag.
        boolean isFirstAttachment = mAttachmentStatusDataSource.getAttachmentStatus(tag);

        if (isFirstAttachment) {
            mLog.d(TAG, "First attachment for MOD = " + "productId: " + pid + ", vendorId: " + vid);
        } else {
            mLog.d(TAG, "Subsequent attachment for MOD = " + "productId: " + pid + ", vendorId: " + vid);
        }

        return isFirstAttachment;
    }

    @Override
    public void updateAttachmentStatus(int pid, int vid, boolean status) {

        String tag = buildTag(pid, vid);

        mAttachmentStatusDataSource.updateAttachmentStatus(tag, status);
    }

    /**
     * Joins the ids and the fixed flag name with underscores, e.g. pid 12 and vid 34 give
     * "12_34_first_attach".
     */
    private String buildTag(int pid, int vid) {
        return new StringBuilder()
                .append(pid)
                .append(SEPARATOR)
                .append(vid)
                .append(SEPARATOR)
                .append(ATTACHMENT_FLAG)
                .toString();
    }
}
