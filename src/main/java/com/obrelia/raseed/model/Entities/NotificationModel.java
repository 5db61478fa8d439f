package com.obrelia.raseed.model.Entities;

/**
 * The text of a notification.
 */
public class NotificationModel {

    private String body;

    public String getBody() {
        return body;
    }
}
