/*
 * Holds only the page size and page number of the customers report request; both are set-only and
 * stay null unless set.
 */
package com.obrelia.raseed.model.Entities;

/**
 * Page of the customers report.
 */
public class CustomerEndBalanceRequestSearchModel {

    private Integer pageSize;
    private Integer pageNumber;

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public void setPageNumber(Integer pageNumber) {
        this.pageNumber = pageNumber;
    }
}
