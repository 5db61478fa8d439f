/*
 * Holds the dashboard totals a reply brings; getBody is null when none came.
 */
package com.obrelia.raseed.model.Api.ApiEntities;

import com.obrelia.raseed.model.Entities.DashboardModel;

/**
 * The totals of the dashboard.
 */
public class ApiDashboardResponse extends ApiResponse {

    private DashboardModel body;

    public DashboardModel getBody() {
        return body;
    }
}
