/*
 * One row of the collected report: debit and credit amounts with their date, each boxed so a
 * missing value reads as null.
 */
package com.obrelia.raseed.model.Entities;

import java.util.Date;

/**
 * One row of the collected report.
 */
public class CollectedCustomerAccountModel {

    private Double debit;
    private Double credit;
    private Date date;

    public Double getDebit() {
        return debit;
    }

    public Double getCredit() {
        return credit;
    }

    public Date getDate() {
        return date;
    }
}
