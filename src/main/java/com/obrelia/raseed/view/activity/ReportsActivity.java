/*
 * Shows one of three server reports in a single paged list: a detailed list of customer account
 * entries, a collected report, or customer end balances. Two mutually exclusive checkboxes or a
 * reportType intent extra choose which one. Every trigger funnels into getReport, which picks the
 * view model call, resets the column headers and attaches an adapter: checkbox clicks, drawer
 * entries, the date-range dialog, the search box, autocomplete picks, deletions and onResume. The
 * checkboxes' enabled state doubles as a loading lock: showLoading disables them while a request
 * runs, and getReport does nothing until they are enabled again. Filters live in fields read by
 * getCurrentSearchModel at request time, and Utilities.Customers is refreshed from the server and
 * cached as JSON in preferences.
 */
package com.obrelia.raseed.view.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jakewharton.rxbinding4.view.RxView;
import com.otaliastudios.autocomplete.Autocomplete;
import com.otaliastudios.autocomplete.AutocompleteCallback;
import com.obrelia.raseed.R;
import com.obrelia.raseed.model.Api.ApiEntities.ApiLoginResponse;
import com.obrelia.raseed.model.AutoComplete.UserPresenter;
import com.obrelia.raseed.model.Entities.CustomerAccountModel;
import com.obrelia.raseed.model.Entities.CustomerAccountRequestSearchModel;
import com.obrelia.raseed.model.Entities.CustomerEndBalanceRequestSearchModel;
import com.obrelia.raseed.model.Entities.CustomerModel;
import com.obrelia.raseed.model.Entities.SaleBillModel;
import com.obrelia.raseed.model.SharedPref.AppSharedPrefs;
import com.obrelia.raseed.model.SharedPref.MySharedPreference;
import com.obrelia.raseed.model.Utilities.AppParameters;
import com.obrelia.raseed.model.Utilities.Utilities;
import com.obrelia.raseed.view.adapter.paging.CollectedReportsPagingAdapter;
import com.obrelia.raseed.view.adapter.paging.ReportsCustomerAdapter;
import com.obrelia.raseed.view.adapter.paging.ReportsPagingAdapter;
import com.obrelia.raseed.viewModel.viewModel.Account.CustomerAccountViewModel;
import com.obrelia.raseed.viewModel.viewModel.Account.CustomerViewModel;
import com.obrelia.raseed.viewModel.viewModel.Account.SaleViewModel;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ReportsActivity extends AppCompatActivity {

    Button clearSortBtn;
    ImageView clearSearchButton;
    /**
     * Date-range bounds for the detailed and collected reports; null means no bound on that side.
     * Only the date picker sets them, and initDates resets them.
     */
    Date toSortDate, fromSortDate;
    TextInputLayout toDateTextInputLayout, fromDateTextInputLayout;
    Button sortBtn;
    Dialog sortDialog;
    ImageView closeSortDialogImg, sortImg;
    TextView sortTextView;
    TextInputEditText toDateTextInputEditText, fromTextInputEditText;
    LinearLayout dataLinearLayout, noDtatLinearLayout;
    /**
     * The first two boxes choose the report and are kept mutually exclusive by their click
     * handlers; their enabled state is the loading lock that getReport checks.
     */
    CheckBox collectedCheckBox, customerCheckBox, allReportsCheckBox;

    EditText nameEditText;
    RecyclerView reportsRecyclerView;
    ReportsPagingAdapter reportsPagingAdapter;
    ReportsCustomerAdapter reportsCustomerAdapter;
    CollectedReportsPagingAdapter collectedReportsPagingAdapter;
    RecyclerView.LayoutManager mReportsLayoutManager;
    TextView  optionNameHeader, dateNameHeader, restNameHeader, customerNameHeader;
    private DatePickerDialog datePickerDialog;

    SaleViewModel saleViewModel;
    private CustomerAccountViewModel customerAccountViewModel;
    private CustomerViewModel customerViewModel;
    MySharedPreference mySharedPreference;
    ApiLoginResponse token;
    ImageView backImg;

    /**
     * Customer filter picked from the autocomplete popup. Editing the box by hand does not clear
     * it; only the clear-search button does.
     */
    CustomerModel currentCustomerModel;
    Gson gson;
    Utilities utilities;
    private Autocomplete userAutocomplete;
    LottieAnimationView lottieAnimationView;

    ImageView menuImg;
    public TextView mainTitleTv;
    TextView mainTv, reportsTv,
            collectTv, logOutTV, shareTv, aboutTv, addTv;
    DrawerLayout drawer;
    NavigationView navView;
    View headerLayout;

    TextView appointmentTv;
    TextView customersReportTv, collectedReportTv, detailedReportTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reports);

        // init must run before action, because action subscribes to views that init looks up. The
        // first report load happens in onResume, after the checkboxes have been set from the
        // intent.
        init();
        action();
    }

    private void init() {
        utilities = new Utilities(this);
        Utilities.hideSoftKeyboard(this);
        initializeComponents();
        // Seeds the customer list from the JSON cached in preferences, so a list exists before
        // getCustomers' network response arrives. A missing cache makes getLocalCustomers return
        // null, which is replaced by an empty list.
        Utilities.Customers = getLocalCustomers(AppSharedPrefs.mCustomer);
        if (Utilities.Customers == null)
            Utilities.Customers = new ArrayList<>();

        // Sets the starting report before onResume loads it. "detailed" unchecks both boxes,
        // "collected" checks the collected box, and "customers" checks the customers box. Any
        // other value, or no extra, keeps the layout's checkbox state.
        String reportType = (String) getIntent().getSerializableExtra("reportType");
        if (reportType != null) {
            if (reportType.equals("detailed")){
                collectedCheckBox.setChecked(false);
                customerCheckBox.setChecked(false);
            }else if (reportType.equals("collected")) {
                collectedCheckBox.setChecked(true);
            }else if (reportType.equals("customers")) {
                customerCheckBox.setChecked(true);
            }
        }
        getCustomers();
        setupUserAutocomplete();
    }

    private void initializeComponents() {
        backImg = findViewById(R.id.name_input);
        dataLinearLayout = findViewById(R.id.data_layout);
        noDtatLinearLayout = findViewById(R.id.nodata_layout);
        sortImg = findViewById(R.id.sort_img);
        sortTextView = findViewById(R.id.sort_tv);
        lottieAnimationView = findViewById(R.id.lotie_layout);
        allReportsCheckBox = findViewById(R.id.appointment_input);
        reportsRecyclerView = findViewById(R.id.reports_recycler);
        // The date-range dialog is built once and reused; its views are found through the dialog,
        // not the activity layout.
        sortDialog = new Dialog(this);
        sortDialog.setContentView(R.layout.dialog_date_sort);
        sortDialog.setCancelable(true);
        sortDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        sortBtn = sortDialog.findViewById(R.id.sort_btn);
        clearSortBtn = sortDialog.findViewById(R.id.clear_sort_btn);
        toDateTextInputLayout = sortDialog.findViewById(R.id.to_input);
        toDateTextInputEditText = sortDialog.findViewById(R.id.to_et);
        fromDateTextInputLayout = sortDialog.findViewById(R.id.from_input);
        fromTextInputEditText = sortDialog.findViewById(R.id.from_et);
        nameEditText = findViewById(R.id.customer_name_et);
        closeSortDialogImg = sortDialog.findViewById(R.id.close_img);
        mySharedPreference = new MySharedPreference(this);
        mReportsLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        reportsRecyclerView.setLayoutManager(mReportsLayoutManager);
        // This adapter is created once and reattached on every collected load, while the other two
        // report adapters are rebuilt per request.
        collectedReportsPagingAdapter = new CollectedReportsPagingAdapter(this);

        customerViewModel = new ViewModelProvider(this).get(CustomerViewModel.class);
        customerAccountViewModel = new ViewModelProvider(this).get(CustomerAccountViewModel.class);
        saleViewModel = new ViewModelProvider(this).get(SaleViewModel.class);
        // The saved login token supplies the auth string for every request made on this screen.
        token = this.mySharedPreference.getToken();
        gson = new Gson();
        // Must come after the lookups of the dialog's two date fields above, because initDates
        // writes to them.
        initDates();


        menuImg = findViewById(R.id.menuBTN);
        mainTitleTv = findViewById(R.id.titleToolbarTV);
        drawer = findViewById(R.id.drawer_layout);
        logOutTV = findViewById(R.id.logout_tv);
        shareTv = findViewById(R.id.share_app_tv);
        aboutTv = findViewById(R.id.about_tv);

        navView = findViewById(R.id.nav_view);
        headerLayout = navView.inflateHeaderView(R.layout.nav_header_main);
        logOutTV = findViewById(R.id.logout_tv);
        shareTv = findViewById(R.id.share_app_tv);
        aboutTv = findViewById(R.id.about_tv);
        mainTv = findViewById(R.id.main_tv);
        reportsTv = findViewById(R.id.reports_tv);
        collectTv = findViewById(R.id.collect_tv);
        addTv = findViewById(R.id.add_selling_tv);
        clearSearchButton = findViewById(R.id.reports_clear_search);
        collectedCheckBox = findViewById(R.id.all_reports_checkbox);
        customerCheckBox = findViewById(R.id.customers_checkbox);
        customerNameHeader = findViewById(R.id.report_customer_name);
        dateNameHeader = findViewById(R.id.report_date_header);
        restNameHeader = findViewById(R.id.report_rest_header);
        optionNameHeader = findViewById(R.id.option_tv);
        appointmentTv = findViewById(R.id.appointment_tv);
        detailedReportTv = findViewById(R.id.detailed_report);
        collectedReportTv = findViewById(R.id.collected_report);
        customersReportTv = findViewById(R.id.customers_report);
    }

    /**
     * Opens the collect screen for the given customer, passing it under the
     * AppParameters.mSelectedCustomer key.
     */
    public void openCollectActivity(CustomerModel model) {
        Intent intent = new Intent(ReportsActivity.this, CollectActivity.class);
        intent.putExtra(AppParameters.mSelectedCustomer, model);
        startActivity(intent);
    }

    /**
     * Asks for confirmation first; only the positive button sends the delete, and the negative one
     * just closes the dialog.
     */
    public void deleteSaleBill(SaleBillModel saleBillModel) {
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage("هل تريد حذف عملية البيع ؟")
                .setPositiveButton("نعم", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        deleteSaleBillRequest(saleBillModel);
                    }
                })
                .setNegativeButton("لا", null)
                .show();
    }

    /**
     * Returns at once for a missing model or id. The progress dialog is dismissed on every
     * response. A body equal to true reloads the current report. Any other body, or an error code
     * without a body, shows a failure toast. A null result shows nothing.
     */
    public void deleteSaleBillRequest(SaleBillModel model) {
        if (model == null || model.getId() == null) return;
        utilities.showDialog();
        saleViewModel.delete(token.getFullToken(), model.getId()).observe(this,
                result -> {
                    utilities.dismissDialog();
                    if (result != null && result.getBody() != null) {
                        if (result.getBody().equals(true)) {
                            getReport();
                        } else {
                            Toast.makeText(this, "لا يمكن الحذف برجاء اعادة المحاولة مرة اخرى", Toast.LENGTH_SHORT).show();
                        }
                    } else if (result != null && result.getCode() != null) {
                        Toast.makeText(this, "لا يمكن الحذف برجاء اعادة المحاولة مرة اخرى", Toast.LENGTH_SHORT).show();
                    }
                }
        );
    }

    public void deleteCustomerAccount(CustomerAccountModel obj) {

        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage("هل تريد حذف عملية التحصيل ؟")
                .setPositiveButton("نعم", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        deleteCustomerAccountRequest(obj);
                    }
                })
                .setNegativeButton("لا", null)
                .show();
    }

    /**
     * A body equal to true shows a success toast and reloads the current report; anything else,
     * including a null result, shows the failure toast.
     */
    public void deleteCustomerAccountRequest(CustomerAccountModel model) {
        this.customerAccountViewModel.delete(token.getFullToken(), model.getId()).observe(this,
                result -> {
                    utilities.dismissDialog();
                    if (result != null && result.getBody() != null && result.getBody().equals(true)) {
                        Toast.makeText(this, "تم الحذف", Toast.LENGTH_SHORT).show();
                        getReport();
                    }else{
                        Toast.makeText(this, "لم يتم الحذف بنجاح", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Wires every click through RxView with throttleFirst, so further clicks on the same view
     * within one second of a handled click are dropped. Each subscription delivers on the main
     * thread before touching views.
     */
    private void action() {
        RxView.clicks(menuImg)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> drawer.open());
        RxView.clicks(addTv)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> startActivity(new Intent(ReportsActivity.this, AddSellingActivity.class)));
        RxView.clicks(mainTv)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> startActivity(new Intent(ReportsActivity.this, MainActivity.class)));
        RxView.clicks(collectTv)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> startActivity(new Intent(ReportsActivity.this, CollectActivity.class)));
        RxView.clicks(reportsTv).throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> drawer.close());
        RxView.clicks(shareTv).throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> ShareMyApp());
        RxView.clicks(logOutTV).throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> {
                    drawer.close();
                    Utilities.LogOut(ReportsActivity.this);
                });
        RxView.clicks(appointmentTv).throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> startActivity(new Intent(ReportsActivity.this, AppointmentActivity.class)));
        RxView.clicks(aboutTv).throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> startActivity(new Intent(ReportsActivity.this, AboutActivity.class)));

        // The report entries switch the report on this screen, checking the boxes as the
        // reportType extra does in onCreate.
        RxView.clicks(detailedReportTv).throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(unit -> {
                collectedCheckBox.setChecked(false);
                customerCheckBox.setChecked(false);
                getReport();
                drawer.close();
        });
        RxView.clicks(collectedReportTv).throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(unit -> {
                collectedCheckBox.setChecked(true);
                customerCheckBox.setChecked(false);
                getReport();
                drawer.close();
        });
        RxView.clicks(customersReportTv).throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(unit -> {
                customerCheckBox.setChecked(true);
                collectedCheckBox.setChecked(false);
                getReport();
                drawer.close();
        });

        // Opening the dialog does not reload; chosen dates take effect only when the sort button
        // is pressed.
        RxView.clicks(sortTextView)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> {
                    sortDialog.show();
                });
        RxView.clicks(sortBtn)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> {
                    sortDialog.dismiss();
                    // The sort indicator shows when at least one bound is set; for example, a from
                    // date alone still shows it.
                    if (toSortDate == null && fromSortDate == null) {
                        sortImg.setVisibility(View.GONE);
                    } else {
                        sortImg.setVisibility(View.VISIBLE);
                    }
                    getReport();
                });
        RxView.clicks(clearSortBtn)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> {
                    sortDialog.dismiss();
                    sortImg.setVisibility(View.GONE);
                    // Resets both bounds to null and empties the fields before reloading, so the
                    // next report carries no date filter.
                    initDates();
                    getReport();
                });
        RxView.clicks(closeSortDialogImg)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> {
                    sortDialog.dismiss();
                });
        // Both the layout and its text field open the picker, so a tap on either edits the same
        // bound. Argument 1 selects the to date and 2 the from date.
        RxView.clicks(toDateTextInputLayout)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> {
                    getDate(1);
                });
        RxView.clicks(toDateTextInputEditText)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> {
                    getDate(1);
                });
        RxView.clicks(fromDateTextInputLayout)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> {
                    getDate(2);
                });
        RxView.clicks(fromTextInputEditText)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> {
                    getDate(2);
                });
        // The click arrives after the checkbox has already toggled itself, so this only unchecks
        // the other box and reloads. Unchecking collected this way falls back to the detailed
        // report.
        RxView.clicks(collectedCheckBox)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> {
                    customerCheckBox.setChecked(false);
                    getReport();
                });
        RxView.clicks(customerCheckBox)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> {
                    collectedCheckBox.setChecked(false);
                    getReport();
                });
        RxView.clicks(clearSearchButton)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> {
                    // Clears the customer filter and the text. setText("") fires the text
                    // watcher's getReport first, so the explicit call that follows returns early
                    // if that load is still running.
                    currentCustomerModel = null;
                    nameEditText.setText("");
                    getReport();
                });

        // Reloads after every edit of the search box, including programmatic edits by the
        // autocomplete and the clear button. Edits made while a load is running are dropped by
        // getReport's lock.
        nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                getReport();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
    }

    /**
     * dateType 1 edits the to bound and any other value edits the from bound. The picker opens on
     * the current bound, or on today when that bound is null.
     */
    private void getDate(int dateType) {
        final Calendar calendar = Calendar.getInstance();
        if (dateType == 1) {
            if (toSortDate != null)
                calendar.setTime(toSortDate);
        } else {
            if (fromSortDate != null)
                calendar.setTime(fromSortDate);
        }
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar months are zero-based, as DatePickerDialog expects, so no adjustment is needed
        // when opening.
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);

        datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int yearSelected, int monthSelected, int daySelected) {
                // Builds day/month/year with the month shifted to one-based; for example, day 5
                // and monthSelected 2 give "5/3/" followed by the year. The same string is shown
                // in the field and parsed.
                String date = daySelected + "/" + (monthSelected + 1) + "/" + yearSelected;
                Date myDate = null;
                try {
                    // A parse failure is swallowed, leaving the bound null while the field still
                    // shows the text.
                    myDate = Utilities.dateOnlyFormat.parse(date);
                } catch (Exception ex) {
                }
                // Only the field and the bound change here; nothing reloads until the sort button
                // is pressed.
                if (dateType == 1) {
                    toDateTextInputEditText.setText(date);
                    toSortDate = myDate;
                } else {
                    fromTextInputEditText.setText(date);
                    fromSortDate = myDate;
                }
            }
        },
                year,
                month,
                day);
        datePickerDialog.show();
    }

    /**
     * Builds the filter for the detailed and collected reports, applying the selected customer
     * whenever one is set. A non-empty box is a bill-number search: "125" sets bill number 125 and
     * sends no date range. Non-numeric text, such as a picked customer's name, sets neither a bill
     * number nor dates. Only an empty box sends the from and to bounds, either of which may be
     * null.
     */
    public CustomerAccountRequestSearchModel getCurrentSearchModel() {
        CustomerAccountRequestSearchModel model = new CustomerAccountRequestSearchModel();
        if (currentCustomerModel != null)
            model.setCustomerModel(currentCustomerModel);

        if (nameEditText.getText().toString() != null && !nameEditText.getText().toString().isEmpty()) {
            try {
                int billNumber = Integer.parseInt(nameEditText.getText().toString());
                model.setBillNumber(billNumber);
            } catch (NumberFormatException e) {
            }
        } else {
            model.setFromDate(fromSortDate);
            model.setToDate(toSortDate);
        }
        return model;
    }

    /**
     * Returns a new end-balance request with no fields set, so the customers report is not
     * narrowed by the customer, the box text or the dates.
     */
    public CustomerEndBalanceRequestSearchModel getCurrentCustomerEndBalanceSearchModel() {
        CustomerEndBalanceRequestSearchModel model = new CustomerEndBalanceRequestSearchModel();
        return model;
    }

    /**
     * Dispatches on the checkboxes: collected takes precedence, then customers, and the detailed
     * account report runs when neither is checked.
     */
    private void getReport() {
        // The checkboxes are disabled while a report is loading
        if (collectedCheckBox.isEnabled() && customerCheckBox.isEnabled()) {

            if (collectedCheckBox.isChecked())
                getCollectedSaleBillReport();
            else if (customerCheckBox.isChecked()) {
                getCustomersEndBalances();
            } else
                getCustomerAccounts();
        }
    }


    /**
     * Detailed report: the option and date columns are shown and the rest column hidden. With a
     * customer selected, the customer-name column is hidden and the adapter gets true; otherwise
     * the column is shown and the adapter gets false. A new adapter is made on each call so its
     * flag matches the current filter, and results are requested newest first.
     */
    private void getCustomerAccounts() {
        reportsRecyclerView.setHasFixedSize(true);
        showLoading(true);
        noDtatLinearLayout.setVisibility(View.GONE);
        optionNameHeader.setVisibility(View.VISIBLE);
        dateNameHeader.setVisibility(View.VISIBLE);
        restNameHeader.setVisibility(View.GONE);
        CustomerAccountRequestSearchModel getRequest = getCurrentSearchModel();
        getRequest.setOrderDesc(true);
        if (getRequest.getCustomerModel() != null) {
            customerNameHeader.setVisibility(View.GONE);
            reportsPagingAdapter = new ReportsPagingAdapter(this, true);
        } else {
            customerNameHeader.setVisibility(View.VISIBLE);
            reportsPagingAdapter = new ReportsPagingAdapter(this, false);
        }
        reportsRecyclerView.setAdapter(reportsPagingAdapter);
        // Only a non-null list updates the adapter, ends loading and chooses the data or no-data
        // layout by its size.
        this.customerAccountViewModel.getCustomerAccountsReport(token.getFullToken(), getRequest, this).observe(this,
                accounts -> {
                    if (accounts != null) {
                        reportsPagingAdapter.submitList(accounts);
                        showLoading(false);
                        showData(accounts.size() > 0);
                    }
                });
    }

    /**
     * Customers end-balance report: only the customer-name and rest columns are shown, and a fresh
     * adapter with flag false is attached before the request.
     */
    private void getCustomersEndBalances() {
        reportsRecyclerView.setHasFixedSize(true);
        showLoading(true);
        noDtatLinearLayout.setVisibility(View.GONE);
        optionNameHeader.setVisibility(View.GONE);
        dateNameHeader.setVisibility(View.GONE);
        restNameHeader.setVisibility(View.VISIBLE);
        customerNameHeader.setVisibility(View.VISIBLE);
        CustomerEndBalanceRequestSearchModel getRequest = getCurrentCustomerEndBalanceSearchModel();
        reportsCustomerAdapter = new ReportsCustomerAdapter(this, false);
        reportsRecyclerView.setAdapter(reportsCustomerAdapter);
        this.customerAccountViewModel.getCustomerEndBalanceSearch(token.getFullToken(), getRequest, this).observe(this,
                customers -> {
                    if (customers != null) {
                        reportsCustomerAdapter.submitList(customers);
                        showLoading(false);
                        showData(customers.size() > 0);
                    }
                });
    }


    /**
     * Switches between the list and the empty-state layout, so exactly one of them is visible
     * afterwards.
     */
    public void showData(boolean show) {
        if (show) {
            dataLinearLayout.setVisibility(View.VISIBLE);
            noDtatLinearLayout.setVisibility(View.GONE);
        } else {
            dataLinearLayout.setVisibility(View.GONE);
            noDtatLinearLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Collected report: only the date column header stays visible and the shared collected adapter
     * is reattached. It takes the same filter as the detailed report from getCurrentSearchModel.
     * Loading ends after showData here, the reverse of the other two reports, with the same end
     * state.
     */
    private void getCollectedSaleBillReport() {
        showLoading(true);
        noDtatLinearLayout.setVisibility(View.GONE);
        customerNameHeader.setVisibility(View.GONE);
        optionNameHeader.setVisibility(View.GONE);
        restNameHeader.setVisibility(View.GONE);
        dateNameHeader.setVisibility(View.VISIBLE);
        reportsRecyclerView.setAdapter(collectedReportsPagingAdapter);
        this.customerAccountViewModel.getCollectedCustomerAccount(token.getFullToken(), getCurrentSearchModel(), this).observe(this,
                accounts -> {
                    if (accounts != null) {
                        collectedReportsPagingAdapter.submitList(accounts);
                        showData(accounts.size() > 0);
                        showLoading(false);
                    }
                });
    }


    /**
     * No date filter: both ends of the range and the dialog's fields are cleared.
     */
    private void initDates() {
        fromSortDate = null;
        toSortDate = null;
        fromTextInputEditText.setText("");
        toDateTextInputEditText.setText("");
    }


    /**
     * Fetches customers from the server. When a body arrives, they are stored as JSON under the
     * key that getLocalCustomers reads and also in Utilities.Customers, so the next start has a
     * cached list.
     */
    private void getCustomers() {
        customerViewModel.getCustomers(token.getFullToken()).observe(this, response -> {
            if (response != null && response.getBody() != null) {
                String result = gson.toJson(response.getBody());
                mySharedPreference.saveString(AppSharedPrefs.mCustomer, result);
                Utilities.Customers = response.getBody();
            }
        });
    }

    /**
     * Reloads on every resume, which covers the first load after onCreate and any return from
     * screens opened from here.
     */
    @Override
    protected void onResume() {
        getReport();
        super.onResume();
    }

    /**
     * Besides the progress dialog, toggles the two checkboxes' enabled state, which is the lock
     * getReport checks. A load path has to reach showLoading(false) before later reloads can run.
     */
    public void showLoading(boolean show) {
        if (show) {
            utilities.showDialog();
            collectedCheckBox.setEnabled(false);
            customerCheckBox.setEnabled(false);
        } else {
            utilities.dismissDialog();
            collectedCheckBox.setEnabled(true);
            customerCheckBox.setEnabled(true);
        }
    }

    /**
     * Attaches a customer suggestion popup with a white background to the search box, with
     * suggestions supplied by UserPresenter.
     */
    private void setupUserAutocomplete() {

        ColorDrawable backgroundDrawable = new ColorDrawable(Color.WHITE);

        UserPresenter userPresenter = new UserPresenter(this);

        AutocompleteCallback<CustomerModel> autocompleteCallback = new AutocompleteCallback<CustomerModel>() {
            @Override
            public boolean onPopupItemClicked(Editable editable, CustomerModel item) {
                // Sets the filter and starts the load before rewriting the text. The clear and the
                // append each fire the text watcher, whose getReport calls return early while this
                // load holds the lock. The box ends up holding the customer's name, which
                // getCurrentSearchModel treats as non-numeric, so no date range is sent while the
                // customer filter is active.
                currentCustomerModel = item;
                getReport();
                editable.clear();
                editable.append(item.getName());
                return true;
            }

            @Override
            public void onPopupVisibilityChanged(boolean shown) {

            }
        };
        userAutocomplete = Autocomplete.<CustomerModel>on(nameEditText)
                .with(6)
                .with(backgroundDrawable)
                .with(userPresenter)
                .with(autocompleteCallback)
                .build();
    }


    /**
     * Reads a JSON list from preferences. The TypeToken keeps the generic element type so that
     * Gson builds CustomerModel objects, and a missing string yields null.
     */
    public List<CustomerModel> getLocalCustomers(String key) {
        String jsonPreferences = mySharedPreference.getString(key);
        Type type = new TypeToken<List<CustomerModel>>() {
        }.getType();
        return gson.fromJson(jsonPreferences, type);
    }

    /**
     * Shares a plain-text message through a chooser; the message contains a store listing address
     * built from this app's package name.
     */
    private void ShareMyApp() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        String text = "\nانصحك باستخدام تطبيق  رصيد من خلال الرابط التالى \n" + "\n" + "https://play.google.com/store/apps/details?id="
                + getPackageName() + "\n" + "\n";
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, " ");
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        startActivity(Intent.createChooser(sendIntent, "اختر وسيله المشاركة"));

    }

    //#region MainDrawer

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_main_drawer, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Menu item ids reuse the drawer text view ids, and each selected id starts the same
        // screen as the matching drawer entry.
        if (item.getItemId() == R.id.main_tv) {
            startActivity(new Intent(ReportsActivity.this, MainActivity.class));
        }
        if (item.getItemId() == R.id.add_selling_tv) {
            startActivity(new Intent(ReportsActivity.this, AddSellingActivity.class));
        }
        if (item.getItemId() == R.id.collect_tv) {
            startActivity(new Intent(ReportsActivity.this, CollectActivity.class));
        }
        if (item.getItemId() == R.id.reports_tv) {
            drawer.close();
        }
        return super.onOptionsItemSelected(item);
    }
    //#endregion

    public void addBilSale(SaleBillModel model) {
        // Opens the add-selling screen with the given bill, passed under the
        // AppParameters.currentSaleBill key.
        Intent intent = new Intent(ReportsActivity.this, AddSellingActivity.class);
        intent.putExtra(AppParameters.currentSaleBill, model);
        startActivity(intent);
    }


}
