/*
 * Android ViewModel that forwards each account request (app version, customers, username lookup,
 * login, token refresh, password reset, signup, device registration and dashboards) unchanged to
 * one AccountRepository and returns the repository's LiveData for the screen to observe. The
 * repository is the only state, and no method depends on another having been called first. Results
 * arrive asynchronously through the returned LiveData, so a caller must observe it rather than
 * read a value at once.
 */
package com.obrelia.raseed.viewModel.viewModel.Account;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.obrelia.raseed.model.Api.ApiEntities.ApiBooleanResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiCustomersResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiDashboardResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiLoginResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiSignupResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiUserDeviceResponse;
import com.obrelia.raseed.model.Entities.AppVersionModel;
import com.obrelia.raseed.model.Entities.UserDevice;
import com.obrelia.raseed.model.Entities.UserModel;
import com.obrelia.raseed.viewModel.repository.Account.AccountRepository;

public class AccountViewModel extends AndroidViewModel {

    public AccountViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Created once per ViewModel instance, so every call from a screen goes through the same
     * repository object for as long as the ViewModel lives.
     */
    private AccountRepository accountRepository=new AccountRepository();
    public MutableLiveData<AppVersionModel> getCurrentAppVersion(){
        return accountRepository.getCurrentAppVersion();
    }

    public MutableLiveData<ApiCustomersResponse> getCustomers(String token)
    {
        return accountRepository.getCustomers(token);
    }
    public MutableLiveData<ApiBooleanResponse> findUsername(String username)
    {
        return accountRepository.findUsername(username);
    }

    /**
     * Returned as LiveData rather than MutableLiveData, so callers of login and refreshToken can
     * observe the result but cannot post values into it.
     */
    public LiveData<ApiLoginResponse> login(UserModel userModel)
    {
        return  accountRepository.login(userModel);
    }

    public LiveData<ApiLoginResponse> refreshToken(String refreshToken)
    {
        return  accountRepository.refreshToken(refreshToken);
    }

    /**
     * The phone and new password are passed through as given; nothing here checks that they are
     * empty or valid.
     */
    public LiveData<ApiBooleanResponse> forgetPassword(String phone,String newPassowrd)
    {
        return accountRepository.forgetPassword(phone,newPassowrd);
    }

    public LiveData<ApiSignupResponse> signUp (UserModel user)
    {
        return accountRepository.signUp(user);
    }


    public LiveData<ApiUserDeviceResponse> saveUserDevice(String token, UserDevice userDevice)
    {
        return accountRepository.saveUserDevice(token,userDevice);
    }
    public MutableLiveData<ApiDashboardResponse> getDashboard(String token)
    {
        return accountRepository.getDashboard(token);
    }
    /**
     * customerId is forwarded as a boxed Integer, so a null id reaches the repository unchanged.
     */
    public MutableLiveData<ApiDashboardResponse> getDashboardCustomer(String token,Integer customerId)
    {
        return accountRepository.getDashboardCustomer(token,customerId);
    }
}
