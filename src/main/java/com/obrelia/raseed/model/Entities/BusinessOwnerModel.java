package com.obrelia.raseed.model.Entities;

import java.io.Serializable;

/**
 * The business a new user registers.
 */
public class BusinessOwnerModel implements Serializable {

    private String name;

    public BusinessOwnerModel(String name) {
        this.name = name;
    }
}
