/*
 * Holds the seller's product list from a reply; getBody is null rather than an empty list when
 * nothing filled it.
 */
package com.obrelia.raseed.model.Api.ApiEntities;

import com.obrelia.raseed.model.Entities.ProductModel;

import java.util.List;

/**
 * The products the seller offers.
 */
public class ApiProductResponse extends ApiResponse {

    private List<ProductModel> body;

    public List<ProductModel> getBody() {
        return body;
    }
}
