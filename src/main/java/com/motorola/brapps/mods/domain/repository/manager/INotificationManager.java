package com.motorola.brapps.mods.domain.repository.manager;

import android.app.Notification;

/**
 * Notifications are shown and dismissed per mod pid.
 */
public interface INotificationManager {

    void dismissModAttachedNotifications();

    void showNotification(int pid, Notification notification);

    void dismissModAttachedNotification(int pid);

    String getNotificationChannelId(String packageName, String channelPrefix);
}
