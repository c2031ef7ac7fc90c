/*
 * Shows the bundled licenses HTML page from the app's assets in a WebView, styled and titled for
 * the carrier name that BaseActivity passes in the intent, null for non-custom carriers.
 */
package com.motorola.brapps.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.motorola.brapps.R;
import com.motorola.brapps.util.CustomCarrierResources;

public class LicensesActivity extends Activity {

    private static final String LICENCES_FILE = "file:///android_asset/licenses.html";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String carrierName = intent.getStringExtra(BaseActivity.CARRIER_NAME);

        // Must run before setContentView so the layout is inflated with the carrier style.
        setTheme(CustomCarrierResources.getStyleForScreen(this, carrierName));

        setContentView(R.layout.activity_licenses);

        String title = CustomCarrierResources.getTitleNameForScreen(this, carrierName);
        // The title is replaced only when non-empty, so the default action bar title otherwise
        // stays.
        if(getActionBar() != null && !TextUtils.isEmpty(title)) {
            getActionBar().setTitle(title);
        }

        WebView webView = findViewById(R.id.webview);
        webView.loadUrl(LICENCES_FILE);
    }
}
