/*
 * Thin layer over the system NotificationManager, which is fetched from the Context on every call
 * rather than kept. Each method does nothing when that service is null. Otherwise it creates
 * high-importance channels, posts notifications by id, and cancels them one at a time or all at
 * once.
 */
package com.motorola.brapps.mods.device.wrapper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.service.notification.StatusBarNotification;
import android.support.annotation.NonNull;

import com.motorola.brapps.mods.domain.model.ILog;
import com.motorola.brapps.mods.domain.repository.manager.INotificationManager;

public class NotificationManagerWrapper implements INotificationManager {
    private static final String TAG = "NotificationManagerWrapper";
    private Context mContext;
    private ILog mLog;

    /**
     * Creates new instance of {@link NotificationManagerWrapper}
     *
     * @param context the context to retrieves Notification Manager
     * @param logger the logger to log messages
     */
    public NotificationManagerWrapper(@NonNull Context context, @NonNull ILog logger) {
        mContext = context;
        mLog = logger;
    }

    @Override
    public void dismissModAttachedNotifications() {
        mLog.d(TAG, "Dismissing mod attached notifications");
        NotificationManager notificationManager = getNotificationManager();

        if (notificationManager != null) {
            StatusBarNotification[] activeNotifications =
                    notificationManager.getActiveNotifications();

            // cancelAll is issued only when at least one notification is active, and it clears
            // every notification this app posted, not only mod ones.
            if (activeNotifications != null && activeNotifications.length > 0) {
                notificationManager.cancelAll();
            }
        }
    }

    @Override
    public void dismissModAttachedNotification(int notificationId) {
        NotificationManager notificationManager = getNotificationManager();

        if (notificationManager != null) {
            mLog.d(TAG, "Dismiss Mod Attached Notification: " + notificationId);
            notificationManager.cancel(notificationId);
        }
    }

    @Override
    public String getNotificationChannelId(String channelId, String channelName) {
        NotificationManager notificationManager = getNotificationManager();

        if (notificationManager != null) {
            // Each call builds the channel with IMPORTANCE_HIGH and submits it, and reusing an
            // existing id does not add a second channel. The value returned is the channelId
            // passed in, or an empty string when no manager is available.
            NotificationChannel channel = new NotificationChannel(channelId,
                    channelName, NotificationManager.IMPORTANCE_HIGH);

            notificationManager.createNotificationChannel(channel);
            return channel.getId();
        }

        return "";
    }

    @Override
    public void showNotification(int notificationId, Notification notification) {
        // A null notification or a missing manager makes this do nothing, and an id already on
        // screen is replaced by the new notification.
        if (notification != null) {
            NotificationManager notificationManager = getNotificationManager();

            if (notificationManager != null) {
                notificationManager.notify(notificationId, notification);
            }
        }
    }

    private NotificationManager getNotificationManager() {
        return (NotificationManager)this.mContext.getSystemService(
                Context.NOTIFICATION_SERVICE);
    }
}
