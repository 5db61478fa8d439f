/*
 * Shows a fading logo, waits three seconds, then asks the account view model for the latest app
 * version. If the server's version code is higher than the installed one, it opens UpdateActivity
 * with the mustUpdate flag; otherwise, or when no version comes back, it refreshes the saved
 * token. A refresh with status 200 registers the device, stores the new token, starts
 * notifications and opens MainActivity. A missing token or any other status clears the stored user
 * and token and opens StartActivity.
 */
package com.obrelia.raseed.view.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.google.gson.Gson;
import com.obrelia.raseed.R;
import com.obrelia.raseed.model.Api.ApiEntities.ApiLoginResponse;
import com.obrelia.raseed.model.Entities.AppVersionModel;
import com.obrelia.raseed.model.Entities.UserDevice;
import com.obrelia.raseed.model.SharedPref.MySharedPreference;
import com.obrelia.raseed.model.Utilities.ConnectivityChangeReceiver;
import com.obrelia.raseed.model.Utilities.MyApplication;
import com.obrelia.raseed.model.Utilities.Utilities;
import com.obrelia.raseed.viewModel.viewModel.Account.AccountViewModel;

public class SplashActivity extends AppCompatActivity implements ConnectivityChangeReceiver.ConnectivityReceiverListener {

    Animation myAnimation;
    ImageView logoImageView;
    AccountViewModel accountViewModel;
    MySharedPreference mySharedPreference;
    ApiLoginResponse token;
    Utilities utilities;
    Gson gson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // The preference store must exist before the delayed callback runs, because
        // getCurrentToken and goToFailActivity both read or write it.
        mySharedPreference = new MySharedPreference(this);

        //find and start animation
        logoImageView = findViewById(R.id.logo_img);
        myAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        logoImageView.startAnimation(myAnimation);

        accountViewModel = new ViewModelProvider(this).get(AccountViewModel.class);

        Utilities.getMacAddress(this);
        utilities = new Utilities(this);

        // This no-argument startActivity is the class's own delay method, not the framework's
        // startActivity(Intent) used elsewhere here.
        startActivity();
        gson = new Gson();
    }

    private void getCurrentToken() {
        token = mySharedPreference.getToken();
        if (token != null) {
            // The observer is bound to this activity's lifecycle, so the result is delivered only
            // while the activity is at least started.
            accountViewModel.refreshToken(token.getToken()).observe(this, res -> {
                if (res.getStatus() == 200) {
                    // The freshly refreshed response is passed, so the device is registered with
                    // the new token's getFullToken value rather than the stored one.
                    sendDeviceDetail(res);
                    mySharedPreference.saveToken(res);
                    Utilities.startNotification(this, 1);
                    Intent intent = new Intent(this, MainActivity.class);
                    finish();
                    startActivity(intent);
                } else {
                    goToFailActivity();
                }
            });
        } else {
            goToFailActivity();
        }
    }

    private void sendDeviceDetail(ApiLoginResponse token) {
        if (token != null) {
            UserDevice userDevice = utilities.getUserDevice();
            accountViewModel.saveUserDevice(token.getFullToken(), userDevice).observe(this, res -> {
                if (res.getHttpCode() == 200) {
                    Log.i("raseed", "device done");
                }
            });
        }
    }

    private void goToSuccessActivity() {
        getCurrentToken();
    }

    private void goToFailActivity() {
        // Clearing both the user and the token means StartActivity and later launches begin from a
        // logged-out state.
        mySharedPreference.saveUser(null);
        mySharedPreference.saveToken(null);

        Intent intent = new Intent(this, StartActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        finish();
        startActivity(intent);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.getInstance().setConnectivityListener(SplashActivity.this);
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {

    }

    public void startActivity() {
        // Posting to the main looper makes getCurrentAppVersion run on the UI thread once 3000 ms
        // have passed, so LiveData observation happens there.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                getCurrentAppVersion();
            }
        }, 3000);  //3 seconds
    }

    /**
     * The token is stored only on status 200 with a non-null token. Whatever the result, even
     * null, the activity finishes and opens the given intent.
     */
    private void refreshToken(String token, Intent intent) {
        accountViewModel.refreshToken(token).observe(this, res -> {
            if (res != null) {
                if (res.getStatus() == 200 && res.getToken() != null) {
                    mySharedPreference.saveToken(res);
                }
            }
            finish();
            startActivity(intent);
        });
    }

    public void getCurrentAppVersion() {
        accountViewModel.getCurrentAppVersion().observe(this, result -> {
            if (result != null) {
                checkLastVersion(result);
            } else {
                goToSuccessActivity();
            }
        });
    }

    public void checkLastVersion(AppVersionModel currentAppVersion) {
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // For example, installed code 5 against server code 6 opens the update screen, while 6
            // against 6 or 7 against 6 continues to the token check.
            if (pInfo.versionCode < currentAppVersion.getCode()) {
                Intent intent = new Intent(this, UpdateActivity.class);
                intent.putExtra("mustUpdate", currentAppVersion.isMustUpdate());
                startActivity(intent);
            }else{
                goToSuccessActivity();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
