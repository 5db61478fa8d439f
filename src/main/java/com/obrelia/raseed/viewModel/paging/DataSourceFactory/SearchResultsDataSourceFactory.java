/*
 * Creates a fresh SearchResultDataSource for the Paging library on every create call and posts it
 * to a LiveData, so callers can reach the source now serving search results. All sources share the
 * token, search model and activity given to the constructor.
 */
package com.obrelia.raseed.viewModel.paging.DataSourceFactory;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.paging.DataSource;
import androidx.paging.PageKeyedDataSource;

import com.obrelia.raseed.model.Entities.CustomerAccountModel;
import com.obrelia.raseed.model.Entities.CustomerAccountRequestSearchModel;
import com.obrelia.raseed.view.activity.ReportsActivity;
import com.obrelia.raseed.viewModel.paging.DataSource.SearchResultDataSource;

public class SearchResultsDataSourceFactory extends DataSource.Factory {

    private MutableLiveData<PageKeyedDataSource<Integer, CustomerAccountModel>> itemDataSourceMutableLiveData = new MutableLiveData<>();
    String token;
    CustomerAccountRequestSearchModel searchBodyModel;
    ReportsActivity reportsActivity;

    public SearchResultsDataSourceFactory(String token, CustomerAccountRequestSearchModel searchBodyModel, ReportsActivity reportsActivity) {
        this.searchBodyModel = searchBodyModel;
        this.reportsActivity = reportsActivity;
        this.token = token;
    }

    @NonNull
    @Override
    public DataSource create() {
        // The SearchResultDataSource constructor sets page size 50 and page 1 on this shared
        // model, so each new source starts the search over from the first page.
        SearchResultDataSource searchResultDataSource = new SearchResultDataSource(token, searchBodyModel, reportsActivity);
        itemDataSourceMutableLiveData.postValue(searchResultDataSource);
        return searchResultDataSource;
    }

    public MutableLiveData<PageKeyedDataSource<Integer, CustomerAccountModel>> getItemMutableLiveData() {
        return itemDataSourceMutableLiveData;
    }
}
