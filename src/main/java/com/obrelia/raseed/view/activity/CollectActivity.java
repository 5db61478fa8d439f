/*
 * Runs the collect-payment screen: the user picks a customer, enters an amount and a date, and the
 * screen sends one payment through CustomerAccountViewModel. The customer comes from the launching
 * intent, from a sale bill passed in the intent, or from a pick in the name field's autocomplete
 * popup. After any pick, successful payment or successful deletion, fetchCustomerData reloads that
 * customer's dashboard totals and paged account list. The form state lives in shared fields
 * (currentCustomerModel, currentSaleBillModel, appointmentDate, nextPaidtDate, mPayBillModel,
 * token). onCreate must run init before action, because action attaches listeners to views and
 * view models that init looks up.
 */
package com.obrelia.raseed.view.activity;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.evrencoskun.tableview.TableView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.jakewharton.rxbinding4.view.RxView;
import com.otaliastudios.autocomplete.Autocomplete;
import com.otaliastudios.autocomplete.AutocompleteCallback;
import com.obrelia.raseed.R;
import com.obrelia.raseed.model.Api.ApiEntities.ApiLoginResponse;
import com.obrelia.raseed.model.AutoComplete.UserPresenter;
import com.obrelia.raseed.model.Entities.CustomerAccountModel;
import com.obrelia.raseed.model.Entities.CustomerAccountRequestSearchModel;
import com.obrelia.raseed.model.Entities.CustomerModel;
import com.obrelia.raseed.model.Entities.DashboardModel;
import com.obrelia.raseed.model.Entities.PayBillModel;
import com.obrelia.raseed.model.Entities.SaleBillModel;
import com.obrelia.raseed.model.SharedPref.AppSharedPrefs;
import com.obrelia.raseed.model.SharedPref.MySharedPreference;
import com.obrelia.raseed.model.Utilities.AppParameters;
import com.obrelia.raseed.model.Utilities.Utilities;
import com.obrelia.raseed.view.adapter.paging.CustomerAccountCollectAdapter;
import com.obrelia.raseed.viewModel.viewModel.Account.AccountViewModel;
import com.obrelia.raseed.viewModel.viewModel.Account.CustomerAccountViewModel;
import com.obrelia.raseed.viewModel.viewModel.Account.CustomerViewModel;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Besides the payment form, the activity hosts the navigation drawer, whose entries open the other
 * screens of the app.
 */
public class CollectActivity extends AppCompatActivity {

    RecyclerView customersRecyclerView;
    private LinearLayoutManager mCustomerAccountsLayoutManager;
    /**
     * Customer whose data is shown and who receives the payment. It can come from the intent
     * extra, be replaced by the sale bill's customer, or be replaced by an autocomplete pick.
     * While it is null, fetchCustomerData loads nothing and collectData sends nothing.
     */
    CustomerModel currentCustomerModel;
    /**
     * When non-null, the payment is tied to this bill. It also changes the title, fills the price
     * with the bill's rest, and lets the price watcher show the next-paid field.
     */
    SaleBillModel currentSaleBillModel;
    /**
     * Starts as the current time in initializeComponents and is replaced by the non-flag date
     * picker. It becomes the payment date. It is null if the picked string did not parse.
     */
    Date appointmentDate;
    /**
     * Set only by the date picker with flag true. The price watcher resets it to null whenever the
     * field is hidden, so a previously picked date is not carried into a later payment.
     */
    Date nextPaidtDate;
    AccountViewModel accountViewModel;


    TextInputEditText nameInputEditText;
    TextInputEditText priceInputEditText;
    TextInputEditText appointmentInputEditText;
    TextInputEditText nextPaidInputEditText;
    TextInputLayout priceTextInputLayout;
    TextInputLayout nameTextInputLayout;
    TextInputLayout nextPaidTextInputLayout;
    TextInputLayout appointmentTextInputLayout;
    TextView totalTextView;
    TextView collectedTextView;
    TextView restTextView;
    Button collectBtn;
    CustomerAccountCollectAdapter customerAccountCollectAdapter;
    CustomerViewModel customerViewModel;
    CustomerAccountViewModel customerAccountViewModel;
    /**
     * A single instance is reused for every payment. collectData overwrites its customer, date,
     * sale bill and paid amount before each send.
     */
    PayBillModel mPayBillModel=new PayBillModel();
    LottieAnimationView lottieAnimationView;
    LinearLayout noDataLinearLayout;
    LinearLayout dataLayout;
    MySharedPreference mySharedPreference;
    private DatePickerDialog picker;
    Utilities utilities;
    Gson gson;
    /**
     * Read once from shared preferences in initializeComponents. getFullToken() is passed to every
     * request this screen makes.
     */
    ApiLoginResponse token;
    public TextView mainTitleTv;
    /**
     * Holds the paged list currently observed, so getCustomerAccounts can detach its observers
     * before issuing the next query.
     */
    LiveData<PagedList<CustomerAccountModel>> customerAccounts;
    DrawerLayout drawer;
    //nav header
    TextView addTv, collectTv, reportsTv, logOutTV;
    TextView shareTv, aboutTv;
    TextView appointmentTv;
    TextView detailedReportTv;
    TextView collectedReportTv;
    TextView customersReportTv;


