/*
 * Pairs one page of customers, with their debit and credit totals, with a PagingModel giving the
 * page count.
 */
package com.obrelia.raseed.model.Entities;

import java.util.List;

/**
 * One page of customers with their totals.
 */
public class CustomerPagingModel {

    private List<CustomerModel> customerModels;
    private PagingModel pagingModel;

    public List<CustomerModel> getCustomerModels() {
        return customerModels;
    }

    public PagingModel getPagingModel() {
        return pagingModel;
    }
}
