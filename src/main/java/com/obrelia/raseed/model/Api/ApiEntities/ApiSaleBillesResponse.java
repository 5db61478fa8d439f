/*
 * Wraps one page of sale bills and its paging, reached through getBody.
 */
package com.obrelia.raseed.model.Api.ApiEntities;

import com.obrelia.raseed.model.Entities.SearchSaleBillSearchModel;

/**
 * One page of sale bills.
 */
public class ApiSaleBillesResponse extends ApiResponse {

    private SearchSaleBillSearchModel body;

    public SearchSaleBillSearchModel getBody() {
        return body;
    }
}
