package com.obrelia.raseed.model.Entities;

/**
 * How many pages a search has in all.
 */
public class PagingModel {

    private int totalPages;

    public int getTotalPages() {
        return totalPages;
    }
}
