package com.obrelia.raseed.viewModel.paging.DataSource;

import androidx.annotation.NonNull;
import androidx.paging.PageKeyedDataSource;

import com.obrelia.raseed.model.Api.ApiEntities.ApiCollectedCustomerAccountSearchModel;
import com.obrelia.raseed.model.Api.Service;
import com.obrelia.raseed.model.Entities.CollectedCustomerAccountModel;
import com.obrelia.raseed.model.Entities.CollectedCustomerAccountSearchModel;
import com.obrelia.raseed.model.Entities.CustomerAccountRequestSearchModel;
import com.obrelia.raseed.model.Utilities.Utilities;
import com.obrelia.raseed.view.activity.ReportsActivity;

import java.util.Collections;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Page-keyed source of collected customer accounts. Keys are 1-based page numbers, passed to
 * getCollectedCustomerAccounts through the shared request search model.
 */
public class CollectedCustomerAccountDataSource extends PageKeyedDataSource<Integer, CollectedCustomerAccountModel> {


    // on below line we are creating constant for our limit which is the size of the page
    public static final int PAGE_SIZE = 50;

    // on below line we are creating a constant for our first page
    // and initializing it with 1
    public static final int FIRST_PAGE = 1;

    /**
     * Each source keeps its own value. It holds the page count from the first response's paging
     * info and stays 1 until that arrives, so loadAfter fetches nothing beyond page 1 before then.
     */
    public int Total_Pages = 1;

    String token;
    CustomerAccountRequestSearchModel searchModel;
    ReportsActivity reportsActivity;

    public CollectedCustomerAccountDataSource(String token, CustomerAccountRequestSearchModel searchModel, ReportsActivity reportsActivity) {
        this.token = token;
        this.searchModel = searchModel;
        // The search model is kept by reference and rewritten on every load, so the caller's
        // object always holds the last requested page.
        this.reportsActivity = reportsActivity;

        // Page size 50 and page 1 go onto the caller's model here. loadInitial sends whatever page
        // the model holds and never sets one itself.
        searchModel.setPageSize(PAGE_SIZE);
        this.searchModel.setPageNumber(FIRST_PAGE);


    }


    @Override
    public void loadInitial(@NonNull LoadInitialParams<Integer> params, @NonNull LoadInitialCallback<Integer, CollectedCustomerAccountModel> callback) {

        // make an api call to get data from api for page.


        // Loaded before returning, so that the list reaches the report with its first page.
        Utilities.execute(Service.Fetcher.getInstance().getCollectedCustomerAccounts(token, searchModel), new Callback<ApiCollectedCustomerAccountSearchModel>() {
            @Override
            public void onResponse(Call<ApiCollectedCustomerAccountSearchModel> call, Response<ApiCollectedCustomerAccountSearchModel> response) {


                // A null body gives an empty first page and leaves Total_Pages at 1.
                if (response.body() != null) {
                    CollectedCustomerAccountSearchModel collectedCustomerAccountSearchModel = response.body().getCollectedCustomerAccountSearchModel();

                    if (collectedCustomerAccountSearchModel != null && collectedCustomerAccountSearchModel.getCollectedCustomerAccountModels() != null) {
                        // The first page has no previous key (null), and the next key is
                        // FIRST_PAGE + 1, that is 2.
                        callback.onResult(collectedCustomerAccountSearchModel.getCollectedCustomerAccountModels(), null, FIRST_PAGE + 1);
                    } else {
                        callback.onResult(Collections.emptyList(), null, null);
                    }
                    if (collectedCustomerAccountSearchModel != null && collectedCustomerAccountSearchModel.getPagingModel() != null) {
                        Total_Pages = collectedCustomerAccountSearchModel.getPagingModel().getTotalPages();
                    }
                } else {
                    callback.onResult(Collections.emptyList(), null, null);
                }


            }

            @Override
            public void onFailure(Call<ApiCollectedCustomerAccountSearchModel> call, Throwable t) {


                new ApiCollectedCustomerAccountSearchModel().setCode(400);
                callback.onResult(Collections.emptyList(), null, null);

            }
        });


    }

