package com.obrelia.raseed.model.Entities;

import java.io.Serializable;

/**
 * A customer of the seller. totalDebit and totalCredit are filled only by the customers report.
 */
public class CustomerModel implements Serializable {

    private Integer id;
    private String name;
    private Double totalDebit;
    private Double totalCredit;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Double getTotalDebit() {
        return totalDebit;
    }

    public Double getTotalCredit() {
        return totalCredit;
    }
}
