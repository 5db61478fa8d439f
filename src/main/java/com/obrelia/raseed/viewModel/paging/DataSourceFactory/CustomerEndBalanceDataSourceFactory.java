/*
 * Hands the Paging library a new CustomerEndBalancesDataSource each time create runs, built from
 * the token, end-balance search model and activity kept from construction. Each source is also
 * posted to a LiveData so that callers can reach the one now in use.
 */
package com.obrelia.raseed.viewModel.paging.DataSourceFactory;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.paging.DataSource;
import androidx.paging.PageKeyedDataSource;

import com.obrelia.raseed.model.Entities.CustomerEndBalanceRequestSearchModel;
import com.obrelia.raseed.model.Entities.CustomerModel;
import com.obrelia.raseed.view.activity.ReportsActivity;
import com.obrelia.raseed.viewModel.paging.DataSource.CustomerEndBalancesDataSource;

public class CustomerEndBalanceDataSourceFactory extends DataSource.Factory {

    private MutableLiveData<PageKeyedDataSource<Integer, CustomerModel>> itemDataSourceMutableLiveData = new MutableLiveData<>();
    String token;
    /**
     * Not copied per source, so every CustomerEndBalancesDataSource created here shares this one
     * model instance.
     */
    CustomerEndBalanceRequestSearchModel searchBodyModel;
    ReportsActivity reportsActivity;

    public CustomerEndBalanceDataSourceFactory(String token, CustomerEndBalanceRequestSearchModel searchBodyModel, ReportsActivity reportsActivity) {
        this.searchBodyModel = searchBodyModel;
        this.reportsActivity = reportsActivity;
        this.token = token;
    }

    @NonNull
    @Override
    public DataSource create() {
        CustomerEndBalancesDataSource customerEndBalancesDataSource = new CustomerEndBalancesDataSource(token, searchBodyModel, reportsActivity);
        // The post is delivered on the main thread later, so the LiveData may still hold the
        // previous source just after create returns.
        itemDataSourceMutableLiveData.postValue(customerEndBalancesDataSource);
        return customerEndBalancesDataSource;
    }

    public MutableLiveData<PageKeyedDataSource<Integer, CustomerModel>> getItemMutableLiveData() {
        return itemDataSourceMutableLiveData;
    }
}
