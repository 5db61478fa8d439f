/*
 * Wraps one page of account entries with its paging; getCustomerAccountSearchModel stays null
 * until a reply fills it.
 */
package com.obrelia.raseed.model.Api.ApiEntities;

import com.obrelia.raseed.model.Entities.CustomerAccountSearchModel;

/**
 * One page of account entries.
 */
public class ApiCustomerAccountSearchModel extends ApiResponse {

    private CustomerAccountSearchModel customerAccountSearchModel;

    public CustomerAccountSearchModel getCustomerAccountSearchModel() {
        return customerAccountSearchModel;
    }
}
