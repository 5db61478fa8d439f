/*
 * Supplies customer-account data to screens in two ways: one-shot repository calls (account
 * search, bill payment, deletion) that return MutableLiveData, and paged lists built with the
 * Paging library. Each paged method builds a new data source factory from the token, the search
 * model and the calling activity. It stores that factory and its data-source LiveData in fields,
 * creates a 50-item page config without placeholders, and returns a new LivePagedListBuilder
 * stream. Calling a paged method again replaces those fields, so they always hold the most recent
 * request of that kind.
 */
package com.obrelia.raseed.viewModel.viewModel.Account;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PageKeyedDataSource;
import androidx.paging.PagedList;

import com.obrelia.raseed.model.Api.ApiEntities.ApiBooleanResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiCustomerAccountSearchModel;
import com.obrelia.raseed.model.Api.ApiEntities.ApiPayBillResponse;
import com.obrelia.raseed.model.Entities.CollectedCustomerAccountModel;
import com.obrelia.raseed.model.Entities.CustomerAccountModel;
import com.obrelia.raseed.model.Entities.CustomerAccountRequestSearchModel;
import com.obrelia.raseed.model.Entities.CustomerEndBalanceRequestSearchModel;
import com.obrelia.raseed.model.Entities.CustomerModel;
import com.obrelia.raseed.model.Entities.PayBillModel;
import com.obrelia.raseed.view.activity.CollectActivity;
import com.obrelia.raseed.view.activity.ReportsActivity;
import com.obrelia.raseed.viewModel.paging.DataSourceFactory.CollectedCustomerAccountDataSourceFactory;
import com.obrelia.raseed.viewModel.paging.DataSourceFactory.CustomerAccountDataSourceFactory;
import com.obrelia.raseed.viewModel.paging.DataSourceFactory.CustomerEndBalanceDataSourceFactory;
import com.obrelia.raseed.viewModel.paging.DataSourceFactory.SearchResultsDataSourceFactory;
import com.obrelia.raseed.viewModel.repository.Account.CustomerAccountRepository;

public class CustomerAccountViewModel extends AndroidViewModel  {


    CustomerAccountDataSourceFactory customerAccountDataSourceFactory;
    /**
     * Shared by getCustomerAccounts and getCustomerAccountsReport, so it holds the data-source
     * LiveData of whichever of the two ran last.
     */
    LiveData<PageKeyedDataSource<Integer, CustomerAccountModel>> liveData;
    /**
     * Used only by the report list; the collect-screen list builds its own customerAccountConfig.
     */
    PagedList.Config config;

    PagedList.Config customerAccountConfig;


    CollectedCustomerAccountDataSourceFactory collectedCustomerAccountDataSourceFactory;
    LiveData<PageKeyedDataSource<Integer, CollectedCustomerAccountModel>> collectedCustomerAccountLiveData;
    PagedList.Config collectedCustomerAccountConfig;

    CustomerEndBalanceDataSourceFactory customerEndBalanceDataSourceFactory;
    LiveData<PageKeyedDataSource<Integer, CustomerModel>> customerEndBalanceModelV2LiveData;
    PagedList.Config customerEndBalanceConfig;
    /**
     * Factory behind getCustomerAccountsReport; it is replaced on each call, like the other
     * factories.
     */
    SearchResultsDataSourceFactory itemSourceFactory;


    public CustomerAccountViewModel(@NonNull Application application) {
        super(application);
    }
    /**
     * Handles the calls that are not paged; the paged lists load through their factories instead.
     */
    CustomerAccountRepository customerAccountRepository=new CustomerAccountRepository();
    /**
     * Overload without an activity: the whole search result comes back as one repository response
     * instead of a paged list.
     */
    public MutableLiveData<ApiCustomerAccountSearchModel> getCustomerAccounts(String token, CustomerAccountRequestSearchModel customerAccountRequestSearchModel)
    {
        return customerAccountRepository.getCustomerAccounts(token,customerAccountRequestSearchModel);
    }

