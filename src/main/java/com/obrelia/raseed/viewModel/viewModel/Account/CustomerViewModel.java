/*
 * ViewModel that passes the customer list and end-balance requests for a token to a
 * CustomerRepository it creates itself, and returns the repository's MutableLiveData for
 * observation.
 */
package com.obrelia.raseed.viewModel.viewModel.Account;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.obrelia.raseed.model.Api.ApiEntities.ApiCustomerEndBalanceResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiCustomersResponse;
import com.obrelia.raseed.viewModel.repository.Account.CustomerRepository;

public class CustomerViewModel extends AndroidViewModel {
    public CustomerViewModel(@NonNull Application application) {
        super(application);
    }
    /**
     * One repository per ViewModel; both methods share it and keep no other state.
     */
    CustomerRepository customerRepository=new CustomerRepository();
    public MutableLiveData<ApiCustomersResponse> getCustomers(String token)
    {
        return customerRepository.getCustomers(token);
    }
    public MutableLiveData<ApiCustomerEndBalanceResponse> getEndBalances(String token)
    {
        return customerRepository.getEndBalances(token);
    }
}
