/*
 * Creates a new AppointmentDataSource each time the Paging library asks for one, giving every
 * source the same token, search model and activity. Each created source is also published through
 * a LiveData, which getItemMutableLiveData exposes so callers can reach the source in use.
 */
package com.obrelia.raseed.viewModel.paging.DataSourceFactory;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.paging.DataSource;
import androidx.paging.PageKeyedDataSource;

import com.obrelia.raseed.model.Entities.SaleBillModel;
import com.obrelia.raseed.model.Entities.SearchModel;
import com.obrelia.raseed.view.activity.AppointmentActivity;
import com.obrelia.raseed.viewModel.paging.DataSource.AppointmentDataSource;

public class AppointmentDataSourceFactory extends DataSource.Factory {

    private MutableLiveData<PageKeyedDataSource<Integer, SaleBillModel>> itemDataSourceMutableLiveData = new MutableLiveData<>();
    String token;
    SearchModel searchBodyModel;
    AppointmentActivity appointmentsActivity;

    public AppointmentDataSourceFactory(String token, SearchModel searchBodyModel, AppointmentActivity appointmentsActivity) {
        this.searchBodyModel = searchBodyModel;
        this.appointmentsActivity = appointmentsActivity;
        this.token = token;
    }

    @NonNull
    @Override
    public DataSource create() {
        AppointmentDataSource appointmentDataSource = new AppointmentDataSource(token, searchBodyModel, appointmentsActivity);
        // postValue hands the value to the main thread later, so an observer may see the new
        // source a moment after create has returned it.
        itemDataSourceMutableLiveData.postValue(appointmentDataSource);
        return appointmentDataSource;
    }

    public MutableLiveData<PageKeyedDataSource<Integer, SaleBillModel>> getItemMutableLiveData() {
        return itemDataSourceMutableLiveData;
    }
}
