/*
 * Carries the filters and page of an account entries search. Every field is boxed, so any filter
 * left unset stays null. Only the customer can be read back; the others are set-only.
 */
package com.obrelia.raseed.model.Entities;

import java.util.Date;

/**
 * Filter and page of an account entries search.
 */
public class CustomerAccountRequestSearchModel {

    private CustomerModel customerModel;
    private Boolean orderDesc;
    private Integer billNumber;
    private Date fromDate;
    private Date toDate;
    /**
     * pageSize and pageNumber together pick one page; neither is checked here, so zero or negative
     * values pass through as given.
     */
    private Integer pageSize;
    private Integer pageNumber;

    public CustomerModel getCustomerModel() {
        return customerModel;
    }

    public void setCustomerModel(CustomerModel customerModel) {
        this.customerModel = customerModel;
    }

    public void setOrderDesc(Boolean orderDesc) {
        this.orderDesc = orderDesc;
    }

    public void setBillNumber(Integer billNumber) {
        this.billNumber = billNumber;
    }

    public void setFromDate(Date fromDate) {
        this.fromDate = fromDate;
    }

    public void setToDate(Date toDate) {
        this.toDate = toDate;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public void setPageNumber(Integer pageNumber) {
        this.pageNumber = pageNumber;
    }
}
