/*
 * Builds a new CustomerAccountDataSource whenever the Paging library calls create, passing along
 * the token, search model and activity held since construction. The created source is also posted
 * to a LiveData that callers reach through getItemMutableLiveData, so they can act on whichever
 * source is current.
 */
package com.obrelia.raseed.viewModel.paging.DataSourceFactory;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.paging.DataSource;
import androidx.paging.PageKeyedDataSource;

import com.obrelia.raseed.model.Entities.CustomerAccountModel;
import com.obrelia.raseed.model.Entities.CustomerAccountRequestSearchModel;
import com.obrelia.raseed.view.activity.CollectActivity;
import com.obrelia.raseed.viewModel.paging.DataSource.CustomerAccountDataSource;

/**
 * Extends the raw Factory type, so the key and item types appear only on the LiveData field.
 */
public class CustomerAccountDataSourceFactory extends DataSource.Factory {

    private MutableLiveData<PageKeyedDataSource<Integer, CustomerAccountModel>> itemMutableLiveData = new MutableLiveData<>();
    String token;
    CustomerAccountRequestSearchModel searchModel;
    CollectActivity collectActivity;

    public CustomerAccountDataSourceFactory(String token, CustomerAccountRequestSearchModel customerAccountRequestSearchModel, CollectActivity collectActivity) {
        this.token = token;
        this.searchModel = customerAccountRequestSearchModel;
        this.collectActivity = collectActivity;
    }

    @NonNull
    @Override
    public DataSource create() {
        CustomerAccountDataSource customerAccountDataSource = new CustomerAccountDataSource(token, searchModel, collectActivity);
        // The LiveData holds only the latest source, so each post replaces the one from an earlier
        // create call.
        itemMutableLiveData.postValue(customerAccountDataSource);
        return customerAccountDataSource;
    }

    public MutableLiveData<PageKeyedDataSource<Integer, CustomerAccountModel>> getItemMutableLiveData() {
        return itemMutableLiveData;
    }
}