    /**
     * Each call creates a new factory and a new PagedList stream, so a screen that searches again
     * must observe the newly returned LiveData; the old stream stays tied to the old search model.
     */
    public LiveData<PagedList<CustomerAccountModel>> getCustomerAccounts(String token, CustomerAccountRequestSearchModel customerAccountRequestSearchModel, CollectActivity activity)
    {

        customerAccountDataSourceFactory = new CustomerAccountDataSourceFactory(token, customerAccountRequestSearchModel, activity);
        liveData = customerAccountDataSourceFactory.getItemMutableLiveData();

        //initializes the paging configuration
        customerAccountConfig = new PagedList.Config.Builder()
                .setEnablePlaceholders(false)
                .setPageSize(50)
                .build();


        // With a page size of 50 and no explicit initial load size, the Paging library asks for
        // 150 items on the first load and then 50 per further page as the list scrolls.
        return new LivePagedListBuilder(customerAccountDataSourceFactory, customerAccountConfig)
                .build();
    }

    public LiveData<PagedList<CustomerAccountModel>> getCustomerAccountsReport(String token, CustomerAccountRequestSearchModel customerAccountRequestSearchModel, ReportsActivity activity)
    {

        itemSourceFactory = new SearchResultsDataSourceFactory(token,customerAccountRequestSearchModel,activity);
        liveData = itemSourceFactory.getItemMutableLiveData();

        //initializes the paging configuration
        config = new PagedList.Config.Builder()
                .setEnablePlaceholders(false)
                .setPageSize(50)
                .build();
        return new LivePagedListBuilder(itemSourceFactory, config)
                .build();
    }
    /**
     * Same pattern as the customer-account lists, but rows are CollectedCustomerAccountModel and
     * the factory, LiveData and config are kept in their own fields.
     */
    public LiveData<PagedList<CollectedCustomerAccountModel>> getCollectedCustomerAccount(String token, CustomerAccountRequestSearchModel customerAccountRequestSearchModel, ReportsActivity activity) {

        collectedCustomerAccountDataSourceFactory =new CollectedCustomerAccountDataSourceFactory(token,customerAccountRequestSearchModel,activity);
        collectedCustomerAccountLiveData=collectedCustomerAccountDataSourceFactory.getItemMutableLiveData();


        collectedCustomerAccountConfig=new PagedList.Config.Builder()
                .setEnablePlaceholders(false)
                .setPageSize(50)
                .build();

        return new LivePagedListBuilder(collectedCustomerAccountDataSourceFactory,collectedCustomerAccountConfig).build();

    }

    /**
     * Takes a CustomerEndBalanceRequestSearchModel rather than the account search model, and pages
     * CustomerModel rows with the same 50-item config.
     */
    public LiveData<PagedList<CustomerModel>> getCustomerEndBalanceSearch(String token, CustomerEndBalanceRequestSearchModel customerEndBalanceRequestSearchModel, ReportsActivity activity) {

        customerEndBalanceDataSourceFactory =new CustomerEndBalanceDataSourceFactory(token,customerEndBalanceRequestSearchModel,activity);
        customerEndBalanceModelV2LiveData=customerEndBalanceDataSourceFactory.getItemMutableLiveData();


        customerEndBalanceConfig=new PagedList.Config.Builder()
                .setEnablePlaceholders(false)
                .setPageSize(50)
                .build();

        return new LivePagedListBuilder(customerEndBalanceDataSourceFactory,customerEndBalanceConfig).build();

    }
    /**
     * The PayBillModel is forwarded as is, and the response arrives later through the returned
     * MutableLiveData.
     */
    public MutableLiveData<ApiPayBillResponse> payBill(String token, PayBillModel customerAccountModel)
    {
        return customerAccountRepository.payBill(token,customerAccountModel);
    }

    /**
     * Deletes by account id; a paged list that is already shown is not reloaded here, so the
     * caller must refresh it.
     */
    public MutableLiveData<ApiBooleanResponse> delete(String token,Integer customerAccountId)
    {
        return customerAccountRepository.delete(token,customerAccountId);
    }

}
