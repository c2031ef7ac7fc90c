/*
 * Tracks the attachment history of one accessory, keyed by the product and vendor ids given at
 * construction, through a flag stored in the attachment status repository.
 */
package com.motorola.brapps.mods.domain.interactor;

import android.support.annotation.NonNull;

import com.motorola.brapps.mods.domain.model.ILog;
import com.motorola.brapps.mods.domain.repository.AttachmentStatusRepository;

public class RegisterFirstAttachUseCase implements SynchronousUseCaseWithoutParameter {
    private static final String TAG = "RegisterFirstAttachUseCase";
    private ILog mLog;
    private int mVid;
    private int mPid;
    private AttachmentStatusRepository mAttachmentStatusRepository;

    public RegisterFirstAttachUseCase(
        int pid, int vid,
        @NonNull final ILog log,
        @NonNull final AttachmentStatusRepository attachmentStatusRepository) {
        mLog = log;
        mVid = vid;
        mPid = pid;
        mAttachmentStatusRepository = attachmentStatusRepository;
    }

    @Override
    public void execute() {
        // Both reads happen before any write, so the branch is chosen from the stored state as it
        // was on entry.
        boolean hasAttachmentFlag = mAttachmentStatusRepository.hasFirstAttachmentFlag(mPid, mVid);
        boolean isFirstAttachment = mAttachmentStatusRepository.isFirstAttachment(mPid, mVid);
        // Trace over three runs: with no flag yet, first-attachment is stored as true; the next
        // run sees the flag and true, so it stores false; later runs find the flag and false and
        // write nothing.
        if (!hasAttachmentFlag) {
            mLog.d(TAG, "First attachment detected, state saved.");
            mAttachmentStatusRepository.updateAttachmentStatus(mPid, mVid, true);
        } else if (isFirstAttachment) {
            mLog.d(TAG, "Transition from first attachment detected, state saved.");
            mAttachmentStatusRepository.updateAttachmentStatus(mPid, mVid, false);
        } else {
            mLog.d(TAG, "Subsequent attachments detected, state saved.");
        }
    }
}
