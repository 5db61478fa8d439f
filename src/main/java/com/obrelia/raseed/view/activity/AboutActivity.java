/*
 * Shows the app name and the installed version name, which is looked up from the package manager
 * under this app's own package name.
 */
package com.obrelia.raseed.view.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.obrelia.raseed.R;

/**
 * Shows the app's name and the installed version.
 */
public class AboutActivity extends AppCompatActivity {

    TextView nameTextView;
    TextView versionTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initializeComponents();
    }

    private void initializeComponents() {
        nameTextView = findViewById(R.id.about_name_tv);
        versionTextView = findViewById(R.id.about_version_tv);
        nameTextView.setText(R.string.app_name);
        try {
            // Flag 0 asks for no optional package details, since only versionName is read.
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionTextView.setText(getString(R.string.version) + " " + packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // When the lookup fails, only the stack trace is printed, and the version view keeps
            // whatever text the layout gave it.
            e.printStackTrace();
        }
    }
}
