/*
 * Feeds customer account search results page by page to the Android Paging library, keying each
 * page by its 1-based page number. The constructor writes the page size and page 1 into the search
 * model. Every load then rewrites that model's page number before sending it, so the model holds
 * the request state the loads share. loadInitial fetches page 1, offers 2 as the next key and
 * records the server's total page count in Total_Pages, and loadAfter keeps requesting pages until
 * its key passes that count. A null body or a failed call gives an empty page with a null key,
 * which ends loading in that direction.
 */
package com.obrelia.raseed.viewModel.paging.DataSource;

import androidx.annotation.NonNull;
import androidx.paging.PageKeyedDataSource;

import com.obrelia.raseed.model.Api.ApiEntities.ApiCustomerAccountSearchModel;
import com.obrelia.raseed.model.Api.Service;
import com.obrelia.raseed.model.Entities.CustomerAccountModel;
import com.obrelia.raseed.model.Entities.CustomerAccountRequestSearchModel;
import com.obrelia.raseed.model.Entities.CustomerAccountSearchModel;
import com.obrelia.raseed.model.Utilities.Utilities;
import com.obrelia.raseed.view.activity.ReportsActivity;

import java.util.Collections;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchResultDataSource extends PageKeyedDataSource<Integer, CustomerAccountModel> {

    /**
     * Page keys count from 1, and FIRST_PAGE + 1 is the key loadInitial hands on.
     */
    public static final int FIRST_PAGE = 1;
    /**
     * Sent as the page size with every request, since the constructor sets it on the search model
     * that each load reuses.
     */
    public static final int PAGE_SIZE = 50;
    /**
     * Each source keeps its own. loadInitial sets it from the paging info, and loadAfter reads it
     * to decide when to stop.
     */
    public int Total_Pages = 1;

    String token;
    CustomerAccountRequestSearchModel searchModel;
    ReportsActivity reportsActivity;

    public SearchResultDataSource(String token, CustomerAccountRequestSearchModel searchModel, ReportsActivity reportsActivity) {
        this.token = token;
        this.searchModel = searchModel;
        this.reportsActivity = reportsActivity;

        // This changes the caller's own model object, so a factory that passes one model to every
        // new source has it reset to page 1 whenever a source is created.
        searchModel.setPageSize(PAGE_SIZE);
        searchModel.setPageNumber(FIRST_PAGE);
    }

    @Override
    public void loadInitial(@NonNull LoadInitialParams<Integer> params, @NonNull LoadInitialCallback<Integer, CustomerAccountModel> callback) {
        // Loaded before returning, so that the list reaches the report with its first page.
        Utilities.execute(Service.Fetcher.getInstance().getCustomerAccounts(token, searchModel), new Callback<ApiCustomerAccountSearchModel>() {
            @Override
            public void onResponse(Call<ApiCustomerAccountSearchModel> call, Response<ApiCustomerAccountSearchModel> response) {
                if (response.body() != null) {
                    CustomerAccountSearchModel customerAccountSearchModel = response.body().getCustomerAccountSearchModel();
                    if (customerAccountSearchModel != null && customerAccountSearchModel.getCustomerAccountModels() != null) {
                        // The next key is 2 even when only one page exists; loadAfter then sees
                        // key 2 above a Total_Pages of 1 and sends nothing.
                        callback.onResult(customerAccountSearchModel.getCustomerAccountModels(), null, FIRST_PAGE + 1);
                    } else {
                        callback.onResult(Collections.emptyList(), null, null);
                    }
                    // With no paging model, Total_Pages stays 1.
                    if (customerAccountSearchModel != null && customerAccountSearchModel.getPagingModel() != null) {
                        // Example: a total of 3 lets loadAfter fetch keys 2 and 3, and at key 3 it
                        // passes null as the next key.
                        Total_Pages = customerAccountSearchModel.getPagingModel().getTotalPages();
                    }
                } else {
                    // Reached when the body is null, as Retrofit gives for a non-2xx status; null
                    // keys mean no neighbouring pages are ever requested.
                    callback.onResult(Collections.emptyList(), null, null);
                }
            }

            @Override
            public void onFailure(Call<ApiCustomerAccountSearchModel> call, Throwable t) {
                new ApiCustomerAccountSearchModel().setCode(400);
                // An empty first page with null keys leaves the list empty and keeps both
                // loadBefore and loadAfter from being called.
                callback.onResult(Collections.emptyList(), null, null);
            }
        });
    }

    @Override
    public void loadBefore(@NonNull LoadParams<Integer> params, @NonNull LoadCallback<Integer, CustomerAccountModel> callback) {

        // The page number travels inside the request model, so it must be set before the call is
        // built.
        searchModel.setPageNumber(params.key);
        Service.Fetcher.getInstance().getCustomerAccounts(token, searchModel).enqueue(new Callback<ApiCustomerAccountSearchModel>() {
            @Override
            public void onResponse(Call<ApiCustomerAccountSearchModel> call, Response<ApiCustomerAccountSearchModel> response) {
                if (response.isSuccessful()) {
                    // Key 3 gives 2 as the previous key; key 1 gives null, marking the start of
                    // the list.
                    Integer key = (params.key > 1) ? params.key - 1 : null;

                    searchModel.setPageNumber(key);
                    CustomerAccountSearchModel customerAccountSearchModel = response.body().getCustomerAccountSearchModel();

                    if (customerAccountSearchModel.getCustomerAccountModels() != null) {
                        callback.onResult(customerAccountSearchModel.getCustomerAccountModels(), key);
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiCustomerAccountSearchModel> call, Throwable t) {
                new ApiCustomerAccountSearchModel().setCode(400);
            }
        });
    }

    @Override
    public void loadAfter(@NonNull LoadParams<Integer> params, @NonNull LoadCallback<Integer, CustomerAccountModel> callback) {
        // Keys past the known page count make no request at all.
        if (params.key <= Total_Pages) {
            searchModel.setPageNumber(params.key);
            Service.Fetcher.getInstance().getCustomerAccounts(token, searchModel).enqueue(new Callback<ApiCustomerAccountSearchModel>() {
                @Override
                public void onResponse(Call<ApiCustomerAccountSearchModel> call, Response<ApiCustomerAccountSearchModel> response) {
                    if (response.isSuccessful() && response.body() != null) {

                        // With Total_Pages 3, key 2 yields 3 and key 3 yields null, so the list
                        // stops growing after the last page.
                        Integer key = (params.key < Total_Pages) ? params.key + 1 : null;

                        searchModel.setPageNumber(key);
                        CustomerAccountSearchModel customerAccountSearchModel = response.body().getCustomerAccountSearchModel();

                        if (customerAccountSearchModel != null && customerAccountSearchModel.getCustomerAccountModels() != null) {
                            callback.onResult(customerAccountSearchModel.getCustomerAccountModels(), key);
                        } else {
                            // A body without account data still ends appending, through the empty
                            // list and null key.
                            callback.onResult(Collections.emptyList(), null);
                        }
                    } else {
                        callback.onResult(Collections.emptyList(), null);
                    }
                }

                @Override
                public void onFailure(Call<ApiCustomerAccountSearchModel> call, Throwable t) {
                    new ApiCustomerAccountSearchModel().setCode(Utilities.getErrorCode(t));
                    // A failed call becomes an empty final page rather than an error, so appending
                    // stops after the last page that loaded.
                    callback.onResult(Collections.emptyList(), null);
                }
            });
        }
    }
}
