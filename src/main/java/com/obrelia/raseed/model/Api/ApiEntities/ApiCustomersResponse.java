/*
 * Holds the customer list of a reply, plus an HTTP error message that can be set here but has no
 * getter in this class.
 */
package com.obrelia.raseed.model.Api.ApiEntities;

import com.obrelia.raseed.model.Entities.CustomerModel;

import java.util.List;

/**
 * The seller's customers.
 */
public class ApiCustomersResponse extends ApiResponse {

    private List<CustomerModel> body;
    private String httpErrorMessage;

    public List<CustomerModel> getBody() {
        return body;
    }

    public void setHttpErrorMessage(String httpErrorMessage) {
        this.httpErrorMessage = httpErrorMessage;
    }
}
