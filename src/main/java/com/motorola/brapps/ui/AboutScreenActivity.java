/*
 * Shows a screen with the app version and a carrier-specific title, using the carrier name passed
 * in the launching intent under BaseActivity.CARRIER_NAME. The theme is applied from that name
 * before the layout is inflated, and the action bar is hidden.
 */
package com.motorola.brapps.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.motorola.brapps.R;
import com.motorola.brapps.util.CustomCarrierResources;
import com.motorola.brapps.util.Utils;

public class AboutScreenActivity extends Activity {

    private TextView mAboutTitleTextView;
    private TextView mVersionTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // BaseActivity puts this extra only for custom carriers, so carrierName is null otherwise.
        String carrierName = intent.getStringExtra(BaseActivity.CARRIER_NAME);

        // Must run before setContentView so the inflated views pick up the carrier style.
        setTheme(CustomCarrierResources.getStyleForScreen(this, carrierName));

        setContentView(R.layout.about_screen);

        if(getActionBar() != null) {
            getActionBar().hide();
        }

        mAboutTitleTextView = findViewById(R.id.aboutTitle);
        mAboutTitleTextView.setText(CustomCarrierResources.getTitleNameForScreen(this, carrierName));

        mVersionTextView = findViewById(R.id.aboutVersion);
        // Joins the localized label and the version with one space, e.g. "Version" and "2.0" give
        // "Version 2.0".
        mVersionTextView.setText(String.format("%s %s", getString(R.string.version), Utils.getAppVersion(getApplicationContext())));
    }

    public void finishActivity(View view) {
        // Close this screen on clicking the button
        finish();
    }

}
