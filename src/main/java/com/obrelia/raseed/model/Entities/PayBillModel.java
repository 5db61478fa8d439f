package com.obrelia.raseed.model.Entities;

import java.util.Date;

/**
 * A payment: the customer, its date and amount, and the bill it is paid on, if any.
 */
public class PayBillModel {

    private CustomerModel customer;
    private Date date;
    private SaleBillModel saleBill;
    private Double paid;

    public void setCustomer(CustomerModel customer) {
        this.customer = customer;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setSaleBill(SaleBillModel saleBill) {
        this.saleBill = saleBill;
    }

    public void setPaid(Double paid) {
        this.paid = paid;
    }
}
