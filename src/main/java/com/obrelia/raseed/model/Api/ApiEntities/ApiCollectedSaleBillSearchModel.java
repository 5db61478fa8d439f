package com.obrelia.raseed.model.Api.ApiEntities;

/**
 * Reply to the sale bills report.
 */
public class ApiCollectedSaleBillSearchModel extends ApiResponse {
}
