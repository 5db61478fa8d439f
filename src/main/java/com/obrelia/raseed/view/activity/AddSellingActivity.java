/*
 * Builds and saves a sale bill, or shows one that already exists. In create mode, customers and
 * products load from the server while the user works. The user picks a customer from autocomplete
 * suggestions and adds product lines through a dialog. The user also attaches photos, types the
 * paid amount and picks the next payment date. Each change to the lines or to the paid text
 * recomputes the totals and the save button's active state. In view mode, the bill is fetched by
 * id and its fields are filled with the inputs disabled. The line and image lists are fields of
 * the activity, handed to the adapters at creation and read back by the total, validation and save
 * code.
 */
package com.obrelia.raseed.view.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.jakewharton.rxbinding4.view.RxView;
import com.obrelia.raseed.R;
import com.obrelia.raseed.model.Api.ApiEntities.ApiLoginResponse;
import com.obrelia.raseed.model.AutoComplete.UserPresenter;
import com.obrelia.raseed.model.Entities.CustomerModel;
import com.obrelia.raseed.model.Entities.ProductModel;
import com.obrelia.raseed.model.Entities.SaleBillModel;
import com.obrelia.raseed.model.Entities.SaleBillProductModel;
import com.obrelia.raseed.model.Entities.UploadFileBase64Model;
import com.obrelia.raseed.model.SharedPref.AppSharedPrefs;
import com.obrelia.raseed.model.SharedPref.MySharedPreference;
import com.obrelia.raseed.model.Utilities.AppParameters;
import com.obrelia.raseed.model.Utilities.Utilities;
import com.obrelia.raseed.view.adapter.Recycler.ImagesAdapter;
import com.obrelia.raseed.view.adapter.Recycler.SaleBillProductAdapter;
import com.obrelia.raseed.viewModel.viewModel.Account.CustomerViewModel;
import com.obrelia.raseed.viewModel.viewModel.Account.SaleViewModel;
import com.otaliastudios.autocomplete.Autocomplete;
import com.otaliastudios.autocomplete.AutocompleteCallback;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * A new sale bill: customer, product lines, photos, paid amount and next payment date. Opened with
 * a bill in the extra AppParameters.currentSaleBill, it loads that bill and only shows it.
 */
public class AddSellingActivity extends AppCompatActivity {

    /**
     * Request code given to the image picker and matched in onActivityResult, so that results of
     * any other request are ignored.
     */
    private static final int PICK_IMAGE_REQUEST = 1;

