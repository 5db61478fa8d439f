package com.obrelia.raseed.model.Api.ApiEntities;

/**
 * What every server reply carries besides its body: code is set when no reply arrived (or, for some
 * requests, from the reply), httpCode from the reply's HTTP status.
 */
public class ApiResponse {

    private Integer code;
    private Integer httpCode;

    public Integer getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Integer getHttpCode() {
        return httpCode;
    }

    public void setHttpCode(int httpCode) {
        this.httpCode = httpCode;
    }
}
