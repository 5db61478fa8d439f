/*
 * Holds the filters and page of a sale bill search as set-only, boxed fields, so any filter left
 * unset stays null.
 */
package com.obrelia.raseed.model.Entities;

import java.util.Date;

/**
 * Filter and page of a sale bill search.
 */
public class SearchModel {

    /**
     * A boxed Boolean, so it has three states: true, false, or null when not set.
     */
    private Boolean haveRest;
    private Integer billNumber;
    /**
     * fromDate and toDate are stored as given; nothing here checks their order.
     */
    private Date fromDate;
    private Date toDate;
    private Integer pageSize;
    private Integer pageNumber;

    public void setHaveRest(Boolean haveRest) {
        this.haveRest = haveRest;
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