    ImageView menuImg;
    NavigationView navView;
    View headerLayout;
    TextView mainTv;


    private Autocomplete mentionsAutocomplete;
    /**
     * Autocomplete popup bound to nameInputEditText by setupUserAutocomplete.
     */
    private Autocomplete userAutocomplete;
    /**
     * Asks for confirmation before deleting. Only the positive button calls
     * deleteCustomerAccountRequest; the negative button has no listener and just closes the
     * dialog.
     */
    public void deleteCustomerAccount(CustomerAccountModel customerAccountModel) {
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("حذف تحصيل")
                .setMessage("هل تريد الحذف ؟")
                .setPositiveButton("نعم", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteCustomerAccountRequest(customerAccountModel);
                    }

                })
                .setNegativeButton("لا", null)
                .show();
    }

    public void deleteCustomerAccountRequest(CustomerAccountModel customerAccountModel) {
        // Each call observes a new LiveData for the lifetime of the activity. The progress dialog
        // is dismissed as soon as any response arrives, whether or not it succeeded.
        customerAccountViewModel.delete(token.getFullToken(), customerAccountModel.getId()).observe(this, response -> {
            utilities.dismissDialog();
            // Success requires the body to equal Boolean true. A null response, a null body or
            // false all show the failure toast.
            if (response != null && response.getBody() != null && response.getBody().equals(true)) {
                Toast.makeText(this, "تم الحذف"
                        , Toast.LENGTH_SHORT).show();
                // Clears the price field first, then reloads totals and the list for
                // currentCustomerModel, which is the customer shown on screen.
                clear();
                fetchCustomerData(currentCustomerModel);

            } else {
                Toast.makeText(this, "لم يتم الحذف بنجاح"
                        , Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect);
        // action() must follow init(), since the click streams and text watchers it registers use
        // the fields that init assigns.
        init();
        action();
    }


    /**
     * Order matters here. Views and view models are looked up first. The autocomplete needs
     * nameInputEditText. Intent extras then set the customer and bill, and only after that is data
     * fetched.
     */
    private void init() {
        initializeComponents();
        setupUserAutocomplete();

        // Puts the initial focus on the collect button rather than on one of the text fields.
        collectBtn.requestFocus();
        Intent intent = getIntent();
        if (intent != null) {
            // This extra may be overridden a few lines below when a sale bill with its own
            // customer is also passed.
            currentCustomerModel = (CustomerModel) intent.getSerializableExtra(AppParameters.mSelectedCustomer);
            if (currentCustomerModel != null)
                nameInputEditText.setText(currentCustomerModel.getName());
            currentSaleBillModel = (SaleBillModel) intent.getSerializableExtra(AppParameters.currentSaleBill);
            if (currentSaleBillModel != null) {
                mainTitleTv.setText("تحصيل فاتورة");
                if (currentSaleBillModel!= null && currentSaleBillModel.getCustomer() != null) {
                    currentCustomerModel = currentSaleBillModel.getCustomer();
                    Utilities.setValue(nameInputEditText, currentSaleBillModel.getCustomer().getName(), null);
                }
                if (currentSaleBillModel!= null && currentSaleBillModel.getRest() != null) {
                    // Prefills the amount with the bill's outstanding rest. Text watchers are not
                    // attached yet, so this does not run the price watcher, and the next-paid
                    // field keeps its layout visibility.
                    Utilities.setValue(priceInputEditText, currentSaleBillModel.getRest(), 0.0);
                }
                // Called explicitly because no watcher exists yet to update the button state after
                // the prefill.
                checkButtonActivate();
            }
        }
        // Safe to call with a null customer. getDashboard and getCustomerAccounts both skip null,
        // so nothing loads until a customer is picked.
        fetchCustomerData(currentCustomerModel);
        // Gives the shared static list a non-null empty value until getCustomers replaces it with
        // the server result.
        if (Utilities.Customers == null) Utilities.Customers = new ArrayList<>();
        getCustomers();
    }

    private void initializeComponents() {
        dataLayout = findViewById(R.id.endbalance_data_layout);
        customersRecyclerView = findViewById(R.id.customerAccountsRecycler);
        nameTextInputLayout = findViewById(R.id.name_input);
        priceTextInputLayout = findViewById(R.id.price_input);
        appointmentTextInputLayout = findViewById(R.id.appointment_input);
        nextPaidTextInputLayout = findViewById(R.id.nextPaid_input);

        // The adapter receives this activity, and the recycler shows the paged customer-account
        // rows it is given in getCustomerAccounts.
        mCustomerAccountsLayoutManager = new LinearLayoutManager(this);
        customerAccountCollectAdapter = new CustomerAccountCollectAdapter(this);
        customersRecyclerView.setLayoutManager(mCustomerAccountsLayoutManager);
        customersRecyclerView.setAdapter(customerAccountCollectAdapter);


        nameInputEditText = findViewById(R.id.name_et);
        priceInputEditText = findViewById(R.id.price_et);
        appointmentInputEditText = findViewById(R.id.appointment_et);
        nextPaidInputEditText = findViewById(R.id.nextPaid_et);
        totalTextView = findViewById(R.id.total_tv);
        collectedTextView = findViewById(R.id.collected_tv);
        restTextView = findViewById(R.id.rest_tv);
        collectBtn = findViewById(R.id.collect_btn);
        // All three view models are obtained from a ViewModelProvider scoped to this activity, so
        // they are retained across configuration changes.
        customerViewModel = new ViewModelProvider(this).get(CustomerViewModel.class);
        customerAccountViewModel = new ViewModelProvider(this).get(CustomerAccountViewModel.class);
        accountViewModel = new ViewModelProvider(this).get(AccountViewModel.class);

        mySharedPreference = new MySharedPreference(this);

        lottieAnimationView = findViewById(R.id.lotie_layout);
        noDataLinearLayout = findViewById(R.id.nodata_layout);
        menuImg = findViewById(R.id.menuBTN);
        mainTitleTv = findViewById(R.id.titleToolbarTV);
        drawer = findViewById(R.id.drawer_layout);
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
        navView = findViewById(R.id.nav_view);
        headerLayout = navView.inflateHeaderView(R.layout.nav_header_main);
        utilities = new Utilities(this);
        gson = new Gson();
        // Token is loaded once here. Every later request uses this same object.
        token = mySharedPreference.getToken();
        appointmentDate = new Date();
        // Shows today's date in the appointment field as the default. Watchers are not attached
        // yet, so this does not trigger a button check.
        appointmentInputEditText.setText(Utilities.formatDate(appointmentDate));

    }

    /**
     * Each click stream uses throttleFirst(1 s): the first tap passes and further taps in the next
     * second are dropped. This guards against opening a screen twice or sending the same payment
     * twice.
     */
    private void action() {

        RxView.clicks(menuImg)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> drawer.open());


        RxView.clicks(mainTv)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> {
                    Intent intent = new Intent(this, MainActivity.class);
                    startActivity(intent);
                });
        RxView.clicks(addTv)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> {
                    Intent intent = new Intent(this, AddSellingActivity.class);
                    startActivity(intent);
                });
        // This screen is the collect screen, so its drawer entry only closes the drawer.
        RxView.clicks(collectTv)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> drawer.close());
        RxView.clicks(reportsTv)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> {
                    Intent intent = new Intent(this, ReportsActivity.class);
                    startActivity(intent);
                });
        RxView.clicks(shareTv)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> ShareMyApp());

        RxView.clicks(logOutTV)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> {
                    drawer.close();
                    // The drawer is closed before Utilities.LogOut is handed this activity.
                    Utilities.LogOut(this);
                });
        RxView.clicks(appointmentTv)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> {
                    Intent intent = new Intent(this, AppointmentActivity.class);
                    startActivity(intent);
                });
        RxView.clicks(detailedReportTv)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> {
                    Intent intent = new Intent(this, ReportsActivity.class);
                    // The three report entries open the same ReportsActivity and differ only in
                    // the "reportType" extra: "detailed", "collected" or "customers".
                    intent.putExtra("reportType" , "detailed");
                    startActivity(intent);
                });
        RxView.clicks(collectedReportTv)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> {
                    Intent intent = new Intent(this, ReportsActivity.class);
                    intent.putExtra("reportType" , "collected");
                    startActivity(intent);
                });
        RxView.clicks(customersReportTv)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> {
                    Intent intent = new Intent(this, ReportsActivity.class);
                    intent.putExtra("reportType" , "customers");
                    startActivity(intent);
                });
        RxView.clicks(collectBtn)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> {

                    // The activated state is kept by checkButtonActivate. An inactive button, or a
                    // price that is not a number, shows the first problem instead of sending.
                    if (collectBtn.isActivated() && Utilities.checkNumberValidate(priceInputEditText.getText().toString())) {
                        // collectData still needs currentCustomerModel. A name that was typed but
                        // not picked from the popup activates the button, yet nothing is sent and
                        // no message appears.
                        collectData();

                    } else {
                        findError();
                    }
                });
        // Tapping the appointment field opens the picker with flag false, which writes
        // appointmentDate.
        RxView.clicks(appointmentInputEditText)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> {
                    getDate(false);
                });
        // Tapping the next-paid field opens the picker with flag true, which writes nextPaidtDate.
        RxView.clicks(nextPaidInputEditText)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> {
                    getDate(true);
                });
        RxView.clicks(aboutTv)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> {
                    Intent intent = new Intent(this, AboutActivity.class);
                    startActivity(intent);
                });

        // Any edit of the name, including the text set by an autocomplete pick, re-evaluates the
        // button state.
        nameInputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkButtonActivate();
            }
        });

        priceInputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // The next-paid field only applies to a bill payment with a non-empty amount.
                    // Every other case falls to the else branch, which hides the field.
                    if (currentSaleBillModel != null && s.toString() != null && !s.toString().isEmpty()) {
                        // Shows the field when the amount differs from the rest. With a rest of
                        // 150.0, typing 100 gives 100.0, which does not equal 150.0, so the field
                        // appears. Typing 150 later does not hide it again. A non-numeric entry
                        // makes Double.valueOf throw; the catch leaves visibility and button state
                        // unchanged for that edit.
                        if (!Double.valueOf(s.toString()).equals(currentSaleBillModel.getRest())) {
                            nextPaidTextInputLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Hiding the field also drops any picked next-paid date, so collectData
                        // writes null onto the bill.
                        nextPaidTextInputLayout.setVisibility(View.GONE);
                        nextPaidtDate = null;
                    }
                    checkButtonActivate();
                }
                catch (Exception e) {
                }
            }
        });
        // Re-evaluates the button when the date picker writes a new appointment date into this
        // field.
        appointmentInputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkButtonActivate();
            }
        });
    }


    /**
     * The click handler has already checked that the price is a number, so Double.valueOf cannot
     * fail on it. For example, "250" is sent as paid 250.0. The payment date is appointmentDate,
     * not the time of sending.
     */
    private void collectData() {
        if (currentCustomerModel != null && priceInputEditText.getText() != null && !priceInputEditText.getText().toString().trim().isEmpty()) {
            utilities.showDialog();
            mPayBillModel.setCustomer(currentCustomerModel);
            mPayBillModel.setDate(appointmentDate);
            if (currentSaleBillModel != null)
                currentSaleBillModel.setNextPaidDate(nextPaidtDate);
            mPayBillModel.setSaleBill(currentSaleBillModel);
            mPayBillModel.setPaid(Double.valueOf(priceInputEditText.getText().toString()));
            customerAccountViewModel.payBill(token.getFullToken(), mPayBillModel).observe(this, response -> {
                utilities.dismissDialog();
                // Success is judged by a non-null customer account in the response. On success the
                // form is cleared and that customer's totals and list are reloaded.
                if (response != null && response.getCustomerAccountModel() != null  ) {
                    Toast.makeText(this, "تم التحصيل", Toast.LENGTH_SHORT).show();
                    clear();
                    fetchCustomerData(currentCustomerModel);

                } else {
                    Toast.makeText(this, "لم يتم التحصيل", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Emptying the price runs its watcher. That hides the next-paid field, clears nextPaidtDate
     * and deactivates the button.
     */
    private void clear() {
        priceInputEditText.setText("");
    }


    /**
     * With a null customer nothing is requested, and the totals keep whatever they last showed.
     */
    private void getDashboard(CustomerModel customerModel) {
        if (customerModel != null)
            accountViewModel.getDashboardCustomer(token.getFullToken(), customerModel.getId()).observe(this, response -> {
                if (response != null && response.getBody() != null) {
                    fillDashBoard(response.getBody());
                }
            });
    }

    /**
     * For a non-null customer, hides the keyboard, shows the loading animation and requests the
     * customer's accounts in descending order. The view model is also given this activity.
     */
    private void getCustomerAccounts(CustomerModel customerModel) {
        if (customerModel != null
        ) {
            Utilities.hideKeyBoardFromView(this);
            showLoading(true);
            CustomerAccountRequestSearchModel mRequestSearchModel = new CustomerAccountRequestSearchModel();
            mRequestSearchModel.setCustomerModel(customerModel);
            mRequestSearchModel.setOrderDesc(true);
            // Only the newest customer's list is observed, so an earlier one arriving late cannot
            // replace it.
            if (customerAccounts != null)
                customerAccounts.removeObservers(this);
            customerAccounts = customerAccountViewModel.getCustomerAccounts(token.getFullToken(), mRequestSearchModel, this);
            customerAccounts.observe(this, customerAccountModels -> {
                // A null list shows the no-data layout. A non-null list, even an empty one, is
                // submitted to the adapter and shows the data layout.
                if (customerAccountModels != null) {
                    showLoading(false);
                    customerAccountCollectAdapter.submitList(customerAccountModels);
                    showDataLayout(true);
                } else {
                    showLoading(false);
                    showDataLayout(false);
                }
            });
        }
    }

    /**
     * Issues the dashboard and account-list requests independently. Their results arrive and
     * update the screen in any order.
     */
    private void fetchCustomerData(CustomerModel customerModel) {
        getDashboard(customerModel);
        getCustomerAccounts(customerModel);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The drawer's menu resource is also inflated as the options menu, so the item ids below
        // match the drawer entries.
        getMenuInflater().inflate(R.menu.activity_main_drawer, menu);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The checks are independent ifs that mirror the drawer click handlers. The result is
        // always deferred to the superclass.
        if (item.getItemId() == R.id.main_tv) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
        if (item.getItemId() == R.id.add_selling_tv) {
            Intent intent = new Intent(this, AddSellingActivity.class);
            startActivity(intent);
        }
        if (item.getItemId() == R.id.collect_tv) {
            drawer.close();
        }
        if (item.getItemId() == R.id.reports_tv) {
            Intent intent = new Intent(this, ReportsActivity.class);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);

    }


    /**
     * Uses the activated state instead of enabled, so taps still reach the click handler, which
     * can then call findError. Only emptiness is checked here; whether the price is a number is
     * checked at click time.
     */
    private void checkButtonActivate() {
        if (!nameInputEditText.getText().toString().isEmpty()
                && !priceInputEditText.getText().toString().isEmpty()
                && !appointmentInputEditText.getText().toString().isEmpty()) {
            collectBtn.setActivated(true);
        } else {
            collectBtn.setActivated(false);
        }
    }


    /**
     * Marks only the first problem, in this order: name, price, appointment, then a price that is
     * not a number. It puts the error text on that field's layout and moves focus to it.
     */
    private void findError() {
        if (nameInputEditText.getText().toString().isEmpty()) {
            nameTextInputLayout.setError(getString(R.string.required_field));
            nameTextInputLayout.requestFocus();
        } else if (priceInputEditText.getText().toString().isEmpty()) {
            priceTextInputLayout.setError(getString(R.string.required_field));
            priceTextInputLayout.requestFocus();
        } else if (appointmentInputEditText.getText().toString().isEmpty()) {
            appointmentTextInputLayout.setError(getString(R.string.required_field));
            appointmentTextInputLayout.requestFocus();
        } else if (!priceInputEditText.getText().toString().isEmpty() && !Utilities.checkNumberValidate(priceInputEditText.getText().toString())) {
            priceTextInputLayout.setError(getString(R.string.validate_number));
            priceTextInputLayout.requestFocus();
        }
    }

    /**
     * The picker always opens on today's date, whatever the field currently shows.
     */
    private void getDate(boolean flag) {
        // date picker dialog
        final Calendar cldr = Calendar.getInstance();
        int day = cldr.get(Calendar.DAY_OF_MONTH);
        int month = cldr.get(Calendar.MONTH);
        int year = cldr.get(Calendar.YEAR);
        picker = new DatePickerDialog(CollectActivity.this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        Date mDate = null;
                        // DatePicker months are zero-based, so one is added. dayOfMonth 5 with
                        // monthOfYear 2 gives "5/3/" followed by the year.
                        String stringDate = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
                        try {
                            // The field shows the raw string, while the Date is parsed separately
                            // with Utilities.dateOnlyFormat. If parsing throws, the stored date is
                            // null even though the text is shown.
                            mDate = Utilities.dateOnlyFormat.parse(stringDate);
                        } catch (Exception e) {

                        }
                        if (flag) {
                            nextPaidInputEditText.setText(stringDate);
                            nextPaidtDate = mDate;
                        } else {
                            // Setting this text runs the appointment watcher, which re-evaluates
                            // the button. The next-paid field has no watcher.
                            appointmentInputEditText.setText(stringDate);
                            appointmentDate = mDate;
                        }

                    }
                }, year, month, day);
        picker.show();
    }

    /**
     * Each total is written only when its value is non-null, so a missing value leaves the
     * previous text in place. The "-" placeholders appear only for a null model.
     */
    private void fillDashBoard(DashboardModel dashboardModel) {
        if (dashboardModel != null) {
            if (dashboardModel.getTotalSaleBill() != null)
                totalTextView.setText(String.valueOf(dashboardModel.getTotalSaleBill()));


            if (dashboardModel.getTotalRest() != null)
                restTextView.setText(String.valueOf(dashboardModel.getTotalRest()));


            if (dashboardModel.getTotalPaid() != null)
                collectedTextView.setText(String.valueOf(dashboardModel.getTotalPaid()));

        } else {
            totalTextView.setText("-");
            restTextView.setText("-");
            collectedTextView.setText("-");
        }
    }

    /**
     * Shows exactly one of the list layout and the no-data layout.
     */
    public void showDataLayout(boolean flag) {

        if (flag) {
            dataLayout.setVisibility(View.VISIBLE);
            noDataLinearLayout.setVisibility(View.GONE);
        } else {
            dataLayout.setVisibility(View.GONE);
            noDataLinearLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Toggles the loading animation that getCustomerAccounts shows before a query and hides on its
     * result.
     */
    public void showLoading(boolean flag) {

        if (flag) {
            lottieAnimationView.setVisibility(View.VISIBLE);
        } else {
            lottieAnimationView.setVisibility(View.GONE);
        }
    }


    /**
     * On a non-null body, stores the list as JSON in shared preferences under
     * AppSharedPrefs.mCustomer and replaces the shared static list. Otherwise the previous list,
     * empty from init, stays.
     */
    private void getCustomers() {
        customerViewModel.getCustomers(token.getFullToken()).observe(this, response -> {
            if (response != null && response.getBody() != null) {

                String json = gson.toJson(response.getBody());
                mySharedPreference.saveString(AppSharedPrefs.mCustomer, json);
                Utilities.Customers = response.getBody();
            }
        });
    }

    /**
     * Attaches a white-backed popup with elevation 6 to the name field, fed by UserPresenter.
     */
    private void setupUserAutocomplete() {

        int backgroundColor = Color.WHITE;
        final Drawable mentionsDrawable = new ColorDrawable(backgroundColor);
        UserPresenter presenter = new UserPresenter(this);
        AutocompleteCallback<CustomerModel> callback = new AutocompleteCallback<CustomerModel>() {
            @Override
            public boolean onPopupItemClicked(Editable editable, CustomerModel item) {
                // A pick becomes the current customer and immediately reloads that customer's
                // dashboard and accounts.
                currentCustomerModel = item;
                fetchCustomerData(currentCustomerModel);
                // Replacing the editable's text with the picked name runs the name watcher, which
                // updates the button state.
                editable.clear();
                editable.append(item.getName());
                return true;
            }

            @Override
            public void onPopupVisibilityChanged(boolean shown) {
            }
        };

        float elevation = 6f;
        userAutocomplete = Autocomplete.<CustomerModel>on(nameInputEditText)
                .with(elevation)
                .with(mentionsDrawable)
                .with(presenter)
                .with(callback)
                .build();
    }

    private void ShareMyApp()
    {
        // Opens the system chooser with a plain-text share whose body ends with the app's store
        // page address, built from getPackageName().
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        String shareBody = "\nانصحك باستخدام تطبيق  رصيد من خلال الرابط التالى \n\n" +
                "https://play.google.com/store/apps/details?id="+getPackageName()+"\n\n";
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, " ");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sharingIntent, "اختر وسيله المشاركة"));
    }

    private void initializeTableView(TableView mTableView) {
    }

}
