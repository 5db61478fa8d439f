/*
 * Wraps one page of the collected report, its rows with their paging, under the reply codes
 * ApiResponse adds; the getter is null when no page came.
 */
package com.obrelia.raseed.model.Api.ApiEntities;

import com.obrelia.raseed.model.Entities.CollectedCustomerAccountSearchModel;

/**
 * One page of the collected report.
 */
public class ApiCollectedCustomerAccountSearchModel extends ApiResponse {

    private CollectedCustomerAccountSearchModel collectedCustomerAccountSearchModel;

    public CollectedCustomerAccountSearchModel getCollectedCustomerAccountSearchModel() {
        return collectedCustomerAccountSearchModel;
    }
}
