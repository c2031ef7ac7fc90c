/*
 * Turns ModNotificationInfo into posted system notifications. Each call takes the mod resources
 * from the info and registers the notification channel through the NotificationManagerWrapper
 * created in the constructor. It then builds a ModAttachedNotification, or a
 * ModAttachedNotificationWithFlavor when a flavor and action are given, and posts it under the
 * info's notification id. Posting again with an id that is already shown replaces that
 * notification instead of adding another.
 */
package com.motorola.brapps.mods.device.wrapper;

import android.app.Notification;
import android.content.Context;
import android.support.annotation.NonNull;

import com.motorola.brapps.mods.ModAttachedNotification;
import com.motorola.brapps.mods.ModAttachedNotificationWithFlavor;
import com.motorola.brapps.mods.ModResources;
import com.motorola.brapps.mods.domain.model.ILog;
import com.motorola.brapps.mods.domain.model.ModNotificationInfo;
import com.motorola.brapps.mods.domain.repository.manager.IModNotificationManager;

public class ModNotificationManagerWrapper implements IModNotificationManager {
    private static final String TAG = "ModNotificationManagerWrapper";
    private Context mContext;
    private ILog mLog;
    private NotificationManagerWrapper mNotificationManagerWrapper;

    /**
     * Creates new instance of {@link ModNotificationManagerWrapper}
     *
     * @param context the context to retrieves Notification Manager
     * @param logger the logger to log messages
     */
    public ModNotificationManagerWrapper(@NonNull Context context, @NonNull ILog logger) {
        mContext = context;
        mLog = logger;
        mNotificationManagerWrapper = new NotificationManagerWrapper(mContext, mLog);
    }

    @Override
    public void notify(ModNotificationInfo modNotificationInfo) {
        // A null info is dropped without any log, while a null ModResources is only logged at
        // debug level; in neither case is anything posted.
        if (modNotificationInfo != null) {
            ModResources modResources = modNotificationInfo.getModResources();

            if (modResources != null) {
                showModAttachNotification(modNotificationInfo, modResources);
            } else {
                mLog.d(TAG, "Mod Resources is null");
            }
        }
    }

    @Override
    public void notifyWithFlavor(ModNotificationInfo modNotificationInfo, String flavor, String action) {
        // Same path as notify, except that flavor and action are handed unchanged to
        // ModAttachedNotificationWithFlavor.
        if (modNotificationInfo != null) {
            ModResources modResources = modNotificationInfo.getModResources();

            if (modResources != null) {
                showModAttachNotificationWithFlavor(modNotificationInfo, modResources, flavor, action);
            } else {
                mLog.d(TAG, "Mod Resources is null");
            }
        }
    }

    private void showModAttachNotificationWithFlavor(ModNotificationInfo modNotificationInfo, ModResources modResources, String flavor, String action) {
        if (mNotificationManagerWrapper != null) {
            int notificationId = modNotificationInfo.getNotificationId();
            // The channel is registered before the notification is built, so the channel id placed
            // in the notification already exists when it is posted.
            String notificationChannelId = buildNotificationChannelId(modNotificationInfo, notificationId);
            Notification notification = buildNotificationWithFlavor(modNotificationInfo, modResources, notificationChannelId, notificationId, flavor, action);

            // The notification id doubles as the key that
            // NotificationManagerWrapper.dismissModAttachedNotification later cancels by.
            mNotificationManagerWrapper.showNotification(notificationId, notification);
        } else {
            mLog.e(TAG, "Notification Manager or Notification channel is null!");
        }
    }

    private void showModAttachNotification(ModNotificationInfo modNotificationInfo, ModResources modResources) {
        if (mNotificationManagerWrapper != null) {
            int notificationId = modNotificationInfo.getNotificationId();
            // As in the flavored path, the channel is created first and its returned id is then
            // placed into the notification.
            String notificationChannelId = buildNotificationChannelId(modNotificationInfo, notificationId);
            Notification notification = buildNotification(modNotificationInfo, modResources, notificationChannelId, notificationId);

            mNotificationManagerWrapper.showNotification(notificationId, notification);
        } else {
            mLog.e(TAG, "Notification Manager or Notification channel is null!");
        }
    }

    /**
     * Creates or reuses the channel named by the info and returns its id. The wrapper returns an
     * empty string when the system NotificationManager is unavailable, and that empty id is then
     * used to build the notification.
     */
    private String buildNotificationChannelId(ModNotificationInfo notificationInfo, int id) {
        String channelId = mNotificationManagerWrapper.getNotificationChannelId(notificationInfo.getNotificationChannelId(),
                notificationInfo.getNotificationChannelName());

        mLog.d(TAG, "Notification id: " + id + " on channel id: " + channelId);
        return channelId;
    }

    private Notification buildNotification(ModNotificationInfo modNotificationInfo, ModResources modResources,
                                         String channelId, int id) {
        // The same id used to post the notification is passed to ModAttachedNotification, together
        // with the carrier info and resources; mContext is needed to build it.
        ModAttachedNotification modAttachedNotification = new ModAttachedNotification(
                modNotificationInfo.getModCarrierInfo(), modResources, id, channelId);

        return modAttachedNotification.build(mContext);
    }

    private Notification buildNotificationWithFlavor(ModNotificationInfo modNotificationInfo, ModResources modResources, String channelId, int id, String flavor, String action) {
        // Flavored counterpart of buildNotification; flavor and action are forwarded without any
        // checks.
        ModAttachedNotificationWithFlavor modAttachedNotificationWithFlavor = new ModAttachedNotificationWithFlavor(
                modNotificationInfo.getModCarrierInfo(), modResources, id, channelId, flavor, action);

        return modAttachedNotificationWithFlavor.build(mContext);
    }
}