    /**
     * loadInitial gives a null previous key, so the paging library does not call this before the
     * first page.
     */
    @Override
    public void loadBefore(@NonNull LoadParams<Integer> params, @NonNull LoadCallback<Integer, CollectedCustomerAccountModel> callback) {

        // Set before enqueueing, because the request reads its page from the search model.
        searchModel.setPageNumber(params.key);

        Service.Fetcher.getInstance().getCollectedCustomerAccounts(token, searchModel).enqueue(new Callback<ApiCollectedCustomerAccountSearchModel>() {
            @Override
            public void onResponse(Call<ApiCollectedCustomerAccountSearchModel> call, Response<ApiCollectedCustomerAccountSearchModel> response) {

                // On success the previous key is one less than the loaded page. Key 2 gives 1, and
                // key 1 gives null, which stops loading backward.
                if (response.isSuccessful()) {
                    // if the current page is greater than one
                    // we are decrementing the page number
                    // else page number will be null.
                    Integer key = (params.key > FIRST_PAGE) ? params.key - 1 : null;
                    // setting back the page number of the search model.
                    searchModel.setPageNumber(key);

                    CollectedCustomerAccountSearchModel collectedCustomerAccountSearchModel = response.body().getCollectedCustomerAccountSearchModel();

                    // passing data to callback method.
                    if (collectedCustomerAccountSearchModel.getCollectedCustomerAccountModels() != null) {
                        // A null list leaves the callback uncalled.
                        callback.onResult(collectedCustomerAccountSearchModel.getCollectedCustomerAccountModels(), key);
                    }
                }

            }

            @Override
            public void onFailure(Call<ApiCollectedCustomerAccountSearchModel> call, Throwable t) {


                new ApiCollectedCustomerAccountSearchModel().setCode(400);

            }
        });

    }

    @Override
    public void loadAfter(@NonNull LoadParams<Integer> params, @NonNull LoadCallback<Integer, CollectedCustomerAccountModel> callback) {


        // Requests only run while the key is within Total_Pages. With 6 pages, key 7 makes no call
        // and the callback is never invoked.
        if (params.key <= Total_Pages) {


            searchModel.setPageNumber(params.key);

            // with below line we are calling our api to get response.

            Service.Fetcher.getInstance().getCollectedCustomerAccounts(token, searchModel).enqueue(new Callback<ApiCollectedCustomerAccountSearchModel>() {
                @Override
                public void onResponse(Call<ApiCollectedCustomerAccountSearchModel> call, Response<ApiCollectedCustomerAccountSearchModel> response) {

                    // With 6 total pages, loading key 5 hands on 6, and loading key 6 hands on
                    // null so no later page is asked for.
                    if (response.isSuccessful() && response.body() != null) {
                        // if the current page is less than the total pages
                        // we are incrementing the page number
                        // else page number will be null.
                        Integer key = (params.key < Total_Pages) ? params.key + 1 : null;
                        // setting back the page number of the search model.
                        searchModel.setPageNumber(key);

                        CollectedCustomerAccountSearchModel collectedCustomerAccountSearchModel = response.body().getCollectedCustomerAccountSearchModel();
                        // passing data to callback method.
                        if (collectedCustomerAccountSearchModel != null && collectedCustomerAccountSearchModel.getCollectedCustomerAccountModels() != null) {
                            callback.onResult(collectedCustomerAccountSearchModel.getCollectedCustomerAccountModels(), key);
                        } else {
                            callback.onResult(Collections.emptyList(), null);
                        }
                    } else {
                        callback.onResult(Collections.emptyList(), null);
                    }

                }

                @Override
                public void onFailure(Call<ApiCollectedCustomerAccountSearchModel> call, Throwable t) {
                    new ApiCollectedCustomerAccountSearchModel().setCode(Utilities.getErrorCode(t));
                    callback.onResult(Collections.emptyList(), null);

                }
            });
        }
    }


}
