package com.obrelia.raseed.model.Entities;

import java.util.Date;

/**
 * One entry of a customer's account: a debit (a sale) or a credit (a payment), with the balance
 * after it. saleBill is set when the entry belongs to a bill.
 */
public class CustomerAccountModel {

    private Integer id;
    private CustomerModel customer;
    private SaleBillModel saleBill;
    private Double debit;
    private Double credit;
    private Double endBalance;
    private Date creationDate;

    public Integer getId() {
        return id;
    }

    public CustomerModel getCustomer() {
        return customer;
    }

    public SaleBillModel getSaleBill() {
        return saleBill;
    }

    public Double getDebit() {
        return debit;
    }

    public Double getCredit() {
        return credit;
    }

    public Double getEndBalance() {
        return endBalance;
    }

    public Date getCreationDate() {
        return creationDate;
    }
}
