/*
 * Shows sale bills as a paged appointment list, filtered either by a typed bill number or by a
 * from/to date range picked in a sort dialog. onCreate builds the views and the dialog and runs a
 * first query, then action() wires up the click streams. Each list refresh goes through
 * getAppointments. That happens on search text edits, the today tab, the dialog's sort and clear
 * buttons, and every resume. getAppointments builds a SearchModel from the shared fields
 * fromSortDate, toSortDate and the search box, and swaps the LiveData being observed. Drawer items
 * start other activities, and the date picker only updates those fields; the list itself waits for
 * sort or clear.
 */
package com.obrelia.raseed.view.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jakewharton.rxbinding4.view.RxView;
import com.otaliastudios.autocomplete.Autocomplete;
import com.otaliastudios.autocomplete.AutocompleteCallback;
import com.otaliastudios.autocomplete.AutocompletePresenter;
import com.obrelia.raseed.R;
import com.obrelia.raseed.model.Api.ApiEntities.ApiCustomersResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiLoginResponse;
import com.obrelia.raseed.model.AutoComplete.UserPresenter;
import com.obrelia.raseed.model.Entities.CustomerModel;
import com.obrelia.raseed.model.Entities.SaleBillModel;
import com.obrelia.raseed.model.Entities.SearchModel;
import com.obrelia.raseed.model.SharedPref.AppSharedPrefs;
import com.obrelia.raseed.model.SharedPref.MySharedPreference;
import com.obrelia.raseed.model.Utilities.AppParameters;
import com.obrelia.raseed.model.Utilities.Utilities;
import com.obrelia.raseed.view.adapter.paging.AppointmentPagingAdapter;
import com.obrelia.raseed.viewModel.viewModel.Account.CustomerViewModel;
import com.obrelia.raseed.viewModel.viewModel.Account.SaleViewModel;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AppointmentActivity extends AppCompatActivity {

    ImageView menuImg;
    TextView logOutTV;
    DrawerLayout drawer;
    TextView shareTv;
    TextView aboutTv;
    TextView todayTv;
    TextView soonTv;
    Button sortBtn;
    ImageView sortImg;
    TextView sortTextView;
    public TextView mainTitleTv;
    /**
     * The paged query currently observed; getAppointments replaces it with a fresh one on each
     * call.
     */
    LiveData<PagedList<SaleBillModel>> appointments;
    TextView mainTv;
    TextView collectTv;
    TextView addTv;
    Utilities utilities;
    MySharedPreference mySharedPreference;
    ApiLoginResponse token;
    Gson gson;
    Dialog sortDialog;
    TextInputEditText toDateTextInputEditText;
    TextInputEditText fromTextInputEditText;
    TextInputLayout toDateTextInputLayout;
    TextInputLayout fromDateTextInputLayout;
    TextInputEditText searchKeyInput;
    TextInputLayout searchKeyInputLayout;
    /**
     * Lower bound of the date filter; null is the default and is passed into SearchModel as-is.
     */
    Date fromSortDate;
    /**
     * Upper bound of the date filter; it defaults to the moment the screen is set up or the filter
     * is cleared.
     */
    Date toSortDate;
    ImageView closeSortDialogImg;
    Button clearSortBtn;
    private DatePickerDialog datePickerDialog;

    AppointmentPagingAdapter appointmentPagingAdapter;
    RecyclerView appointmentRecyclerView;
    RecyclerView.LayoutManager mAppointmentsLayoutManager;

    private CustomerViewModel customerViewModel;
    private SaleViewModel saleViewModel;
    TextView reportsTv;
    TextView customersReportTv;
    TextView detailedReportTv;
    TextView collectedReportTv;
    TextView appointmentTv;

    /**
     * Declared here, but none of this class's methods assign it.
     */
    private Autocomplete mentionsAutocomplete;



    /**
     * initializeComponents must run first, because getAppointments reads saleViewModel, token, the
     * adapter, the recycler view and searchKeyInput, which it sets.
     */
    private void init() {
        initializeComponents();
        getAppointments();
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointments);
        init();
        // action() runs after init() because each click stream is built on a view found in
        // initializeComponents, so the views must already be looked up.
        action();
    }






    /**
     * Every stream uses throttleFirst of one second, so taps repeated within a second act once.
     * observeOn the main thread is needed because the handlers touch views, dialogs and
     * activities.
     */
    private void action() {
        RxView.clicks(menuImg)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> drawer.open());

        // Applies the range held in fromSortDate and toSortDate, which the date picker set, then
        // closes the dialog.
        RxView.clicks(sortBtn)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> { getAppointments();
                                                        sortDialog.dismiss();});
        // Restores the same default range initializeComponents sets (no from date, to date of
        // now), refreshes both fields, reloads and closes the dialog.
        RxView.clicks(clearSortBtn)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> {
                    fromSortDate = null;
                    toSortDate = new Date();
                    toDateTextInputEditText.setText(Utilities.formatDate(toSortDate));
                    fromTextInputEditText.setText(Utilities.formatDate(fromSortDate));
                    getAppointments();
                    sortDialog.dismiss();});
        // The today tab resets the range to the default without opening the dialog and reloads
        // right away; passing false marks todayTv as active.
        RxView.clicks(todayTv)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> {
                    setActiveButtons(false);
                    toSortDate = new Date();
                    fromSortDate = null;
                    getAppointments();});
        // The soon tab only highlights itself and opens the dialog; the list keeps its current
        // filter until sort or clear is pressed.
        RxView.clicks(soonTv)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> {
                    setActiveButtons(true);
                    sortDialog.show();
                });

        RxView.clicks(addTv)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> startActivity(new Intent(this, AddSellingActivity.class)));


        RxView.clicks(mainTv)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> startActivity(new Intent(this, MainActivity.class)));

        RxView.clicks(collectTv)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> startActivity(new Intent(this, CollectActivity.class)));

        RxView.clicks(reportsTv)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> startActivity(new Intent(this, ReportsActivity.class)));

        RxView.clicks(shareTv)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> ShareMyApp());

        // The drawer is closed before Utilities.LogOut is handed this activity.
        RxView.clicks(logOutTV)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> {
                    drawer.close();
                    Utilities.LogOut(AppointmentActivity.this);
                });

        // Starts a new instance of this same activity on top of the current one.
        RxView.clicks(appointmentTv)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> startActivity(new Intent(this, AppointmentActivity.class)));

        // The three report items each open ReportsActivity with a different "reportType" string
        // extra, while reportsTv opens it with no extra.
        RxView.clicks(detailedReportTv)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit ->
                {
                    Intent reportIntent = new Intent(this, ReportsActivity.class);
                    reportIntent.putExtra("reportType", "detailed");
                    startActivity(reportIntent);
                });

        RxView.clicks(collectedReportTv)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit ->
                {
                    Intent reportIntent = new Intent(this, ReportsActivity.class);
                    reportIntent.putExtra("reportType", "collected");
                    startActivity(reportIntent);
                });

        RxView.clicks(customersReportTv)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit ->
                {
                    Intent reportIntent = new Intent(this, ReportsActivity.class);
                    reportIntent.putExtra("reportType", "customers");
                    startActivity(reportIntent);
                });


        RxView.clicks(aboutTv)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> startActivity(new Intent(this, AboutActivity.class)));

        RxView.clicks(closeSortDialogImg)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> sortDialog.dismiss());


        // Both the layout and its edit text open the picker, so a tap on either area works; 1
        // selects the to-date field in getDate.
        RxView.clicks(toDateTextInputLayout)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> getDate(1));

        RxView.clicks(toDateTextInputEditText)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> getDate(1));

        // Type 2 selects the from-date field, as does any value other than 1.
        RxView.clicks(fromDateTextInputLayout)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> getDate(2));

        RxView.clicks(fromTextInputEditText)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> getDate(2));

        // Only afterTextChanged does work, so each edit, including every single keystroke, runs a
        // new query.
        searchKeyInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                getAppointments();
            }
        });

    }

    /**
     * Dialog widgets are looked up through sortDialog.findViewById because they live in
     * dialog_date_sort, not in the activity layout. The search box and the drawer views come from
     * the activity layout.
     */
    private void initializeComponents() {
        sortImg = findViewById(R.id.sort_img);
        sortTextView = findViewById(R.id.sort_tv);


        //Sale bill recycler
        appointmentRecyclerView = findViewById(R.id.appointment_recycler);

        //Dialog Components
        sortDialog = new Dialog(this);
        sortDialog.setContentView(R.layout.dialog_date_sort);
        sortDialog.setCancelable(true);
        // A transparent window background leaves only what the dialog layout draws itself.
        sortDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        sortBtn = sortDialog.findViewById(R.id.sort_btn);
        clearSortBtn = sortDialog.findViewById(R.id.clear_sort_btn);
        toDateTextInputLayout = sortDialog.findViewById(R.id.to_input);
        toDateTextInputEditText = sortDialog.findViewById(R.id.to_et);
        fromDateTextInputLayout = sortDialog.findViewById(R.id.from_input);
        searchKeyInputLayout = findViewById(R.id.searchKey_input);
        searchKeyInput = findViewById(R.id.appointment_search_bill_number);
        fromTextInputEditText = sortDialog.findViewById(R.id.from_et);
        closeSortDialogImg = sortDialog.findViewById(R.id.close_img);

        mySharedPreference = new MySharedPreference(this);

        // The layout manager is attached here once; getAppointments attaches the adapter.
        mAppointmentsLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        appointmentRecyclerView.setLayoutManager(mAppointmentsLayoutManager);
        appointmentPagingAdapter = new AppointmentPagingAdapter( this);

        customerViewModel = new ViewModelProvider(this).get(CustomerViewModel.class);

        saleViewModel = new ViewModelProvider(this).get(SaleViewModel.class);

        // The token is read once here and reused for every query through getFullToken.
        token = mySharedPreference.getToken();

        gson = new Gson();

        fromSortDate = null;
        toSortDate = new Date();

        toDateTextInputEditText.setText(Utilities.formatDate(toSortDate));
        fromTextInputEditText.setText(Utilities.formatDate(fromSortDate));

        menuImg = findViewById(R.id.menuBTN);
        mainTitleTv = findViewById(R.id.titleToolbarTV);
        drawer =  findViewById(R.id.drawer_layout);
        logOutTV =  findViewById(R.id.logout_tv);
        shareTv =  findViewById(R.id.share_app_tv);
        aboutTv =  findViewById(R.id.about_tv);
        todayTv =  findViewById(R.id.today_tv);
        soonTv =  findViewById(R.id.soon_tv);
        logOutTV = findViewById(R.id.logout_tv);
        shareTv = findViewById(R.id.share_app_tv);
        aboutTv = findViewById(R.id.about_tv);
        mainTv = findViewById(R.id.main_tv);
        reportsTv = findViewById(R.id.reports_tv);
        collectTv = findViewById(R.id.collect_tv);
        addTv = findViewById(R.id.add_selling_tv);
        appointmentTv = findViewById(R.id.appointment_tv);
        detailedReportTv = findViewById(R.id.detailed_report);
        collectedReportTv = findViewById(R.id.collected_report);
        customersReportTv = findViewById(R.id.customers_report);
        // Highlights the today tab at start-up, matching the default date range set above.
        setActiveButtons(false);
    }

    /**
     * putExtra with this object needs SaleBillModel to be Serializable or Parcelable; the bill
     * travels under the AppParameters.currentSaleBill key.
     */
    public void openSaleBillActivity(SaleBillModel saleBillModel)
    {
        Intent intent = new Intent(this, AddSellingActivity.class);
        intent.putExtra(AppParameters.currentSaleBill, saleBillModel);
        startActivity(intent);
    }

    /**
     * Same pattern as openSaleBillActivity, but the bill goes to CollectActivity under the same
     * key.
     */
    public void openCollectActivity(SaleBillModel saleBillModel)
    {
        Intent intent = new Intent(this, CollectActivity.class);
        intent.putExtra(AppParameters.currentSaleBill, saleBillModel);
        startActivity(intent);
    }

    /**
     * The parameter name is reversed from what it does. False makes todayTv active and soonTv
     * inactive, and true does the opposite. For example, the today click passes false and ends
     * with todayTv in white on active_btn.
     */
    public void setActiveButtons(boolean today)
    {
        if (!today)
        {
            setActiveButton(soonTv, false);
            setActiveButton(todayTv, true);
        }
        else
        {
            setActiveButton(soonTv, true);
            setActiveButton(todayTv, false);
        }
    }

    /**
     * True styles the view as active (white text on active_btn), and false as inactive
     * (colorPrimary text on disactive_btn).
     */
    public void setActiveButton(TextView btn, boolean today)
    {
        if (!today)
        {
            // View.setBackground exists only from API 16 (Jelly Bean), so older devices fall back
            // to setBackgroundDrawable and Resources.getColor.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
            {
                btn.setTextColor(getResources().getColor(R.color.colorPrimary));
                btn.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.disactive_btn));
            }
            else
            {
                btn.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                btn.setBackground(ContextCompat.getDrawable(this, R.drawable.disactive_btn));
            }
        }
        else
        {
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
            {
                btn.setTextColor(getResources().getColor(R.color.white));
                btn.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.active_btn));
            }
            else
            {
                btn.setTextColor(ContextCompat.getColor(this, R.color.white));
                btn.setBackground(ContextCompat.getDrawable(this, R.drawable.active_btn));
            }
        }
    }

    /**
     * The picker always opens on today, not on the date already shown in the field. Type 1 writes
     * the to date; any other value writes the from date. Nothing is reloaded here.
     */
    private void getDate(final int type) {
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR); // current year
        int mMonth = c.get(Calendar.MONTH); // current month
        int mDay = c.get(Calendar.DAY_OF_MONTH); // current day
        // date picker dialog
        datePickerDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // DatePicker months are zero-based, hence the +1. A dayOfMonth of 5 and
                        // monthOfYear of 2 give "5/3/" followed by the year, with no zero padding.
                        String date = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;

                        Date dateTime;
                        // If Utilities.dateOnlyFormat cannot parse the string, the field still
                        // shows the text while the filter date becomes null.
                        try {
                            dateTime = Utilities.dateOnlyFormat.parse(date);

                        } catch (Exception e) {
                            dateTime = null;

                        }

                        if (type == 1)
                        {
                            toDateTextInputEditText.setText(date);
                            toSortDate = dateTime;
                        }
                        else
                        {
                            fromTextInputEditText.setText(date);
                            fromSortDate = dateTime;
                        }

                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }

    /**
     * Builds the filter for getAppointments, with haveRest always set to true. Non-empty search
     * text makes it a bill-number search and leaves both dates unset. Empty text makes it a
     * date-range search.
     */
    public SearchModel getCurrentSearchModel()
    {
        SearchModel searchModel = new SearchModel();
        searchModel.setHaveRest(true);
        if (searchKeyInput.getText().toString() != null && !searchKeyInput.getText().toString().isEmpty())
        {
            try {
                // Text such as "12a", or a number too large for an int, throws
                // NumberFormatException, which is swallowed. The model then has neither a bill
                // number nor dates.
                int billNumber = Integer.parseInt(searchKeyInput.getText().toString());
                searchModel.setBillNumber(billNumber);
            }
            catch (NumberFormatException ex){

            }

        }
        else {
            searchModel.setFromDate(fromSortDate);
            searchModel.setToDate(toSortDate);
        }
        return searchModel;
    }

    private void getAppointments() {
        // The adapter is reattached on every call, and setHasFixedSize tells the recycler view
        // that content changes do not alter its own size.
        appointmentRecyclerView.setHasFixedSize(true);
        appointmentRecyclerView.setAdapter(appointmentPagingAdapter);
        mAppointmentsLayoutManager = new LinearLayoutManager(this);
        // Only the newest search is observed, so an earlier search's list arriving late cannot
        // replace its results.
        if (appointments != null)
            appointments.removeObservers(this);
        // The activity is passed along with the token and filter, and each call returns a new
        // LiveData rather than updating the old one.
        appointments = saleViewModel.getAppointments(token.getFullToken(), getCurrentSearchModel(), this);
        appointments.observe(this, new Observer<PagedList<SaleBillModel>>() {
            @Override
            public void onChanged(PagedList<SaleBillModel> saleBillModels) {
                // A null list is skipped, so the adapter keeps showing the previous page list.
                if (saleBillModels != null)
                    appointmentPagingAdapter.submitList(saleBillModels);
            }
        });
    }


    /**
     * Caches the customer list in two places: as JSON in shared preferences under
     * AppSharedPrefs.mCustomer and in the static Utilities.Customers. A null response or body
     * leaves both untouched.
     */
    private void getCustomers() {
        customerViewModel.getCustomers(token.getFullToken()).observe(this, new Observer<ApiCustomersResponse>() {
            @Override
            public void onChanged(ApiCustomersResponse customerResponse) {
                if (customerResponse != null && customerResponse.getBody() != null)
                {
                    String json = gson.toJson(customerResponse.getBody());
                    mySharedPreference.saveString(AppSharedPrefs.mCustomer, json);
                    Utilities.Customers = customerResponse.getBody();
                }
            }
        });
    }

    /**
     * Builds a white background, a UserPresenter and a selection callback. On selection the
     * callback replaces the whole text with the chosen customer's name and returns true to mark
     * the click handled.
     */
    private void setupUserAutocomplete() {
        Drawable backgroundDrawable = new ColorDrawable(Color.WHITE);
        AutocompletePresenter<CustomerModel> presenter = new UserPresenter(this);
        AutocompleteCallback<CustomerModel> callback = new AutocompleteCallback<CustomerModel>() {
            @Override
            public boolean onPopupItemClicked(Editable editable, CustomerModel item) {
                editable.clear();
                editable.append(item.getName());
                return true;
            }

            @Override
            public void onPopupVisibilityChanged(boolean shown) {

            }
        };

    }

    /**
     * Reads the JSON stored under the given key and parses it as a customer list. The TypeToken
     * carries the generic list type that erasure would otherwise lose; Gson returns null when the
     * stored JSON is null.
     */
    public List<CustomerModel> getLocalCustomers(String fullToken) {
        String json = mySharedPreference.getString(fullToken);
        Type listType = new TypeToken<List<CustomerModel>>() {}.getType();
        return gson.fromJson(json, listType);
    }


    /**
     * Sends a plain-text share through the system chooser. The body includes a store address built
     * from this app's package name, so it follows whatever package the app is installed under.
     */
    private void ShareMyApp() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        String shareBody = "\n"+"انصحك باستخدام تطبيق "
                +" رصيد" + " من خلال الرابط التالى " + "\n\n" + "https://play.google.com/store/apps/details?id=" + getPackageName() + "\n\n";
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, " ");
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sendIntent, "اختر وسيله المشاركة"));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_main_drawer, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The ids compared here are those of the drawer's text items. reports_tv only closes the
     * drawer, and every case still falls through to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.main_tv) {
            startActivity(new Intent(this, MainActivity.class));
        }
        if (id ==  R.id.add_selling_tv){
            startActivity(new Intent(this, AddSellingActivity.class));
        }
        if (id ==  R.id.collect_tv){
            startActivity(new Intent(this, CollectActivity.class));
        }
        if (id ==  R.id.reports_tv){
            drawer.close();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reloading on resume shows changes made in activities this screen started. On first launch
     * onCreate has already queried, so the list is requested twice.
     */
    @Override
    protected void onResume() {
        getAppointments();
        super.onResume();
    }

}
