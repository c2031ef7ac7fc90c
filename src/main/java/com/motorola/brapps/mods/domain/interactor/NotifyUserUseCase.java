/*
 * Decides whether and how to show the user a notification for the attached mod. It reads the mod's
 * state from the notification repository and checks attachment history for the mod's product and
 * vendor ids. It then posts either a flavored notification, when the action points to an enabled
 * flavor component, or a plain one. The flavor repository also reports whether an earlier
 * notification was postponed, which picks the action attached to the flavored notification.
 */
package com.motorola.brapps.mods.domain.interactor;

import android.support.annotation.NonNull;

import com.motorola.brapps.mods.ModConstants;
import com.motorola.brapps.mods.domain.model.ILog;
import com.motorola.brapps.mods.domain.repository.AttachmentStatusRepository;
import com.motorola.brapps.mods.domain.repository.FlavorRepository;
import com.motorola.brapps.mods.domain.repository.ModNotificationRepository;
import com.motorola.brapps.mods.domain.repository.manager.IModNotificationManager;
import com.motorola.brapps.mods.domain.repository.manager.IPackageManager;

public class NotifyUserUseCase implements SynchronousUseCaseWithoutParameter {
    private static final String TAG = "NotifyUserUseCase";
    private ModNotificationRepository mModNotificationRepository;
    private IModNotificationManager mModNotificationManager;
    private IPackageManager mPackageManager;
    private AttachmentStatusRepository mAttachmentStatusRepository;
    private FlavorRepository mFlavorRepository;
    private ILog mLog;

    public NotifyUserUseCase(
            @NonNull final ModNotificationRepository modNotificationRepository,
            @NonNull final IModNotificationManager modNotificationManager,
            @NonNull final IPackageManager packageManager,
            @NonNull final AttachmentStatusRepository attachmentStatusRepository,
            @NonNull final FlavorRepository flavorRepository,
            @NonNull final ILog log) {
        mModNotificationRepository = modNotificationRepository;
        mModNotificationManager = modNotificationManager;
        mPackageManager = packageManager;
        mAttachmentStatusRepository = attachmentStatusRepository;
        mFlavorRepository = flavorRepository;
        mLog = log;
    }

    @Override
    public void execute() {
        mLog.d(TAG, "execute");
        // An invalid mod ends the run before any id or content is read.
        if (!mModNotificationRepository.isModValid()) {
            mLog.d(TAG, "Mod is not valid");
            return;
        }

        int pid = mModNotificationRepository.getModPid();
        int vid = mModNotificationRepository.getModVid();

        // Skip when the notification is disabled, not due, invalid, or on the first attachment of this accessory
        if (!mModNotificationRepository.isModNotificationDisabled()
                && mModNotificationRepository.shouldShowNotification()
                && mModNotificationRepository.isContentValid()
                && !mAttachmentStatusRepository.isFirstAttachment(pid, vid)
                && mModNotificationRepository.isNotificationActionValid()) {
            mLog.d(TAG, "Notify for user");

            final String actionData = mModNotificationRepository.getActionData();
            // The component name is looked up before hasFlavor is checked; it is only used when
            // all three conditions below hold.
            final String componentName = mFlavorRepository.getFlavor(actionData);

            // The flavored path needs all three: the action is a mod URI, a flavor exists for its
            // data, and that flavor's component is enabled; otherwise execution falls through to
            // the plain notify below.
            if (mModNotificationRepository.isNotificatonActionModUri()
                    && mFlavorRepository.hasFlavor(actionData)
                    && mPackageManager.isComponentEnabled(componentName)) {
                final String action = getNotificationAction();

                mLog.d(TAG, "notification action: " + action);
                mModNotificationManager.notifyWithFlavor(mModNotificationRepository.getModNotificationInfo(),
                        componentName, action);
                // Returning here keeps the plain notification from being posted as well.
                return;
            }

            mModNotificationManager.notify(mModNotificationRepository.getModNotificationInfo());
        } else {
            mLog.d(TAG, "Don't possible notify for user");
        }
    }

    /**
     * The flavored notification carries the postpone action until the repository reports a
     * postponement; after that it carries the disable action instead.
     */
    private String getNotificationAction() {
        return !mFlavorRepository.isNotificationPostponed() ?
                ModConstants.MOD_POSTPONE_ACTION
                : ModConstants.MOD_DISABLE_ACTION;
    }
}
