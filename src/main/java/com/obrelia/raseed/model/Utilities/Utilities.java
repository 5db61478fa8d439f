package com.obrelia.raseed.model.Utilities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.firebase.auth.PhoneAuthProvider;
import com.obrelia.raseed.BuildConfig;
import com.obrelia.raseed.R;
import com.obrelia.raseed.model.Entities.CustomerModel;
import com.obrelia.raseed.model.Entities.UserDevice;
import com.obrelia.raseed.model.SharedPref.MySharedPreference;
import com.obrelia.raseed.view.activity.StartActivity;

import java.io.IOException;
import java.net.NetworkInterface;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Helpers shared by the screens: the server address, the cached customer list, date and number
 * handling, the progress dialog, log out and the start of notification polling.
 */
public class Utilities {

    /**
     * The REST server, from the system property raseed.baseUrl; without it, the stand-in server on
     * this machine. Endpoint paths are relative, so it ends with a slash.
     */
    public static String BASE_URL = System.getProperty("raseed.baseUrl", "http://localhost:8080/");
    /**
     * The seller's customers, as last loaded; the customer suggestions are taken from it.
     */
    public static List<CustomerModel> Customers;
    /**
     * Day/month/year as the date pickers write it, e.g. "5/3/2024".
     */
    public static SimpleDateFormat dateOnlyFormat = new SimpleDateFormat("d/M/yyyy", Locale.US);
    public static PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallbacks;
    public static PhoneAuthProvider.ForceResendingToken mResendToken;

    private Context context;
    private Dialog progressDialog;

    public Utilities(Context context) {
        this.context = context;
    }

    /**
     * 408 for a time-out, 503 when the server could not be reached, 500 for anything else.
     */
    public static int getErrorCode(Throwable throwable) {
        if (throwable instanceof SocketTimeoutException)
            return 408;
        if (throwable instanceof IOException)
            return 503;
        return 500;
    }

    /**
     * Runs the call on this thread and hands its outcome to the callback. Paging runs loadInitial
     * on a background thread and delivers the list when it returns, with what was loaded by then.
     */
    public static <T> void execute(Call<T> call, Callback<T> callback) {
        try {
            callback.onResponse(call, call.execute());
        } catch (IOException e) {
            callback.onFailure(call, e);
        }
    }

    /**
     * An empty text for no date.
     */
    public static String formatDate(Date date) {
        return date == null ? "" : dateOnlyFormat.format(date);
    }

    /**
     * Shows the value, or "-" when there is none.
     */
    public static TextView setValue(TextView textView, Object value) {
        return setValue(textView, value, "-");
    }

    public static TextView setValue(TextView textView, Date date) {
        return setValue(textView, date == null ? null : formatDate(date));
    }

    /**
     * Shows the value, or defaultValue when there is none; nothing when both are missing.
     */
    public static TextView setValue(TextView textView, Object value, Object defaultValue) {
        Object shown = value != null ? value : defaultValue;
        textView.setText(shown != null ? String.valueOf(shown) : "");
        return textView;
    }

    /**
     * Forgets the saved token and user, stops the notification polling and opens the start screen
     * in a new task.
     */
    public static void LogOut(Activity activity) {
        MySharedPreference mySharedPreference = new MySharedPreference(activity);
        mySharedPreference.saveToken(null);
        mySharedPreference.saveUser(null);
        MyNotificationPublisher.aborted = true;
        MyNotificationPublisher.disableReceiver(activity);
        Intent intent = new Intent(activity, StartActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    public static void hideSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideKeyBoardFromView(Activity activity) {
        hideSoftKeyboard(activity);
    }

    /**
     * A plain decimal number, e.g. "150", "150.5" or "150.".
     */
    public static boolean checkNumberValidate(String number) {
        return number != null && number.trim().matches("\\d+(\\.\\d*)?|\\.\\d+");
    }

    /**
     * The hardware address of the Wi-Fi interface, or an empty text when there is none.
     */
    public static String getMacAddress(Context context) {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] address = networkInterface.getHardwareAddress();
                if (!networkInterface.getName().equalsIgnoreCase("wlan0") || address == null)
                    continue;
                StringBuilder mac = new StringBuilder();
                for (byte b : address) {
                    if (mac.length() > 0)
                        mac.append(':');
                    mac.append(String.format("%02X", b));
                }
                return mac.toString();
            }
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Enables MyNotificationPublisher and sends it its first broadcast after the given seconds;
     * each run re-arms itself until log out.
     */
    public static void startNotification(Context context, int seconds) {
        MyNotificationPublisher.aborted = false;
        if (context instanceof AppCompatActivity)
            MyNotificationPublisher.enableReceiver((AppCompatActivity) context);
        Context appContext = context.getApplicationContext();
        new Handler(Looper.getMainLooper()).postDelayed(
                () -> appContext.sendBroadcast(new Intent(appContext, MyNotificationPublisher.class)), seconds * 1000L);
    }

    public void showDialog() {
        if (progressDialog == null) {
            progressDialog = new Dialog(context);
            progressDialog.setContentView(new ProgressBar(context));
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Does nothing when the dialog is not showing.
     */
    public void dismissDialog() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    public UserDevice getUserDevice() {
        UserDevice userDevice = new UserDevice();
        userDevice.setModel(Build.MANUFACTURER + " " + Build.MODEL);
        userDevice.setOsVersion(Build.VERSION.RELEASE);
        userDevice.setAppVersion(BuildConfig.VERSION_NAME);
        userDevice.setMacAddress(getMacAddress(context));
        return userDevice;
    }

    /**
     * Opens the video that shows how to use the app.
     */
    public void openTutorial() {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.tutorial_link))));
    }

    public int getColor(Context context, int colorId) {
        return ContextCompat.getColor(context, colorId);
    }
}
