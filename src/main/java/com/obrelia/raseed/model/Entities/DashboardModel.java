package com.obrelia.raseed.model.Entities;

/**
 * Totals of sale bills, of what was paid on them and of what is still owed.
 */
public class DashboardModel {

    private Double totalSaleBill;
    private Double totalPaid;
    private Double totalRest;

    public Double getTotalSaleBill() {
        return totalSaleBill;
    }

    public Double getTotalPaid() {
        return totalPaid;
    }

    public Double getTotalRest() {
        return totalRest;
    }
}
