package com.obrelia.raseed.viewModel.paging.DataSource;

import androidx.annotation.NonNull;
import androidx.paging.PageKeyedDataSource;

import com.obrelia.raseed.model.Api.ApiEntities.ApiSaleBillesResponse;
import com.obrelia.raseed.model.Api.Service;
import com.obrelia.raseed.model.Entities.SaleBillModel;
import com.obrelia.raseed.model.Entities.SearchModel;
import com.obrelia.raseed.model.Entities.SearchSaleBillSearchModel;
import com.obrelia.raseed.model.Utilities.Utilities;
import com.obrelia.raseed.view.activity.AppointmentActivity;

import java.util.Collections;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Page-keyed source of sale bills. Keys are 1-based page numbers, sent to getSaleBills by writing
 * them onto the shared search model.
 */
public class AppointmentDataSource extends PageKeyedDataSource<Integer, SaleBillModel> {


    // on below line we are creating constant for our limit which is the size of the page
    public static final int PAGE_SIZE = 50;

    // on below line we are creating a constant for our first page
    // and initializing it with 1
    public static final int FIRST_PAGE = 1;

    /**
     * Each source keeps its own value. It is set from the paging info of the first response and
     * stays 1 until then, so loadAfter requests nothing past page 1 before that.
     */
    public int Total_Pages = 1;

    String token;
    SearchModel searchModel;
    AppointmentActivity appointmentsActivity;

    public AppointmentDataSource(String token, SearchModel searchModel, AppointmentActivity appointmentsActivity) {
        this.token = token;
        this.searchModel = searchModel;
        this.appointmentsActivity = appointmentsActivity;

        // The caller's search model object is changed in place. loadInitial sets no page itself
        // and relies on the page 1 written here.
        searchModel.setPageSize(PAGE_SIZE);
        this.searchModel.setPageNumber(FIRST_PAGE);

    }


    @Override
    public void loadInitial(@NonNull LoadInitialParams<Integer> params, @NonNull LoadInitialCallback<Integer, SaleBillModel> callback) {

        // make an api call to get data from api for page.


        Service.Fetcher.getInstance().getSaleBills(token, searchModel).enqueue(new Callback<ApiSaleBillesResponse>() {
            @Override
            public void onResponse(Call<ApiSaleBillesResponse> call, Response<ApiSaleBillesResponse> response) {


                // When the body, its inner model or the list is null, an empty first page ends the
                // list.
                if (response.body() != null) {
                    SearchSaleBillSearchModel searchSaleBillSearchModel = response.body().getBody();

                    if (searchSaleBillSearchModel != null && searchSaleBillSearchModel.getCollectedSaleBillModels() != null) {
                        // A null previous key marks page 1 as the start, and the next key is 2.
                        callback.onResult(searchSaleBillSearchModel.getCollectedSaleBillModels(), null, FIRST_PAGE + 1);
                    } else {
                        callback.onResult(Collections.emptyList(), null, null);
                    }
                    if (searchSaleBillSearchModel != null && searchSaleBillSearchModel.getPagingModel() != null) {
                        Total_Pages = searchSaleBillSearchModel.getPagingModel().getTotalPages();
                    }
                } else {
                    callback.onResult(Collections.emptyList(), null, null);
                }


            }

            @Override
            public void onFailure(Call<ApiSaleBillesResponse> call, Throwable t) {


                new ApiSaleBillesResponse().setCode(400);
                callback.onResult(Collections.emptyList(), null, null);

            }
        });


    }

    /**
     * loadInitial passes a null previous key, so the paging library does not ask for pages before
     * the first one.
     */
    @Override
    public void loadBefore(@NonNull LoadParams<Integer> params, @NonNull LoadCallback<Integer, SaleBillModel> callback) {

        // The page must be on the search model before the call, because the model carries the
        // request's paging.
        searchModel.setPageNumber(params.key);

        Service.Fetcher.getInstance().getSaleBills(token, searchModel).enqueue(new Callback<ApiSaleBillesResponse>() {
            @Override
            public void onResponse(Call<ApiSaleBillesResponse> call, Response<ApiSaleBillesResponse> response) {

                // Only a successful response reaches the callback. For example, key 3 gives
                // previous key 2, and key 1 gives null, which ends backward loading.
                if (response.isSuccessful()) {
                    // if the current page is greater than one
                    // we are decrementing the page number
                    // else page number will be null.
                    Integer key = (params.key > FIRST_PAGE) ? params.key - 1 : null;
                    // setting back the page number of the search model.
                    searchModel.setPageNumber(key);

                    SearchSaleBillSearchModel postResponse = response.body().getBody();

                    // passing data to callback method.
                    if (postResponse.getCollectedSaleBillModels() != null) {
                        callback.onResult(postResponse.getCollectedSaleBillModels(), key);
                    }
                }

            }

            @Override
            public void onFailure(Call<ApiSaleBillesResponse> call, Throwable t) {


                new ApiSaleBillesResponse().setCode(Utilities.getErrorCode(t));

            }
        });

    }

    @Override
    public void loadAfter(@NonNull LoadParams<Integer> params, @NonNull LoadCallback<Integer, SaleBillModel> callback) {


        // Keys past Total_Pages make no request and leave the callback uncalled. With 4 pages, key
        // 5 is skipped.
        if (params.key <= Total_Pages) {


            searchModel.setPageNumber(params.key);

            // with below line we are calling our api to get response.

            Service.Fetcher.getInstance().getSaleBills(token, searchModel).enqueue(new Callback<ApiSaleBillesResponse>() {
                @Override
                public void onResponse(Call<ApiSaleBillesResponse> call, Response<ApiSaleBillesResponse> response) {

                    // With 4 total pages, key 3 passes 4 as the next key and key 4 passes null,
                    // which ends forward loading.
                    if (response.isSuccessful() && response.body() != null) {
                        // if the current page is less than the total pages
                        // we are incrementing the page number
                        // else page number will be null.
                        Integer key = (params.key < Total_Pages) ? params.key + 1 : null;
                        // setting back the page number of the search model.
                        searchModel.setPageNumber(key);

                        SearchSaleBillSearchModel postResponse = response.body().getBody();

                        // passing data to callback method.
                        if (postResponse != null && postResponse.getCollectedSaleBillModels() != null) {
                            callback.onResult(postResponse.getCollectedSaleBillModels(), key);
                        } else {
                            callback.onResult(Collections.emptyList(), null);
                        }
                    } else {
                        callback.onResult(Collections.emptyList(), null);
                    }

                }

                @Override
                public void onFailure(Call<ApiSaleBillesResponse> call, Throwable t) {

                    new ApiSaleBillesResponse().setCode(Utilities.getErrorCode(t));
                    callback.onResult(Collections.emptyList(), null);

                }
            });
        }
    }


}
