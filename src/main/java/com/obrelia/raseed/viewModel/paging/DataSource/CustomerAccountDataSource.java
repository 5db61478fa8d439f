package com.obrelia.raseed.viewModel.paging.DataSource;

import androidx.annotation.NonNull;
import androidx.paging.PageKeyedDataSource;

import com.obrelia.raseed.model.Api.ApiEntities.ApiCustomerAccountSearchModel;
import com.obrelia.raseed.model.Api.Service;
import com.obrelia.raseed.model.Entities.CustomerAccountModel;
import com.obrelia.raseed.model.Entities.CustomerAccountRequestSearchModel;
import com.obrelia.raseed.model.Entities.CustomerAccountSearchModel;
import com.obrelia.raseed.model.Utilities.Utilities;
import com.obrelia.raseed.view.activity.CollectActivity;

import java.util.Collections;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Page-keyed source of customer accounts. Keys are 1-based page numbers written onto the shared
 * request search model before each getCustomerAccounts call.
 */
public class CustomerAccountDataSource extends PageKeyedDataSource<Integer, CustomerAccountModel> {


    // on below line we are creating constant for our limit which is the size of the page
    public static final int PAGE_SIZE = 50;

    // on below line we are creating a constant for our first page
    // and initializing it with 1
    public static final int FIRST_PAGE = 1;

    /**
     * Each source keeps its own value. It is filled from the first response's paging info and
     * defaults to 1, so until that response arrives loadAfter requests no page after 1.
     */
    public int Total_Pages = 1;

    String token;
    CustomerAccountRequestSearchModel searchModel;
    CollectActivity collectActivity;

    /**
     * The given search model is not copied. Page size and page number are written straight onto
     * the caller's object.
     */
    public CustomerAccountDataSource(String token, CustomerAccountRequestSearchModel searchModel, CollectActivity collectActivity) {
        this.token = token;
        this.searchModel = searchModel;
        this.collectActivity = collectActivity;

        searchModel.setPageSize(PAGE_SIZE);
        // loadInitial relies on this page 1, since it sends the model without setting a page.
        this.searchModel.setPageNumber(FIRST_PAGE);


    }


    @Override
    public void loadInitial(@NonNull LoadInitialParams<Integer> params, @NonNull LoadInitialCallback<Integer, CustomerAccountModel> callback) {

        // make an api call to get data from api for page.


        Service.Fetcher.getInstance().getCustomerAccounts(token, searchModel).enqueue(new Callback<ApiCustomerAccountSearchModel>() {
            @Override
            public void onResponse(Call<ApiCustomerAccountSearchModel> call, Response<ApiCustomerAccountSearchModel> response) {


                // A null body gives an empty first page and leaves Total_Pages at 1.
                if (response.body() != null) {
                    CustomerAccountSearchModel customerAccountSearchModel = response.body().getCustomerAccountSearchModel();

                    if (customerAccountSearchModel != null && customerAccountSearchModel.getCustomerAccountModels() != null) {
                        // The null previous key marks page 1 as the first page, and 2 is handed on
                        // as the next key.
                        callback.onResult(customerAccountSearchModel.getCustomerAccountModels(), null, FIRST_PAGE + 1);
                    } else {
                        callback.onResult(Collections.emptyList(), null, null);
                    }
                    if (customerAccountSearchModel != null && customerAccountSearchModel.getPagingModel() != null) {
                        Total_Pages = customerAccountSearchModel.getPagingModel().getTotalPages();
                    }
                } else {
                    callback.onResult(Collections.emptyList(), null, null);
                }


            }

            @Override
            public void onFailure(Call<ApiCustomerAccountSearchModel> call, Throwable t) {


                new ApiCustomerAccountSearchModel().setCode(400);
                callback.onResult(Collections.emptyList(), null, null);

            }
        });


    }

    /**
     * loadInitial passes null as the previous key, so the paging library never asks for a page
     * before page 1.
     */
    @Override
    public void loadBefore(@NonNull LoadParams<Integer> params, @NonNull LoadCallback<Integer, CustomerAccountModel> callback) {

        // Must precede the call, since the request takes its page from the search model.
        searchModel.setPageNumber(params.key);

        Service.Fetcher.getInstance().getCustomerAccounts(token, searchModel).enqueue(new Callback<ApiCustomerAccountSearchModel>() {
            @Override
            public void onResponse(Call<ApiCustomerAccountSearchModel> call, Response<ApiCustomerAccountSearchModel> response) {

                // Only 2xx responses reach the callback. Loading key 4 hands on 3, and loading key
                // 1 hands on null, which ends backward paging.
                if (response.isSuccessful()) {
                    // if the current page is greater than one
                    // we are decrementing the page number
                    // else page number will be null.
                    Integer key = (params.key > FIRST_PAGE) ? params.key - 1 : null;
                    // setting back the page number of the search model.
                    searchModel.setPageNumber(key);

                    CustomerAccountSearchModel customerAccountSearchModel = response.body().getCustomerAccountSearchModel();

                    // passing data to callback method.
                    if (customerAccountSearchModel.getCustomerAccountModels() != null) {
                        callback.onResult(customerAccountSearchModel.getCustomerAccountModels(), key);
                    }
                }

            }

            @Override
            public void onFailure(Call<ApiCustomerAccountSearchModel> call, Throwable t) {


                new ApiCustomerAccountSearchModel().setCode(Utilities.getErrorCode(t));

            }
        });

    }

    @Override
    public void loadAfter(@NonNull LoadParams<Integer> params, @NonNull LoadCallback<Integer, CustomerAccountModel> callback) {


        // Outside the page count no request is made and the callback is not called. With 3 pages,
        // key 4 is skipped.
        if (params.key <= Total_Pages) {


            searchModel.setPageNumber(params.key);

            // with below line we are calling our api to get response.

            Service.Fetcher.getInstance().getCustomerAccounts(token, searchModel).enqueue(new Callback<ApiCustomerAccountSearchModel>() {
                @Override
                public void onResponse(Call<ApiCustomerAccountSearchModel> call, Response<ApiCustomerAccountSearchModel> response) {

                    // With 3 total pages, loading key 2 hands on 3, and loading key 3 hands on
                    // null, which ends forward paging.
                    if (response.isSuccessful() && response.body() != null) {
                        // if the current page is less than the total pages
                        // we are incrementing the page number
                        // else page number will be null.
                        Integer key = (params.key < Total_Pages) ? params.key + 1 : null;
                        // setting back the page number of the search model.
                        searchModel.setPageNumber(key);

                        CustomerAccountSearchModel customerAccountSearchModel = response.body().getCustomerAccountSearchModel();
                        // passing data to callback method.
                        if (customerAccountSearchModel != null && customerAccountSearchModel.getCustomerAccountModels() != null) {
                            callback.onResult(customerAccountSearchModel.getCustomerAccountModels(), key);
                        } else {
                            callback.onResult(Collections.emptyList(), null);
                        }
                    } else {
                        callback.onResult(Collections.emptyList(), null);
                    }

                }

                @Override
                public void onFailure(Call<ApiCustomerAccountSearchModel> call, Throwable t) {
                    new ApiCustomerAccountSearchModel().setCode(Utilities.getErrorCode(t));
                    callback.onResult(Collections.emptyList(), null);

                }
            });
        }
    }


}
