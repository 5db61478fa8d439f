package com.obrelia.raseed.model.Api.ApiEntities;

import com.obrelia.raseed.model.Entities.CustomerPagingModel;

/**
 * One page of customers with their totals.
 */
public class ApiCustomerSearchResponse extends ApiResponse {

    private CustomerPagingModel customerPagingModel;

    public CustomerPagingModel getCustomerPagingModel() {
        return customerPagingModel;
    }
}