    TextInputLayout customerTextInputLayout;
    TextInputLayout productTextInputLayout;
    TextInputLayout quantityTextInputLayout;
    TextInputLayout productPriceTextInputLayout;
    TextInputLayout paidTextInputLayout;
    TextInputEditText customerInputEditText;
    TextInputEditText productInputEditText;
    TextInputEditText quantityInputEditText;
    TextInputEditText productPriceInputEditText;
    TextInputEditText paidInputEditText;
    TextInputEditText nextPaidInputEditText;
    LinearLayout productLayout;
    Button addProductBtn;
    Button saveBtn;
    TextView totalTextView;
    TextView restTextView;
    TextView addImageTv;
    TextView mainTitleTv;
    RecyclerView productsRecyclerView;
    RecyclerView imagesRecyclerView;
    SaleBillProductAdapter saleBillProductAdapter;
    ImagesAdapter imagesAdapter;
    /**
     * Bill lines. getTotal, checkButtonActivate and save read this list, and in view mode
     * fillSaleBill adds the server's lines to it.
     */
    List<SaleBillProductModel> saleBillProductModels = new ArrayList<>();
    /**
     * Images as Base64. save sends this list, and fillSaleBill adds the server's images to it in
     * view mode.
     */
    List<UploadFileBase64Model> images = new ArrayList<>();
    /**
     * Starts empty and is replaced whole by the answer in getProducts, so the product dialog lists
     * nothing until that answer arrives.
     */
    List<ProductModel> products = new ArrayList<>();
    /**
     * The product picked in the dialog. Null means none is picked, and it is reset to null after
     * each added line so that every line needs its own pick.
     */
    ProductModel currentProductModel;
    /**
     * Set only when a customer is picked from the suggestions. The save button stays inactive
     * while it is null.
     */
    CustomerModel currentCustomerModel;
    SaleBillModel currentSaleBillModel;
    /**
     * Null until a date is picked. It becomes null again when the picked text fails to parse, and
     * save sends it as it is.
     */
    Date nextPaidDate;
    SaleViewModel saleViewModel;
    CustomerViewModel customerViewModel;
    MySharedPreference mySharedPreference;
    ApiLoginResponse token;
    Utilities utilities;
    Gson gson;
    private Autocomplete userAutocomplete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_selling);
        init();
    }

    /**
     * The extra decides the mode before the adapters are made, since they are view-only for an
     * existing bill.
     */
    private void init() {
        // Null when the activity is opened without the extra, which selects create mode.
        currentSaleBillModel = (SaleBillModel) getIntent().getSerializableExtra(AppParameters.currentSaleBill);
        initializeComponents(currentSaleBillModel != null);
        // Attaches the shared drawer's menu button and entries to this screen.
        MainActivity.bindDrawer(this);
        if (currentSaleBillModel != null) {
            showViewOnly();
            getSaleBill();
        } else {
            // Gives the suggestions a non-null list to read before getCustomers answers.
            if (Utilities.Customers == null) Utilities.Customers = new ArrayList<>();
            setupUserAutocomplete();
            action();
            // Both requests run while the user starts filling the form, and the dialog and
            // suggestions use whatever has arrived.
            getCustomers();
            getProducts();
        }
    }

    private void initializeComponents(boolean viewOnly) {
        mainTitleTv = findViewById(R.id.titleToolbarTV);
        customerTextInputLayout = findViewById(R.id.customer_input);
        customerInputEditText = findViewById(R.id.customer_et);
        productLayout = findViewById(R.id.product_layout);
        productTextInputLayout = findViewById(R.id.product_input);
        productInputEditText = findViewById(R.id.product_et);
        quantityTextInputLayout = findViewById(R.id.quantity_input);
        quantityInputEditText = findViewById(R.id.quantity_et);
        productPriceTextInputLayout = findViewById(R.id.product_price_input);
        productPriceInputEditText = findViewById(R.id.product_price_et);
        addProductBtn = findViewById(R.id.add_product_btn);
        totalTextView = findViewById(R.id.bill_total_tv);
        restTextView = findViewById(R.id.bill_rest_tv);
        addImageTv = findViewById(R.id.add_image_tv);
        paidTextInputLayout = findViewById(R.id.paid_input);
        paidInputEditText = findViewById(R.id.paid_et);
        nextPaidInputEditText = findViewById(R.id.next_paid_et);
        saveBtn = findViewById(R.id.save_btn);

        productsRecyclerView = findViewById(R.id.bill_products_recycler);
        productsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        saleBillProductAdapter = new SaleBillProductAdapter(this, viewOnly);
        // The adapter receives the activity's own line list, the same list that the totals and
        // save code read.
        saleBillProductAdapter.addNewItem(saleBillProductModels);
        productsRecyclerView.setAdapter(saleBillProductAdapter);

        imagesRecyclerView = findViewById(R.id.images_recycler);
        imagesRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        imagesAdapter = new ImagesAdapter(this, viewOnly);
        imagesAdapter.addNewItems(images);
        imagesRecyclerView.setAdapter(imagesAdapter);

        saleViewModel = new ViewModelProvider(this).get(SaleViewModel.class);
        customerViewModel = new ViewModelProvider(this).get(CustomerViewModel.class);
        mySharedPreference = new MySharedPreference(this);
        token = mySharedPreference.getToken();
        utilities = new Utilities(this);
        gson = new Gson();
        // Fills the total from the still empty line list, so the total reads 0.0 at the start.
        updateTotals();
    }

    private void action() {
        // Each tap stream keeps only the first tap in any one-second window, so a double tap opens
        // one dialog or picker.
        RxView.clicks(productInputEditText)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> showProducts());
        RxView.clicks(addProductBtn)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> addBillProduct());
        RxView.clicks(addImageTv)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> addImg());
        RxView.clicks(nextPaidInputEditText)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> getDate());
        // An inactive button shows the first missing field instead of saving.
        RxView.clicks(saveBtn)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> {
                    if (saveBtn.isActivated()) {
                        save();
                    } else {
                        findError();
                    }
                });
        paidInputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit of the paid text recomputes the rest and the button state. The other
                // two watcher methods are left empty.
                updateTotals();
                checkButtonActivate();
            }
        });
    }

    /**
     * For an existing bill: nothing can be typed, picked, added or saved.
     */
    private void showViewOnly() {
        customerInputEditText.setEnabled(false);
        paidInputEditText.setEnabled(false);
        nextPaidInputEditText.setEnabled(false);
        productLayout.setVisibility(View.GONE);
        addImageTv.setVisibility(View.GONE);
        saveBtn.setVisibility(View.GONE);
        // Without a bill number, the toolbar keeps the title from its layout.
        if (currentSaleBillModel.getBillNumber() != null)
            mainTitleTv.setText(getString(R.string.bill_number) + " " + currentSaleBillModel.getBillNumber());
    }

    private void getSaleBill() {
        // The progress dialog is dismissed on any answer, a null one included. A failed load then
        // leaves the fields empty with no dialog left open.
        utilities.showDialog();
        saleViewModel.get(token.getFullToken(), currentSaleBillModel.getId()).observe(this, response -> {
            utilities.dismissDialog();
            if (response != null && response.getBody() != null) {
                fillSaleBill(response.getBody());
            }
        });
    }

    /**
     * In view mode no watcher is attached to the paid field, so the total and rest shown here are
     * the server's values and are not recomputed from the lines.
     */
    private void fillSaleBill(SaleBillModel saleBillModel) {
        if (saleBillModel.getCustomer() != null)
            Utilities.setValue(customerInputEditText, saleBillModel.getCustomer().getName(), null);
        if (saleBillModel.getSaleBillProducts() != null)
            saleBillProductModels.addAll(saleBillModel.getSaleBillProducts());
        if (saleBillModel.getImages() != null)
            images.addAll(saleBillModel.getImages());
        // The lists were changed directly rather than through the adapters, so both adapters are
        // told to redraw every row.
        saleBillProductAdapter.notifyDataSetChanged();
        imagesAdapter.notifyDataSetChanged();
        Utilities.setValue(paidInputEditText, saleBillModel.getPaid(), null);
        Utilities.setValue(nextPaidInputEditText, Utilities.formatDate(saleBillModel.getNextPaidDate()), null);
        Utilities.setValue(totalTextView, saleBillModel.getTotal());
        Utilities.setValue(restTextView, saleBillModel.getRest());
    }

    /**
     * The list is cached as JSON and replaces Utilities.Customers, which the suggestions read.
     */
    private void getCustomers() {
        customerViewModel.getCustomers(token.getFullToken()).observe(this, response -> {
            if (response != null && response.getBody() != null) {
                mySharedPreference.saveString(AppSharedPrefs.mCustomer, gson.toJson(response.getBody()));
                Utilities.Customers = response.getBody();
            }
        });
    }

    private void getProducts() {
        saleViewModel.getProduct(token.getFullToken()).observe(this, response -> {
            if (response != null && response.getBody() != null) {
                products = response.getBody();
            }
        });
    }

    private void showProducts() {
        // The names are built in the same order as products, so the index the dialog returns picks
        // the matching ProductModel.
        String[] names = new String[products.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = products.get(i).getName();
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.product)
                .setItems(names, (dialog, which) -> {
                    currentProductModel = products.get(which);
                    productInputEditText.setText(currentProductModel.getName());
                    // The price field is prefilled with the product's price and can still be
                    // edited before the line is added.
                    Utilities.setValue(productPriceInputEditText, currentProductModel.getPrice(), null);
                    productTextInputLayout.setError(null);
                })
                .show();
    }

    /**
     * A line needs a picked product, a whole quantity and a price; the first missing one is marked.
     */
    private void addBillProduct() {
        String quantity = quantityInputEditText.getText().toString().trim();
        String price = productPriceInputEditText.getText().toString().trim();
        if (currentProductModel == null) {
            productTextInputLayout.setError(getString(R.string.required_field));
        } else if (!quantity.matches("\\d+") || Integer.parseInt(quantity) == 0) {
            quantityTextInputLayout.setError(getString(R.string.validate_number));
        } else if (!Utilities.checkNumberValidate(price)) {
            productPriceTextInputLayout.setError(getString(R.string.validate_number));
        } else {
            SaleBillProductModel saleBillProductModel = new SaleBillProductModel();
            saleBillProductModel.setProduct(currentProductModel);
            saleBillProductModel.setQuantity(Integer.valueOf(quantity));
            saleBillProductModel.setPrice(Double.valueOf(price));
            // Line total is quantity times price: quantity "3" and price "12.5" give 37.5.
            saleBillProductModel.setTotal(saleBillProductModel.getQuantity() * saleBillProductModel.getPrice());
            saleBillProductAdapter.addNewItem(saleBillProductModel);
            // The pick, the inputs and the errors are reset so that the next line starts empty.
            currentProductModel = null;
            productInputEditText.setText("");
            quantityInputEditText.setText("");
            productPriceInputEditText.setText("");
            productTextInputLayout.setError(null);
            quantityTextInputLayout.setError(null);
            productPriceTextInputLayout.setError(null);
            updateTotals();
            checkButtonActivate();
        }
    }

    public void removeBillProduct(int position) {
        // After the row is removed, the totals and the button are recomputed, since removing the
        // last line must turn the button off.
        saleBillProductAdapter.remove(position);
        updateTotals();
        checkButtonActivate();
    }

    public void addImg() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // The chosen image comes back in onActivityResult under this request code.
        startActivityForResult(intent, PICK_IMAGE_REQUEST);
    }

    public void removeImage(int position) {
        // Images count in neither the totals nor the button rule, so nothing else is refreshed.
        imagesAdapter.remove(position);
    }

    /**
     * The picked image's bytes go into the bill as Base64.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or an answer without a URI adds nothing.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                // Any read or encoding failure lands in the catch, which shows a toast, and no
                // image is added.
                imagesAdapter.addNewItem(new UploadFileBase64Model(readBase64(data.getData())));
            } catch (Exception e) {
                Toast.makeText(this, "لم يتم إضافة الصورة", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private String readBase64(Uri uri) throws Exception {
        // try-with-resources closes the stream, even when reading throws.
        try (InputStream inputStream = getContentResolver().openInputStream(uri)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Copies in chunks of 8192 bytes until read returns -1 at the end of the content.
            for (int read; (read = inputStream.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, read);
            }
            // NO_WRAP gives the whole image as one Base64 string with no line breaks inside.
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        }
    }

    private double getTotal() {
        // Sums the line totals: lines of 37.5 and 10.0 give 47.5, and an empty list gives 0.0.
        double total = 0;
        for (SaleBillProductModel saleBillProductModel : saleBillProductModels) {
            total += saleBillProductModel.getTotal();
        }
        return total;
    }

    /**
     * The total is the sum of the lines; the rest is what the paid amount leaves of it.
     */
    private void updateTotals() {
        String paid = paidInputEditText.getText().toString().trim();
        totalTextView.setText(String.valueOf(getTotal()));
        // With a total of 47.5 and paid "20", the rest is 27.5. Paid text that checkNumberValidate
        // rejects leaves the rest equal to the total.
        restTextView.setText(String.valueOf(Utilities.checkNumberValidate(paid) ? getTotal() - Double.parseDouble(paid) : getTotal()));
    }

    /**
     * Active with a picked customer, at least one line and a paid amount that is empty or a number.
     */
    private void checkButtonActivate() {
        // An empty paid amount counts as valid here, and save then sends 0.0.
        String paid = paidInputEditText.getText().toString().trim();
        saveBtn.setActivated(currentCustomerModel != null && !saleBillProductModels.isEmpty()
                && (paid.isEmpty() || Utilities.checkNumberValidate(paid)));
    }

    /**
     * Only the first problem is shown, in the order customer, products, paid amount.
     */
    private void findError() {
        if (currentCustomerModel == null) {
            customerTextInputLayout.setError(getString(R.string.required_field));
            customerTextInputLayout.requestFocus();
        } else if (saleBillProductModels.isEmpty()) {
            productTextInputLayout.setError(getString(R.string.required_field));
            productTextInputLayout.requestFocus();
        } else {
            // With a customer and lines present, the paid text is the remaining condition of
            // checkButtonActivate, so that field is marked.
            paidTextInputLayout.setError(getString(R.string.validate_number));
            paidTextInputLayout.requestFocus();
        }
    }

    private void save() {
        String paid = paidInputEditText.getText().toString().trim();
        SaleBillModel saleBillModel = new SaleBillModel();
        saleBillModel.setCustomer(currentCustomerModel);
        saleBillModel.setSaleBillProducts(saleBillProductModels);
        saleBillModel.setImages(images);
        saleBillModel.setTotal(getTotal());
        // An empty paid amount is sent as 0.0. Otherwise, checkNumberValidate accepted the text
        // when the button turned active.
        saleBillModel.setPaid(paid.isEmpty() ? 0.0 : Double.parseDouble(paid));
        saleBillModel.setNextPaidDate(nextPaidDate);
        utilities.showDialog();
        // On an answer with a body, a toast shows and the screen closes. Otherwise a toast shows
        // and the screen stays with its input, so the user can save again.
        saleViewModel.save(token.getFullToken(), saleBillModel).observe(this, response -> {
            utilities.dismissDialog();
            if (response != null && response.getBody() != null) {
                Toast.makeText(this, "تم حفظ الفاتورة", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(this, "لم يتم حفظ الفاتورة", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The picker opens on today; the picked day becomes the next payment date.
     */
    private void getDate() {
        final Calendar calendar = Calendar.getInstance();
        new DatePickerDialog(this, (view, year, monthOfYear, dayOfMonth) -> {
            // The picker's month is zero-based, so 1 is added. The text is day/month/year, which
            // is the form parsed by Utilities.dateOnlyFormat.
            String stringDate = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
            try {
                nextPaidDate = Utilities.dateOnlyFormat.parse(stringDate);
                nextPaidInputEditText.setText(stringDate);
            } catch (Exception e) {
                // When parsing fails, the field keeps its earlier text while the date is cleared.
                nextPaidDate = null;
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Picking a suggested customer sets the bill's customer; typing a name alone does not.
     */
    private void setupUserAutocomplete() {
        AutocompleteCallback<CustomerModel> callback = new AutocompleteCallback<CustomerModel>() {
            @Override
            public boolean onPopupItemClicked(Editable editable, CustomerModel item) {
                currentCustomerModel = item;
                customerTextInputLayout.setError(null);
                // Replaces the typed part with the full name of the picked customer.
                editable.clear();
                editable.append(item.getName());
                checkButtonActivate();
                return true;
            }

            @Override
            public void onPopupVisibilityChanged(boolean shown) {
            }
        };
        // UserPresenter supplies the suggestions for this field, and the callback above handles a
        // pick.
        userAutocomplete = Autocomplete.<CustomerModel>on(customerInputEditText)
                .with(6f)
                .with(new ColorDrawable(Color.WHITE))
                .with(new UserPresenter(this))
                .with(callback)
                .build();
    }
}
