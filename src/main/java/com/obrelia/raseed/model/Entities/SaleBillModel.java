/*
 * Describes one sale bill as built and as received. Customer, product lines, photos, total, paid
 * and next due date have setters for building a bill. Id, bill number and rest have getters only.
 * This type and the types of its customer, lines and photos all implement Serializable.
 */
package com.obrelia.raseed.model.Entities;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * A sale bill: its customer, product lines, photos and amounts. rest is what the customer still owes
 * on it, and nextPaidDate when the next instalment falls due.
 */
public class SaleBillModel implements Serializable {

    private Integer id;
    private Integer billNumber;
    private CustomerModel customer;
    private List<SaleBillProductModel> saleBillProducts;
    /**
     * Photos as Base64 text, about four-thirds the size of the raw bytes.
     */
    private List<UploadFileBase64Model> images;
    private Double total;
    private Double paid;
    /**
     * No setter, and setTotal or setPaid leave it alone: setting total 300 and paid 100 does not
     * make rest 200 here.
     */
    private Double rest;
    private Date nextPaidDate;

    public Integer getId() {
        return id;
    }

    public Integer getBillNumber() {
        return billNumber;
    }

    public CustomerModel getCustomer() {
        return customer;
    }

    public void setCustomer(CustomerModel customer) {
        this.customer = customer;
    }

    public List<SaleBillProductModel> getSaleBillProducts() {
        return saleBillProducts;
    }

    public void setSaleBillProducts(List<SaleBillProductModel> saleBillProducts) {
        this.saleBillProducts = saleBillProducts;
    }

    public List<UploadFileBase64Model> getImages() {
        return images;
    }

    public void setImages(List<UploadFileBase64Model> images) {
        this.images = images;
    }

    public Double getTotal() {
        return total;
    }

    public void setTotal(Double total) {
        this.total = total;
    }

    public Double getPaid() {
        return paid;
    }

    public void setPaid(Double paid) {
        this.paid = paid;
    }

    public Double getRest() {
        return rest;
    }

    public Date getNextPaidDate() {
        return nextPaidDate;
    }

    public void setNextPaidDate(Date nextPaidDate) {
        this.nextPaidDate = nextPaidDate;
    }
}
