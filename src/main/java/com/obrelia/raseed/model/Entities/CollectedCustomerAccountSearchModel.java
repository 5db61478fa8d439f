/*
 * Pairs one page of collected rows with a PagingModel whose total page count tells the caller
 * whether more pages remain.
 */
package com.obrelia.raseed.model.Entities;

import java.util.List;

/**
 * One page of the collected report.
 */
public class CollectedCustomerAccountSearchModel {

    private List<CollectedCustomerAccountModel> collectedCustomerAccountModels;
    private PagingModel pagingModel;

    public List<CollectedCustomerAccountModel> getCollectedCustomerAccountModels() {
        return collectedCustomerAccountModels;
    }

    public PagingModel getPagingModel() {
        return pagingModel;
    }
}
