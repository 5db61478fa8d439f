/*
 * Holds a reply whose body is one Boolean, null when absent.
 */
package com.obrelia.raseed.model.Api.ApiEntities;

/**
 * A yes/no reply.
 */
public class ApiBooleanResponse extends ApiResponse {

    private Boolean body;

    public Boolean getBody() {
        return body;
    }
}
