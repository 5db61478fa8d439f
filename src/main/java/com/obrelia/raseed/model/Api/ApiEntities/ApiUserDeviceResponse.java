package com.obrelia.raseed.model.Api.ApiEntities;

/**
 * Reply to saving the user's device.
 */
public class ApiUserDeviceResponse extends ApiResponse {
}
