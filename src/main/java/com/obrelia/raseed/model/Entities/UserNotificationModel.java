package com.obrelia.raseed.model.Entities;

/**
 * A notification addressed to the user.
 */
public class UserNotificationModel {

    private NotificationModel notification;

    public NotificationModel getNotification() {
        return notification;
    }
}
