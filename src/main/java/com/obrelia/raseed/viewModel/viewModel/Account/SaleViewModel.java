/*
 * Handles sale bills for screens, either as single calls passed to a SaleRepository (fetch, save,
 * delete, products, collected bills) or as a paged appointment list. getAppointments builds an
 * AppointmentDataSourceFactory from the token, search model and activity. It keeps that factory,
 * its data-source LiveData and a 50-item config in fields, and returns a fresh
 * LivePagedListBuilder stream. The repository calls and the paged list share no state, so they can
 * be used in any order.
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
import com.obrelia.raseed.model.Api.ApiEntities.ApiCollectedSaleBillSearchModel;
import com.obrelia.raseed.model.Api.ApiEntities.ApiProductResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiSaleBillResponse;
import com.obrelia.raseed.model.Entities.SaleBillModel;
import com.obrelia.raseed.model.Entities.SearchModel;
import com.obrelia.raseed.view.activity.AppointmentActivity;
import com.obrelia.raseed.viewModel.paging.DataSourceFactory.AppointmentDataSourceFactory;
import com.obrelia.raseed.viewModel.repository.Account.SaleRepository;

public class SaleViewModel extends AndroidViewModel {
    /**
     * Created with the ViewModel and used by every call that is not paged.
     */
    private SaleRepository saleRepository=new SaleRepository();
    public SaleViewModel(@NonNull Application application) {
        super(application);
    }
    /**
     * Looks up a single bill by id; the result is delivered through the returned MutableLiveData
     * once the repository posts it.
     */
    public MutableLiveData<ApiSaleBillResponse> get(String token, Integer saleBillId)
    {
        return saleRepository.getSaleBill(token,saleBillId);
    }
    public MutableLiveData<ApiSaleBillResponse> save(String token, SaleBillModel saleBillModel)
    {
        return saleRepository.saveSaleBill(token,saleBillModel);
    }
    public MutableLiveData<ApiBooleanResponse> delete(String token,Integer saleBillId)
    {
        return saleRepository.deleteSaleBill(token,saleBillId);
    }
    public MutableLiveData<ApiProductResponse> getProduct(String token)
    {
        return saleRepository.getProduct(token);
    }
    /**
     * Takes the same SearchModel type that getAppointments uses, but returns one search response
     * rather than a paged list.
     */
    public MutableLiveData<ApiCollectedSaleBillSearchModel> getCollectedSaleBill(String token, SearchModel searchModel) {
        return saleRepository.getCollectedSaleBill(token,searchModel);
    }

    AppointmentDataSourceFactory appointmentDataSourceFactory;
    /**
     * Overwritten on every getAppointments call, so it refers only to the latest appointment
     * search.
     */
    LiveData<PageKeyedDataSource<Integer, SaleBillModel>> liveData;
    PagedList.Config config;


    /**
     * Every call creates a new factory and stream; the observer has to switch to the returned
     * LiveData for the new search to show.
     */
    public LiveData<PagedList<SaleBillModel>> getAppointments(String token, SearchModel searchModel, AppointmentActivity activity)
    {
        appointmentDataSourceFactory = new AppointmentDataSourceFactory(token, searchModel, activity);

        liveData=appointmentDataSourceFactory.getItemMutableLiveData();

        //initializes the paging configuration
        config = new PagedList.Config.Builder()
                .setEnablePlaceholders(false)
                .setPageSize(50)
                .build();


        // The first load asks for 150 bills (three times the 50-item page size), and later pages
        // fetch 50 each.
        return new LivePagedListBuilder(appointmentDataSourceFactory, config)
                .build();
    }
}
