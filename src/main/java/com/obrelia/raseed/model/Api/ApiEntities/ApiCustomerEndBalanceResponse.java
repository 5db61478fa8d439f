package com.obrelia.raseed.model.Api.ApiEntities;

/**
 * Reply to the customers' end balances request.
 */
public class ApiCustomerEndBalanceResponse extends ApiResponse {
}
