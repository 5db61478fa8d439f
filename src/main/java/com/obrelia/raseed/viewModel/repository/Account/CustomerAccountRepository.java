/*
 * Runs customer-account requests (search, bill payment, deletion) through the shared
 * Service.Fetcher client. Each method returns a new MutableLiveData that gets its value when the
 * asynchronous call ends. The search writes the reply code into code and posts the body only for
 * 2xx replies with content. Payment and deletion post any parsed body, or an empty object, with
 * the reply code in httpCode. Every transport failure becomes an empty object with code 500, and
 * no state is kept between calls.
 */
package com.obrelia.raseed.viewModel.repository.Account;

import androidx.lifecycle.MutableLiveData;

import com.obrelia.raseed.model.Api.ApiEntities.ApiBooleanResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiCustomerAccountSearchModel;
import com.obrelia.raseed.model.Api.ApiEntities.ApiPayBillResponse;
import com.obrelia.raseed.model.Api.Service;
import com.obrelia.raseed.model.Entities.CustomerAccountRequestSearchModel;
import com.obrelia.raseed.model.Entities.PayBillModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CustomerAccountRepository {

    /**
     * A 2xx reply posts the body with code set to the reply code. A non-2xx reply, or one without a
     * body, posts a fresh object with only that code, e.g. 403.
     */
    public MutableLiveData<ApiCustomerAccountSearchModel> getCustomerAccounts(String token, CustomerAccountRequestSearchModel model) {
        final MutableLiveData<ApiCustomerAccountSearchModel> data = new MutableLiveData<>();
        Service.Fetcher.getInstance().getCustomerAccounts(token, model).enqueue(new Callback<ApiCustomerAccountSearchModel>() {
            @Override
            public void onResponse(Call<ApiCustomerAccountSearchModel> call, Response<ApiCustomerAccountSearchModel> response) {
                if (response.isSuccessful() && response.body() != null) {
                    response.body().setCode(response.code());
                    data.setValue(response.body());
                }
                else {
                    ApiCustomerAccountSearchModel cs = new ApiCustomerAccountSearchModel();
                    cs.setCode(response.code());
                    data.setValue(cs);
                }
            }

            @Override
            public void onFailure(Call<ApiCustomerAccountSearchModel> call, Throwable t) {
                ApiCustomerAccountSearchModel cas = new ApiCustomerAccountSearchModel();
                // No reply arrived, so this 500 does not come from the server, yet observers see
                // it exactly as they would see a server 500.
                cas.setCode(500);
                data.setValue(cas);
            }
        });
        return data;
    }

    /**
     * Sends the model as the payload and posts the server's body when Retrofit parsed one, which
     * happens only for 2xx replies with content. Otherwise it posts an empty response, and either
     * way httpCode holds the reply code, e.g. 400.
     */
    public MutableLiveData<ApiPayBillResponse> payBill(String token, PayBillModel model) {
        final MutableLiveData<ApiPayBillResponse> data = new MutableLiveData<>();
        Service.Fetcher.getInstance().payBill(token, model).enqueue(new Callback<ApiPayBillResponse>() {
            @Override
            public void onResponse(Call<ApiPayBillResponse> call, Response<ApiPayBillResponse> response) {
                ApiPayBillResponse cm = new ApiPayBillResponse();
                if (response.body() != null)
                    cm = response.body();
                cm.setHttpCode(response.code());
                data.setValue(cm);
            }

            @Override
            public void onFailure(Call<ApiPayBillResponse> call, Throwable t) {
                ApiPayBillResponse cm = new ApiPayBillResponse();
                // The failure sets only code, so observers that check httpCode alone will miss a
                // call that never got a reply.
                cm.setCode(500);
                data.setValue(cm);
            }
        });
        return data;
    }

    /**
     * Same body-or-empty handling as payBill, keyed by the account id. Observers always receive an
     * object, never null, from this method.
     */
    public MutableLiveData<ApiBooleanResponse> delete(String token, Integer id) {
        final MutableLiveData<ApiBooleanResponse> data = new MutableLiveData<>();
        Service.Fetcher.getInstance().deleteCustomerAccount(token, id).enqueue(new Callback<ApiBooleanResponse>() {
            @Override
            public void onResponse(Call<ApiBooleanResponse> call, Response<ApiBooleanResponse> response) {
                ApiBooleanResponse br = new ApiBooleanResponse();
                if (response.body() != null)
                    br = response.body();
                br.setHttpCode(response.code());
                data.setValue(br);
            }

            @Override
            public void onFailure(Call<ApiBooleanResponse> call, Throwable t) {
                ApiBooleanResponse br = new ApiBooleanResponse();
                br.setCode(500);
                data.setValue(br);
            }
        });
        return data;
    }


}
