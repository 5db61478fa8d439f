package com.obrelia.raseed.model.Entities;

/**
 * A customer with the balance it ends on.
 */
public class ReportModel {

    private CustomerModel customer;
    private Double endBalance;

    public CustomerModel getCustomer() {
        return customer;
    }

    public Double getEndBalance() {
        return endBalance;
    }
}
