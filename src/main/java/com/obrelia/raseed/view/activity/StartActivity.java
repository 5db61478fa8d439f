package com.obrelia.raseed.view.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.obrelia.raseed.R;

/**
 * Hosts the account screens (log in, sign up, code check, password reset) in
 * account_nav_host_fragment.
 */
public class StartActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
    }
}
