/*
 * Holds one sale bill from a reply, null in getBody until filled.
 */
package com.obrelia.raseed.model.Api.ApiEntities;

import com.obrelia.raseed.model.Entities.SaleBillModel;

/**
 * One sale bill.
 */
public class ApiSaleBillResponse extends ApiResponse {

    private SaleBillModel body;

    public SaleBillModel getBody() {
        return body;
    }
}
