package com.obrelia.raseed.model.Api.ApiEntities;

/**
 * Reply to a registration: the new user's token, or a message saying why none was made.
 */
public class ApiSignupResponse extends ApiResponse {

    private ApiLoginResponse body;
    private String message;

    public ApiLoginResponse getBody() {
        return body;
    }

    public String getMessage() {
        return message;
    }
}
