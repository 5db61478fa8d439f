/*
 * Shows the user's sales, collected and rest totals, and binds the navigation drawer shared by
 * screens built on the same layout. onCreate finds the views, makes the view model and reads the
 * saved token, then binds the drawer. On resume, the dashboard is requested with that token and
 * the three values are filled when the answer has a body. bindDrawer is static, so other screens,
 * the sale screen among them, call it with themselves. Each drawer entry either opens its screen
 * or, for the screen already shown, closes the drawer. Share and log out are handled there too.
 */
package com.obrelia.raseed.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.ViewModelProvider;

import com.jakewharton.rxbinding4.view.RxView;
import com.obrelia.raseed.R;
import com.obrelia.raseed.model.Api.ApiEntities.ApiLoginResponse;
import com.obrelia.raseed.model.Entities.DashboardModel;
import com.obrelia.raseed.model.SharedPref.MySharedPreference;
import com.obrelia.raseed.model.Utilities.Utilities;
import com.obrelia.raseed.viewModel.viewModel.Account.AccountViewModel;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

/**
 * The dashboard: the user's totals of sales, collected and rest. They load again on every resume,
 * so a sale or a collection made in another screen shows on return.
 */
public class MainActivity extends AppCompatActivity {

    TextView totalTextView;
    TextView collectedTextView;
    TextView restTextView;
    AccountViewModel accountViewModel;
    MySharedPreference mySharedPreference;
    /**
     * Read once in onCreate. It is null when no token was saved, and then the dashboard is never
     * requested.
     */
    ApiLoginResponse token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initializeComponents();
        bindDrawer(this);
    }

    private void initializeComponents() {
        totalTextView = findViewById(R.id.total_tv);
        collectedTextView = findViewById(R.id.collected_tv);
        restTextView = findViewById(R.id.rest_tv);
        accountViewModel = new ViewModelProvider(this).get(AccountViewModel.class);
        mySharedPreference = new MySharedPreference(this);
        token = mySharedPreference.getToken();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getDashboard();
    }

    private void getDashboard() {
        // Without a token, the three totals keep the text from the layout.
        if (token != null)
            accountViewModel.getDashboard(token.getFullToken()).observe(this, response -> {
                // A null answer or body leaves the values from the last load.
                if (response != null && response.getBody() != null) {
                    fillDashBoard(response.getBody());
                }
            });
    }

    private void fillDashBoard(DashboardModel dashboardModel) {
        Utilities.setValue(totalTextView, dashboardModel.getTotalSaleBill());
        Utilities.setValue(collectedTextView, dashboardModel.getTotalPaid());
        Utilities.setValue(restTextView, dashboardModel.getTotalRest());
    }

    /**
     * Binds the toolbar's menu button and the drawer's entries of a screen built on the shared
     * drawer layout. An entry for the screen that is already open only closes the drawer.
     */
    public static void bindDrawer(AppCompatActivity activity) {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Every drawer binding keeps only the first tap in each one-second window.
        RxView.clicks(activity.findViewById(R.id.menuBTN))
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> drawer.open());
        // Each Intent is built once here and reused for every tap on its entry.
        openOnClick(activity, drawer, R.id.main_tv, new Intent(activity, MainActivity.class));
        openOnClick(activity, drawer, R.id.add_selling_tv, new Intent(activity, AddSellingActivity.class));
        openOnClick(activity, drawer, R.id.collect_tv, new Intent(activity, CollectActivity.class));
        openOnClick(activity, drawer, R.id.reports_tv, new Intent(activity, ReportsActivity.class));
        openOnClick(activity, drawer, R.id.appointment_tv, new Intent(activity, AppointmentActivity.class));
        // The three report entries open the same ReportsActivity and differ only in the reportType
        // extra.
        openOnClick(activity, drawer, R.id.detailed_report, new Intent(activity, ReportsActivity.class).putExtra("reportType", "detailed"));
        openOnClick(activity, drawer, R.id.collected_report, new Intent(activity, ReportsActivity.class).putExtra("reportType", "collected"));
        openOnClick(activity, drawer, R.id.customers_report, new Intent(activity, ReportsActivity.class).putExtra("reportType", "customers"));
        openOnClick(activity, drawer, R.id.about_tv, new Intent(activity, AboutActivity.class));
        RxView.clicks(activity.findViewById(R.id.share_app_tv))
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> shareMyApp(activity));
        RxView.clicks(activity.findViewById(R.id.logout_tv))
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> {
                    // The drawer is closed before Utilities.LogOut runs.
                    drawer.close();
                    Utilities.LogOut(activity);
                });
    }

    private static void openOnClick(AppCompatActivity activity, DrawerLayout drawer, int viewId, Intent intent) {
        RxView.clicks(activity.findViewById(viewId))
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> {
                    // Compares the running activity's class name with the intent's target class. A
                    // match only closes the drawer, so no second copy of the current screen is
                    // started.
                    if (activity.getClass().getName().equals(intent.getComponent().getClassName()))
                        drawer.close();
                    else
                        activity.startActivity(intent);
                });
    }

    private static void shareMyApp(AppCompatActivity activity) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        // The message holds the store page address built from this app's package name.
        String shareBody = "\nانصحك باستخدام تطبيق  رصيد من خلال الرابط التالى \n\n" +
                "https://play.google.com/store/apps/details?id=" + activity.getPackageName() + "\n\n";
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, " ");
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        // The chooser lets the user pick the app that sends the text.
        activity.startActivity(Intent.createChooser(sendIntent, "اختر وسيله المشاركة"));
    }
}
