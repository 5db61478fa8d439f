/*
 * Holds a phone number split into country, dial code and number, fixed at construction; only the
 * number can be read back.
 */
package com.obrelia.raseed.model.Entities;

import java.io.Serializable;

/**
 * A phone number with its country and dial code.
 */
public class PhoneComponentsModel implements Serializable {

    private String countryCode;
    private String dialCode;
    private String number;

    /**
     * All three are Strings, so swapped arguments compile unnoticed.
     */
    public PhoneComponentsModel(String countryCode, String dialCode, String number) {
        this.countryCode = countryCode;
        this.dialCode = dialCode;
        this.number = number;
    }

    public String getNumber() {
        return number;
    }
}
