/*
 * Fetches the customer list and the customers' end balances through the shared Service.Fetcher
 * client. Each call returns a new MutableLiveData that is filled once the asynchronous request
 * ends. The two methods report outcomes differently. getCustomers tags the body, or an empty
 * object, with httpCode and on failure records only the error message. getEndBalances puts the
 * reply code, or 500 on failure, into code and keeps the body only for 2xx replies with content.
 */
package com.obrelia.raseed.viewModel.repository.Account;

import androidx.lifecycle.MutableLiveData;

import com.obrelia.raseed.model.Api.ApiEntities.ApiCustomerEndBalanceResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiCustomersResponse;
import com.obrelia.raseed.model.Api.Service;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CustomerRepository {

    /**
     * Differs from AccountRepository.getCustomers, which writes the reply code into code instead
     * of httpCode.
     */
    public MutableLiveData<ApiCustomersResponse> getCustomers(String token){
        final MutableLiveData<ApiCustomersResponse> data = new MutableLiveData<>();
        Service.Fetcher.getInstance().getCustomers(token).enqueue(new Callback<ApiCustomersResponse>() {
            @Override
            public void onResponse(Call<ApiCustomersResponse> call, Response<ApiCustomersResponse> response) {
                if(response!=null) {
                    ApiCustomersResponse cr = new ApiCustomersResponse();
                    if (response.body() != null)
                        cr = response.body();
                    cr.setHttpCode(response.code());
                    data.setValue(cr);
                }
            }

            @Override
            public void onFailure(Call<ApiCustomersResponse> call, Throwable t) {
                ApiCustomersResponse cr = new ApiCustomersResponse();
                // No numeric code is set on failure, so observers see only the Throwable's
                // message, which can itself be null.
                cr.setHttpErrorMessage(t.getMessage());
                data.setValue(cr);
            }
        });
        return data;
    }

    public MutableLiveData<ApiCustomerEndBalanceResponse> getEndBalances(String token) {
        final MutableLiveData<ApiCustomerEndBalanceResponse> data = new MutableLiveData<>();
        Service.Fetcher.getInstance().getCustomerEndBalances(token).enqueue(new Callback<ApiCustomerEndBalanceResponse>() {
            @Override
            public void onResponse(Call<ApiCustomerEndBalanceResponse> call, Response<ApiCustomerEndBalanceResponse> response) {
                // A 2xx reply with no content, e.g. 204, falls to the else branch and posts an
                // empty object with code 204.
                if (response.isSuccessful() && response.body() != null) {
                    response.body().setCode(response.code());
                    data.setValue(response.body());
                }
                else {
                    ApiCustomerEndBalanceResponse supEb = new ApiCustomerEndBalanceResponse();
                    supEb.setCode(response.code());
                    data.setValue(supEb);
                }
            }

            @Override
            public void onFailure(Call<ApiCustomerEndBalanceResponse> call, Throwable t) {
                ApiCustomerEndBalanceResponse supEb = new ApiCustomerEndBalanceResponse();
                supEb.setCode(500);
                data.setValue(supEb);
            }
        });
        return data;
    }
}
