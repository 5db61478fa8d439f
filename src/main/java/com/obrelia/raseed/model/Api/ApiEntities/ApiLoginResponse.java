package com.obrelia.raseed.model.Api.ApiEntities;

import java.util.Date;

/**
 * A token the server issued and when it expires. status is not sent by the server: the repository
 * sets it from the HTTP code of the reply, or to 500 when no reply arrived.
 */
public class ApiLoginResponse {

    private String token;
    private Date expiration;
    private int status;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * The token as the Authorization header carries it.
     */
    public String getFullToken() {
        return "Bearer " + token;
    }

    public Date getExpiration() {
        return expiration;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
