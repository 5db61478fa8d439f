/*
 * Holds the user's notifications from a reply; each entry wraps a NotificationModel that carries
 * the text.
 */
package com.obrelia.raseed.model.Api.ApiEntities;

import com.obrelia.raseed.model.Entities.UserNotificationModel;

import java.util.List;

/**
 * The user's unread notifications.
 */
public class UserNotificationResponse extends ApiResponse {

    private List<UserNotificationModel> body;

    public List<UserNotificationModel> getBody() {
        return body;
    }
}
