/*
 * One product line of a bill; every setter only stores its value, so nothing here computes total
 * from quantity and price.
 */
package com.obrelia.raseed.model.Entities;

import java.io.Serializable;

/**
 * One product line of a sale bill: total is quantity times price.
 */
public class SaleBillProductModel implements Serializable {

    private ProductModel product;
    private Integer quantity;
    private Double price;
    private Double total;

    public ProductModel getProduct() {
        return product;
    }

    public void setProduct(ProductModel product) {
        this.product = product;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public Double getTotal() {
        return total;
    }

    /**
     * The caller must keep total in step: quantity 3 at price 2.5 needs setTotal(7.5), and
     * changing either later leaves total stale.
     */
    public void setTotal(Double total) {
        this.total = total;
    }
}
