/*
 * Pairs one page of account entries with a PagingModel giving the total number of pages; either
 * getter is null if the reply lacked it.
 */
package com.obrelia.raseed.model.Entities;

import java.util.List;

/**
 * One page of account entries.
 */
public class CustomerAccountSearchModel {

    private List<CustomerAccountModel> customerAccountModels;
    private PagingModel pagingModel;

    public List<CustomerAccountModel> getCustomerAccountModels() {
        return customerAccountModels;
    }

    public PagingModel getPagingModel() {
        return pagingModel;
    }
}
