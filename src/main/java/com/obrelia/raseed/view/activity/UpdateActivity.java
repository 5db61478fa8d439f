/*
 * Offers a newer version of the app. The update button opens the store page for this package, and
 * the later button goes on to the start screen. The mustUpdate extra is read once when the views
 * are found. When it is true, the later button is hidden, so the update remains the only way on
 * that the screen offers.
 */
package com.obrelia.raseed.view.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.jakewharton.rxbinding4.view.RxView;
import com.obrelia.raseed.R;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

/**
 * Tells the user a newer version is out and opens its store page. Unless the extra mustUpdate is
 * true, the user may also go on to the start screen.
 */
public class UpdateActivity extends AppCompatActivity {

    Button updateBtn;
    Button laterBtn;
    boolean mustUpdate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        initializeComponents();
        action();
    }

    private void initializeComponents() {
        updateBtn = findViewById(R.id.update_btn);
        laterBtn = findViewById(R.id.later_btn);
        // A missing extra counts as false, so the later button is shown.
        mustUpdate = getIntent().getBooleanExtra("mustUpdate", false);
        laterBtn.setVisibility(mustUpdate ? View.GONE : View.VISIBLE);
    }

    private void action() {
        RxView.clicks(updateBtn)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()))));
        RxView.clicks(laterBtn)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> {
                    startActivity(new Intent(this, StartActivity.class));
                    // Finishing removes this screen, so going back from the start screen does not
                    // return here.
                    finish();
                });
    }
}
