/*
 * Supplies the Paging library with a fresh CollectedCustomerAccountDataSource on every create call
 * and publishes that source through a LiveData, so code outside the paged list can get hold of the
 * current source. The token, search model and activity given to the constructor are stored and
 * passed unchanged to each source.
 */
package com.obrelia.raseed.viewModel.paging.DataSourceFactory;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.paging.DataSource;
import androidx.paging.PageKeyedDataSource;

import com.obrelia.raseed.model.Entities.CollectedCustomerAccountModel;
import com.obrelia.raseed.model.Entities.CustomerAccountRequestSearchModel;
import com.obrelia.raseed.view.activity.ReportsActivity;
import com.obrelia.raseed.viewModel.paging.DataSource.CollectedCustomerAccountDataSource;

public class CollectedCustomerAccountDataSourceFactory extends DataSource.Factory {

    private MutableLiveData<PageKeyedDataSource<Integer, CollectedCustomerAccountModel>> itemDataSourceMutableLiveData = new MutableLiveData<>();
    String token;
    /**
     * Stored by reference, so every source this factory creates receives the same model object.
     */
    CustomerAccountRequestSearchModel searchBodyModel;
    ReportsActivity reportsActivity;

    public CollectedCustomerAccountDataSourceFactory(String token, CustomerAccountRequestSearchModel searchBodyModel, ReportsActivity reportsActivity) {
        this.searchBodyModel = searchBodyModel;
        this.reportsActivity = reportsActivity;
        this.token = token;
    }

    @NonNull
    @Override
    public DataSource create() {
        CollectedCustomerAccountDataSource collectedCustomerAccountDataSource = new CollectedCustomerAccountDataSource(token, searchBodyModel, reportsActivity);
        // postValue works from any thread, which create needs if the Paging library calls it off
        // the main thread.
        itemDataSourceMutableLiveData.postValue(collectedCustomerAccountDataSource);
        return collectedCustomerAccountDataSource;
    }

    public MutableLiveData<PageKeyedDataSource<Integer, CollectedCustomerAccountModel>> getItemMutableLiveData() {
        return itemDataSourceMutableLiveData;
    }
}
