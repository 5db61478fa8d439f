/*
 * Describes a user as requests send it: credentials, name, email, phone and business. The
 * no-argument constructor leaves every field null for filling through setters; the two-argument
 * one sets only userName and password. Name, email and business owner are set-only. The phone and
 * business types are Serializable like this one.
 */
package com.obrelia.raseed.model.Entities;

import java.io.Serializable;

/**
 * A user of the app. userName is the phone number the user signs in with.
 */
public class UserModel implements Serializable {

    private String userName;
    private String password;
    private String name;
    private String email;
    private PhoneComponentsModel phone;
    private BusinessOwnerModel businessOwner;

    public UserModel() {
    }

    public UserModel(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public PhoneComponentsModel getPhone() {
        return phone;
    }

    public void setPhone(PhoneComponentsModel phone) {
        this.phone = phone;
    }

    public void setBusinessOwner(BusinessOwnerModel businessOwner) {
        this.businessOwner = businessOwner;
    }
}
