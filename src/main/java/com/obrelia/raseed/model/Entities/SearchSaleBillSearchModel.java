/*
 * Pairs one page of sale bills, kept in collectedSaleBillModels, with a PagingModel giving the
 * page count.
 */
package com.obrelia.raseed.model.Entities;

import java.util.List;

/**
 * One page of sale bills.
 */
public class SearchSaleBillSearchModel {

    private List<SaleBillModel> collectedSaleBillModels;
    private PagingModel pagingModel;

    public List<SaleBillModel> getCollectedSaleBillModels() {
        return collectedSaleBillModels;
    }

    public PagingModel getPagingModel() {
        return pagingModel;
    }
}
