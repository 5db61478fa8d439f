/*
 * Runs account requests (app version, login, token refresh, password reset, sign-up, device
 * registration, customers, username lookup, dashboards) through the shared Service.Fetcher client.
 * Each public method enqueues one asynchronous call and at once returns a new MutableLiveData,
 * which gets its value only when the call ends, so callers must observe it. The callbacks turn
 * every outcome into a reply object tagged with a code, except getCurrentAppVersion, which posts
 * null on any problem. No state is kept between calls, so the methods are independent and can be
 * called in any order. Because setValue is used, the callbacks must be delivered on the main
 * thread.
 */
package com.obrelia.raseed.viewModel.repository.Account;

import androidx.lifecycle.MutableLiveData;

import com.obrelia.raseed.model.Api.ApiEntities.ApiBooleanResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiCustomersResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiDashboardResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiLoginResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiSignupResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiUserDeviceResponse;
import com.obrelia.raseed.model.Api.Service;
import com.obrelia.raseed.model.Entities.AppVersionModel;
import com.obrelia.raseed.model.Entities.UserDevice;
import com.obrelia.raseed.model.Entities.UserModel;
import com.obrelia.raseed.model.Utilities.Utilities;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AccountRepository {

    /**
     * Posts the parsed version only for a 2xx reply with content. A non-2xx reply, an empty body
     * and a network failure all arrive as null, so observers cannot tell these cases apart.
     */
    public MutableLiveData<AppVersionModel> getCurrentAppVersion(){
        final MutableLiveData<AppVersionModel> data = new MutableLiveData<>();
        Service.Fetcher.getInstance().getCurrentAppVersion().enqueue(new Callback<AppVersionModel>() {
            @Override
            public void onResponse(Call<AppVersionModel> call, Response<AppVersionModel> response) {
                if (response.isSuccessful())
                    data.setValue(response.body());
                else {
                    data.setValue(null);
                }
            }

            @Override
            public void onFailure(Call<AppVersionModel> call, Throwable t) {
                data.setValue(null);
            }
        });
        return data;
    }

    public MutableLiveData<ApiLoginResponse> login(UserModel user) {
        final MutableLiveData<ApiLoginResponse> data = new MutableLiveData<>();
        // Only the user name and password are read from the model and sent to the service.
        Service.Fetcher.getInstance().login(user.getUserName(), user.getPassword()).enqueue(new Callback<ApiLoginResponse>() {
            @Override
            public void onResponse(Call<ApiLoginResponse> call, Response<ApiLoginResponse> response) {
                // On a 2xx reply the status is written onto the server's own body, e.g. 200, so
                // observers get the parsed login data and its status in one object.
                if (response.isSuccessful()) {
                    response.body().setStatus(response.code());
                    data.setValue(response.body());
                }
                else {
                    // Retrofit parses no body for a non-2xx reply, so an empty login response
                    // carries only the reply status, e.g. 401.
                    ApiLoginResponse lr = new ApiLoginResponse();
                    lr.setStatus(response.code());
                    data.setValue(lr);
                }
            }

            @Override
            public void onFailure(Call<ApiLoginResponse> call, Throwable t) {
                // No reply arrived here, so the status is a fixed 500 that observers cannot tell
                // apart from a real 500 reply.
                ApiLoginResponse lr = new ApiLoginResponse();
                lr.setStatus(500);
                data.setValue(lr);
            }
        });
        return data;
    }

    /**
     * Uses the same status scheme as login: the reply code on the body for 2xx, an empty object
     * with the reply code otherwise, and 500 when no reply arrived.
     */
    public MutableLiveData<ApiLoginResponse> refreshToken(String token) {
        final MutableLiveData<ApiLoginResponse> data = new MutableLiveData<>();
        Service.Fetcher.getInstance().refreshToken(token).enqueue(new Callback<ApiLoginResponse>() {
            @Override
            public void onResponse(Call<ApiLoginResponse> call, Response<ApiLoginResponse> response) {
                if (response.isSuccessful()) {
                    response.body().setStatus(response.code());
                    data.setValue(response.body());
                }
                else {
                    ApiLoginResponse lr = new ApiLoginResponse();
                    lr.setStatus(response.code());
                    data.setValue(lr);
                }
            }

            @Override
            public void onFailure(Call<ApiLoginResponse> call, Throwable t) {
                ApiLoginResponse lr = new ApiLoginResponse();
                lr.setStatus(500);
                data.setValue(lr);
            }
        });
        return data;
    }

    /**
     * Posts the parsed body when there is one and an empty response otherwise, tagging either with
     * the reply code in httpCode. A 404 with no body still reaches observers as an object with
     * httpCode 404.
     */
    public MutableLiveData<ApiBooleanResponse> forgetPassword(String userName, String newPassword) {
        final MutableLiveData<ApiBooleanResponse> data = new MutableLiveData<>();

        Service.Fetcher.getInstance().forgetPassword(userName, newPassword).enqueue(new Callback<ApiBooleanResponse>() {
            @Override
            public void onResponse(Call<ApiBooleanResponse> call, Response<ApiBooleanResponse> response) {
                if (response != null) {
                    ApiBooleanResponse fp = new ApiBooleanResponse();
                    // Retrofit fills body only for 2xx replies with content, so on an error reply
                    // the empty object is kept.
                    if (response.body() != null)
                        fp = response.body();
                    fp.setHttpCode(response.code());
                    data.setValue(fp);
                }
            }

            @Override
            public void onFailure(Call<ApiBooleanResponse> call, Throwable t) {
                // A transport failure sets code to 500 and does not set httpCode, so observers
                // read code, not httpCode, to detect this case.
                ApiBooleanResponse fp = new ApiBooleanResponse();
                fp.setCode(500);
                data.setValue(fp);
            }
        });
        return data;
    }


    /**
     * Sends the whole user model as the payload and uses the same body-or-empty rule as
     * forgetPassword, with httpCode taking the reply code.
     */
    public MutableLiveData<ApiSignupResponse> signUp(UserModel user) {
        final MutableLiveData<ApiSignupResponse> data = new MutableLiveData<>();

        Service.Fetcher.getInstance().signUp(user).enqueue(new Callback<ApiSignupResponse>() {
            @Override
            public void onResponse(Call<ApiSignupResponse> call, Response<ApiSignupResponse> response) {
                if (response != null) {
                    ApiSignupResponse sn = new ApiSignupResponse();
                    if (response.body() != null)
                        sn = response.body();
                    sn.setHttpCode(response.code());
                    data.setValue(sn);
                }
            }

            @Override
            public void onFailure(Call<ApiSignupResponse> call, Throwable t) {
                ApiSignupResponse sn = new ApiSignupResponse();

                // As in forgetPassword, only code carries the 500 when no reply arrived.
                sn.setCode(500);
                data.setValue(sn);
            }
        });
        return data;
    }

    /**
     * Same body-or-empty handling as forgetPassword. The device result's httpCode is the reply
     * code, and both code and httpCode are 500 on failure.
     */
    public MutableLiveData<ApiUserDeviceResponse> saveUserDevice(String token, UserDevice device) {
        final MutableLiveData<ApiUserDeviceResponse> data = new MutableLiveData<>();
        Service.Fetcher.getInstance().saveUserDevice(token, device).enqueue(new Callback<ApiUserDeviceResponse>() {
            @Override
            public void onResponse(Call<ApiUserDeviceResponse> call, Response<ApiUserDeviceResponse> response) {
                if (response != null) {
                    ApiUserDeviceResponse udr = new ApiUserDeviceResponse();
                    if (response.body() != null)
                        udr = response.body();
                    udr.setHttpCode(response.code());
                    data.setValue(udr);
                }
            }

            @Override
            public void onFailure(Call<ApiUserDeviceResponse> call, Throwable t) {
                ApiUserDeviceResponse udr = new ApiUserDeviceResponse();
                udr.setCode(500);
                udr.setHttpCode(500);
                data.setValue(udr);
            }
        });
        return data;
    }

    /**
     * Writes the reply code into code rather than httpCode. The parsed body is posted only when
     * the reply is 2xx and has content, so a 204 yields an empty object with code 204.
     */
    public MutableLiveData<ApiCustomersResponse> getCustomers(String token) {
        final MutableLiveData<ApiCustomersResponse> data = new MutableLiveData<>();
        Service.Fetcher.getInstance().getCustomers(token).enqueue(new Callback<ApiCustomersResponse>() {
            @Override
            public void onResponse(Call<ApiCustomersResponse> call, Response<ApiCustomersResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    response.body().setCode(response.code());
                    data.setValue(response.body());
                }
                else {
                    ApiCustomersResponse cr = new ApiCustomersResponse();
                    // An error reply such as 403 posts an empty customers response whose code is
                    // 403.
                    cr.setCode(response.code());
                    data.setValue(cr);
                }
            }

            @Override
            public void onFailure(Call<ApiCustomersResponse> call, Throwable t) {
                ApiCustomersResponse cr = new ApiCustomersResponse();
                cr.setCode(500);
                data.setValue(cr);
            }
        });
        return data;
    }

    /**
     * Same body-or-empty handling with httpCode as forgetPassword.
     */
    public MutableLiveData<ApiBooleanResponse> findUsername(String userName) {
        final MutableLiveData<ApiBooleanResponse> data = new MutableLiveData<>();
        Service.Fetcher.getInstance().findUsername(userName).enqueue(new Callback<ApiBooleanResponse>() {
            @Override
            public void onResponse(Call<ApiBooleanResponse> call, Response<ApiBooleanResponse> response) {
                if (response != null) {
                    ApiBooleanResponse fu = new ApiBooleanResponse();
                    if (response.body() != null)
                        fu = response.body();
                    fu.setHttpCode(response.code());
                    data.setValue(fu);
                }
            }

            @Override
            public void onFailure(Call<ApiBooleanResponse> call, Throwable t) {
                ApiBooleanResponse fu = new ApiBooleanResponse();
                // Here the failure code is not a fixed 500: the code observers see is whatever
                // Utilities.getErrorCode derives from the thrown error.
                fu.setCode(Utilities.getErrorCode(t));
                data.setValue(fu);
            }
        });
        return data;
    }

    /**
     * Posts any parsed body, or an empty dashboard response when the reply had none, and sets
     * httpCode to the reply code in both cases.
     */
    public MutableLiveData<ApiDashboardResponse> getDashboard(String token){
        final MutableLiveData<ApiDashboardResponse> data = new MutableLiveData<>();
        Service.Fetcher.getInstance().getDashboard(token).enqueue(new Callback<ApiDashboardResponse>() {
            @Override
            public void onResponse(Call<ApiDashboardResponse> call, Response<ApiDashboardResponse> response) {
                ApiDashboardResponse dr = new ApiDashboardResponse();
                if(response.body() != null){
                    dr = response.body();
                }
                dr.setHttpCode(response.code());
                data.setValue(dr);
            }

            @Override
            public void onFailure(Call<ApiDashboardResponse> call, Throwable t) {
                ApiDashboardResponse dr = new ApiDashboardResponse();
                // A failed call sets code, not httpCode, to 500.
                dr.setCode(500);
                data.setValue(dr);
            }
        });
        return data;
    }

    /**
     * Works like getDashboard, but the customerId is also passed to the service unchanged, so the
     * dashboard is requested for that one customer.
     */
    public MutableLiveData<ApiDashboardResponse> getDashboardCustomer(String token, Integer customerId){
        final MutableLiveData<ApiDashboardResponse> data = new MutableLiveData<>();
        Service.Fetcher.getInstance().getDashboardCustomer(token, customerId).enqueue(new Callback<ApiDashboardResponse>() {
            @Override
            public void onResponse(Call<ApiDashboardResponse> call, Response<ApiDashboardResponse> response) {
                if(response != null){
                ApiDashboardResponse dr = new ApiDashboardResponse();
                if(response.body() != null){
                    dr = response.body();
                }
                dr.setHttpCode(response.code());
                data.setValue(dr);
                }
            }

            @Override
            public void onFailure(Call<ApiDashboardResponse> call, Throwable t) {
                ApiDashboardResponse dr = new ApiDashboardResponse();
                dr.setCode(500);
                data.setValue(dr);
            }
        });
        return data;
    }
}
