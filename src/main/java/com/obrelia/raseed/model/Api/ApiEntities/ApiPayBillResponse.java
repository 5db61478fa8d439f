package com.obrelia.raseed.model.Api.ApiEntities;

import com.obrelia.raseed.model.Entities.CustomerAccountModel;

/**
 * Reply to a payment: the account entry it made.
 */
public class ApiPayBillResponse extends ApiResponse {

    private CustomerAccountModel customerAccountModel;

    public CustomerAccountModel getCustomerAccountModel() {
        return customerAccountModel;
    }
}
