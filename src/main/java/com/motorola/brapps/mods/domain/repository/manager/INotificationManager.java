/*
 * Posts a Notification under an id, dismisses one or all mod-attached notifications, and resolves
 * a channel id from an id and name.
 */
package com.motorola.brapps.mods.domain.repository.manager;

import android.app.Notification;

/**
 * Notifications are shown and dismissed by notification id.
 */
public interface INotificationManager {

    void dismissModAttachedNotifications();

    void showNotification(int notificationId, Notification notification);

    void dismissModAttachedNotification(int notificationId);

    String getNotificationChannelId(String channelId, String channelName);
}
