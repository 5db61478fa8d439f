package com.obrelia.raseed.viewModel.paging.DataSource;

import androidx.annotation.NonNull;
import androidx.paging.PageKeyedDataSource;

import com.obrelia.raseed.model.Api.ApiEntities.ApiCustomerSearchResponse;
import com.obrelia.raseed.model.Api.Service;
import com.obrelia.raseed.model.Entities.CustomerEndBalanceRequestSearchModel;
import com.obrelia.raseed.model.Entities.CustomerModel;
import com.obrelia.raseed.model.Entities.CustomerPagingModel;
import com.obrelia.raseed.model.Utilities.Utilities;
import com.obrelia.raseed.view.activity.ReportsActivity;

import java.util.Collections;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Page-keyed source of customers with end balances. Keys are 1-based page numbers set on the
 * shared request search model before each getCustomerEndBalances call.
 */
public class CustomerEndBalancesDataSource extends PageKeyedDataSource<Integer, CustomerModel> {


    // on below line we are creating constant for our limit which is the size of the page
    public static final int PAGE_SIZE = 50;

    // on below line we are creating a constant for our first page
    // and initializing it with 1
    public static final int FIRST_PAGE = 1;

    /**
     * Each source keeps its own count. It comes from the first response's paging info and starts
     * at 1, so loadAfter asks for no page after 1 until then.
     */
    public int Total_Pages = 1;

    String token;
    CustomerEndBalanceRequestSearchModel searchModel;
    ReportsActivity reportsActivity;

    public CustomerEndBalancesDataSource(String token, CustomerEndBalanceRequestSearchModel searchModel, ReportsActivity reportsActivity) {
        this.token = token;
        this.searchModel = searchModel;
        this.reportsActivity = reportsActivity;

        // Page size 50 and page 1 are written onto the caller's own model object. loadInitial
        // sends it without setting a page.
        searchModel.setPageSize(PAGE_SIZE);
        this.searchModel.setPageNumber(FIRST_PAGE);

    }


    @Override
    public void loadInitial(@NonNull LoadInitialParams<Integer> params, @NonNull LoadInitialCallback<Integer, CustomerModel> callback) {

        // make an api call to get data from api for page.


        // Loaded before returning, so that the list reaches the report with its first page.
        Utilities.execute(Service.Fetcher.getInstance().getCustomerEndBalances(token, searchModel), new Callback<ApiCustomerSearchResponse>() {
            @Override
            public void onResponse(Call<ApiCustomerSearchResponse> call, Response<ApiCustomerSearchResponse> response) {


                // A null body gives an empty first page and leaves Total_Pages at 1.
                if (response.body() != null) {
                    CustomerPagingModel customerPagingModel = response.body().getCustomerPagingModel();

                    if (customerPagingModel != null && customerPagingModel.getCustomerModels() != null) {
                        // Null as the previous key makes page 1 the start, and FIRST_PAGE + 1
                        // gives next key 2.
                        callback.onResult(customerPagingModel.getCustomerModels(), null, FIRST_PAGE + 1);
                    } else {
                        callback.onResult(Collections.emptyList(), null, null);
                    }
                    if (customerPagingModel != null && customerPagingModel.getPagingModel() != null) {
                        Total_Pages = customerPagingModel.getPagingModel().getTotalPages();
                    }
                } else {
                    callback.onResult(Collections.emptyList(), null, null);
                }


            }

            @Override
            public void onFailure(Call<ApiCustomerSearchResponse> call, Throwable t) {


                new ApiCustomerSearchResponse().setCode(400);
                callback.onResult(Collections.emptyList(), null, null);

            }
        });


    }

    /**
     * With a null previous key from loadInitial, the paging library does not call this for pages
     * before the first.
     */
    @Override
    public void loadBefore(@NonNull LoadParams<Integer> params, @NonNull LoadCallback<Integer, CustomerModel> callback) {

        // The request reads its page from the search model, so it is set before enqueueing.
        searchModel.setPageNumber(params.key);

        Service.Fetcher.getInstance().getCustomerEndBalances(token, searchModel).enqueue(new Callback<ApiCustomerSearchResponse>() {
            @Override
            public void onResponse(Call<ApiCustomerSearchResponse> call, Response<ApiCustomerSearchResponse> response) {

                // Successful responses only. Key 5 hands on 4 as the previous key, and key 1 hands
                // on null, which stops backward loading.
                if (response.isSuccessful()) {
                    // if the current page is greater than one
                    // we are decrementing the page number
                    // else page number will be null.
                    Integer key = (params.key > FIRST_PAGE) ? params.key - 1 : null;
                    // setting back the page number of the search model.
                    searchModel.setPageNumber(key);

                    CustomerPagingModel customerPagingModel = response.body().getCustomerPagingModel();

                    // passing data to callback method.
                    if (customerPagingModel.getCustomerModels() != null) {
                        callback.onResult(customerPagingModel.getCustomerModels(), key);
                    }
                }

            }

            @Override
            public void onFailure(Call<ApiCustomerSearchResponse> call, Throwable t) {


                new ApiCustomerSearchResponse().setCode(400);

            }
        });

    }

    @Override
    public void loadAfter(@NonNull LoadParams<Integer> params, @NonNull LoadCallback<Integer, CustomerModel> callback) {


        // A key above Total_Pages sends nothing and never calls the callback. With 2 pages, key 3
        // is skipped.
        if (params.key <= Total_Pages) {


            searchModel.setPageNumber(params.key);

            // with below line we are calling our api to get response.

            Service.Fetcher.getInstance().getCustomerEndBalances(token, searchModel).enqueue(new Callback<ApiCustomerSearchResponse>() {
                @Override
                public void onResponse(Call<ApiCustomerSearchResponse> call, Response<ApiCustomerSearchResponse> response) {

                    // With 2 total pages, key 1 hands on 2 and key 2 hands on null, so loading
                    // stops after the last page.
                    if (response.isSuccessful() && response.body() != null) {
                        // if the current page is less than the total pages
                        // we are incrementing the page number
                        // else page number will be null.
                        Integer key = (params.key < Total_Pages) ? params.key + 1 : null;
                        // setting back the page number of the search model.
                        searchModel.setPageNumber(key);

                        CustomerPagingModel customerPagingModel = response.body().getCustomerPagingModel();

                        // passing data to callback method.
                        if (customerPagingModel != null && customerPagingModel.getCustomerModels() != null) {
                            callback.onResult(customerPagingModel.getCustomerModels(), key);
                        } else {
                            callback.onResult(Collections.emptyList(), null);
                        }
                    } else {
                        callback.onResult(Collections.emptyList(), null);
                    }

                }

                @Override
                public void onFailure(Call<ApiCustomerSearchResponse> call, Throwable t) {


                    new ApiCustomerSearchResponse().setCode(Utilities.getErrorCode(t));
                    callback.onResult(Collections.emptyList(), null);

                }
            });
        }
    }


}
