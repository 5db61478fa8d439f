package com.obrelia.raseed.model.Entities;

import java.io.Serializable;

/**
 * A product the seller offers, with its usual price.
 */
public class ProductModel implements Serializable {

    private Integer id;
    private String name;
    private Double price;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Double getPrice() {
        return price;
    }
}
