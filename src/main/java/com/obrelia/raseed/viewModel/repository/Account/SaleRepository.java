/*
 * Handles sale bills (fetch by id, save, delete, collected-bill search) and the product list
 * through the shared Service.Fetcher client. Each method enqueues one asynchronous call and
 * returns a new MutableLiveData at once, which is set when the call ends. All five methods follow
 * one rule. On any reply, the parsed body, or an empty object when Retrofit parsed none, is posted
 * with httpCode set to the reply code. On a transport failure, an empty object with code set to
 * 500 is posted instead. The class keeps no state, so calls are independent.
 */
package com.obrelia.raseed.viewModel.repository.Account;

import androidx.lifecycle.MutableLiveData;

import com.obrelia.raseed.model.Api.ApiEntities.ApiBooleanResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiCollectedSaleBillSearchModel;
import com.obrelia.raseed.model.Api.ApiEntities.ApiProductResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiSaleBillResponse;
import com.obrelia.raseed.model.Api.Service;
import com.obrelia.raseed.model.Entities.SaleBillModel;
import com.obrelia.raseed.model.Entities.SearchModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SaleRepository {

    /**
     * For a 404 reply Retrofit leaves body null, so observers get an empty ApiSaleBillResponse
     * with httpCode 404 and must check httpCode before reading any bill fields.
     */
    public MutableLiveData<ApiSaleBillResponse> getSaleBill(String token, Integer id){
        final MutableLiveData<ApiSaleBillResponse> data = new MutableLiveData<>();
        Service.Fetcher.getInstance().getSaleBill(token, id).enqueue(new Callback<ApiSaleBillResponse>() {
            @Override
            public void onResponse(Call<ApiSaleBillResponse> call, Response<ApiSaleBillResponse> response) {
                ApiSaleBillResponse sbr = new ApiSaleBillResponse();
                if(response.body() != null){
                    sbr = response.body();
                }
                sbr.setHttpCode(response.code());
                data.setValue(sbr);
            }

            @Override
            public void onFailure(Call<ApiSaleBillResponse> call, Throwable t) {
                ApiSaleBillResponse sbr = new ApiSaleBillResponse();
                // httpCode is not set here, so a call that got no reply shows up only through
                // code.
                sbr.setCode(500);
                data.setValue(sbr);
            }
        });
        return data;
    }

    /**
     * Sends the model as the payload, and the reply comes back as the same ApiSaleBillResponse
     * type that getSaleBill uses.
     */
    public MutableLiveData<ApiSaleBillResponse> saveSaleBill(String token, SaleBillModel model){
        final MutableLiveData<ApiSaleBillResponse> data = new MutableLiveData<>();
        Service.Fetcher.getInstance().saveSaleBill(token, model).enqueue(new Callback<ApiSaleBillResponse>() {
            @Override
            public void onResponse(Call<ApiSaleBillResponse> call, Response<ApiSaleBillResponse> response) {

                ApiSaleBillResponse sbr = new ApiSaleBillResponse();
                if(response.body() != null){
                    sbr = response.body();
                }
                sbr.setHttpCode(response.code());
                data.setValue(sbr);
            }

            @Override
            public void onFailure(Call<ApiSaleBillResponse> call, Throwable t) {
                ApiSaleBillResponse sbr = new ApiSaleBillResponse();
                sbr.setCode(500);
                data.setValue(sbr);
            }
        });
        return data;
    }

    /**
     * The reply type is the shared ApiBooleanResponse, the same one
     * CustomerAccountRepository.delete uses, with the same httpCode and code handling.
     */
    public MutableLiveData<ApiBooleanResponse> deleteSaleBill(String token, Integer id){
        final MutableLiveData<ApiBooleanResponse> data = new MutableLiveData<>();
        Service.Fetcher.getInstance().deleteSaleBill(token, id).enqueue(new Callback<ApiBooleanResponse>() {
            @Override
            public void onResponse(Call<ApiBooleanResponse> call, Response<ApiBooleanResponse> response) {

                ApiBooleanResponse br = new ApiBooleanResponse();
                if(response.body() != null) {
                    br = response.body();
                }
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

    /**
     * Sends searchModel as given. Even an error reply posts an object, so observers never receive
     * null from this method.
     */
    public MutableLiveData<ApiCollectedSaleBillSearchModel> getCollectedSaleBill(String token, SearchModel searchModel) {
        final MutableLiveData<ApiCollectedSaleBillSearchModel> data = new MutableLiveData<>();
        Service.Fetcher.getInstance().getCollectedSaleBill(token, searchModel).enqueue(new Callback<ApiCollectedSaleBillSearchModel>() {
            @Override
            public void onResponse(Call<ApiCollectedSaleBillSearchModel> call, Response<ApiCollectedSaleBillSearchModel> response) {
                ApiCollectedSaleBillSearchModel sbr = new ApiCollectedSaleBillSearchModel();
                if(response.body() != null){
                    sbr = response.body();
                }
                sbr.setHttpCode(response.code());
                data.setValue(sbr);
            }

            @Override
            public void onFailure(Call<ApiCollectedSaleBillSearchModel> call, Throwable t) {
                ApiCollectedSaleBillSearchModel sbs = new ApiCollectedSaleBillSearchModel();
                sbs.setCode(500);
                data.setValue(sbs);
            }
        });
        return data;
    }

    /**
     * Calls the service's getProducts with only the token, so no filter argument is applied here,
     * and the whole product response is posted.
     */
    public MutableLiveData<ApiProductResponse> getProduct(String token) {
        final MutableLiveData<ApiProductResponse> data = new MutableLiveData<>();
        Service.Fetcher.getInstance().getProducts(token).enqueue(new Callback<ApiProductResponse>() {
            @Override
            public void onResponse(Call<ApiProductResponse> call, Response<ApiProductResponse> response) {

                ApiProductResponse pr = new ApiProductResponse();
                if(response.body() != null)
                    pr = response.body();
                pr.setHttpCode(response.code());
                data.setValue(pr);
            }

            @Override
            public void onFailure(Call<ApiProductResponse> call, Throwable t) {
                ApiProductResponse pr = new ApiProductResponse();
                pr.setCode(500);
                data.setValue(pr);
            }
        });
        return data;
    }
}
