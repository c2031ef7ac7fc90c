/*
 * Shows one web page inside a fragment. onCreate reads the URL and carrier name from the launching
 * intent, themes the screen and title by carrier, and places a web fragment in the base layout.
 * The fragment type depends on the URL, and the activity keeps a reference to it so that back and
 * up walk the page history before closing. retry is called by the fragment's retry button; it
 * rereads the same intent and replaces the fragment, so a retry always restarts at the original
 * URL.
 */
package com.motorola.brapps.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.motorola.brapps.R;
import com.motorola.brapps.util.BoxLog;
import com.motorola.brapps.util.CustomCarrierResources;
import com.motorola.brapps.util.Utils;

public class WebViewActivity extends Activity implements WebViewFragment.IRetryCallback {
    public static final String URL_KEY = "url";
    private static final String TAG = "WebViewActivity";
    /**
     * Current fragment, null until loadWebViewFragment runs. Back and up handling check it before
     * use.
     */
    protected WebViewFragment mWebViewFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A missing intent or URL ends the activity at once. The carrier name may be null and is
        // passed on as is.
        if (null == intent || null == intent.getStringExtra(URL_KEY)) {
            BoxLog.e(TAG, "WebViewActivity invoked with no url");
            finish();
        } else {
            String carrierName = intent.getStringExtra(Utils.CARRIER_NAME);
            String url = intent.getStringExtra(URL_KEY);
            // The theme is applied before setContentView so the inflated views pick it up.
            setTheme(CustomCarrierResources.getStyleForScreen(this, carrierName));
            setContentView(R.layout.activity_webview);
            String actionBarTitle = CustomCarrierResources.getTitleNameForScreen(this, carrierName);
            if (null != getActionBar() && !TextUtils.isEmpty(actionBarTitle)) {
                getActionBar().setTitle(actionBarTitle);
            }
            loadWebViewFragment(carrierName, url);

            //Sets the appropriate icon for the home icon
            ActionBar actionBar = getActionBar();
            if (null != actionBar) {
                actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_36dp);
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
    }

    /**
     * Loads the WebViewFragment.
     *
     * @param carrierName name of the carrier.
     * @param webUrl      url to be loaded.
     */
    protected void loadWebViewFragment(String carrierName, String webUrl) {
        // The field is overwritten on each call, so after a retry the back handling targets the
        // new fragment.
        mWebViewFragment = newInstance(webUrl, carrierName);
        if (mWebViewFragment == null) {
            BoxLog.e(TAG, "WebViewFragment is null");
            return;
        }
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        // replace rather than add, so a retry swaps out the old fragment instead of stacking a
        // second one in the same container. The transaction is not put on the back stack.
        fragmentTransaction.replace(R.id.web_view_base_layout, mWebViewFragment,
                WebViewFragment.FRAGMENT_TAG);
        fragmentTransaction.commit();
    }

    protected WebViewFragment newInstance(String webUrl, String carrierName) {
        WebViewFragment webviewFragment;
        // URLs containing the fixed redirect address get the WebViewGooglePlayFragment variant,
        // with its boolean flag false. All other URLs get a plain WebViewFragment. Both receive
        // this activity as the retry callback.
        if (webUrl.contains("https://help.example/hc/apps/brapps/redirect.php")) {
            webviewFragment = WebViewGooglePlayFragment.newInstance(this,
                    webUrl, carrierName, false);
        } else {
            webviewFragment = WebViewFragment.newInstance(this, webUrl,
                    carrierName);
        }
        return webviewFragment;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up behaves like back: it steps back in web history when possible and otherwise closes
        // the screen. The item is still passed to the superclass afterwards.
        if (android.R.id.home == item.getItemId()) {
            if (null != mWebViewFragment && mWebViewFragment.canGoBack()) {
                mWebViewFragment.goBack();
            } else {
                finish();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (null != mWebViewFragment && mWebViewFragment.canGoBack()) {
            mWebViewFragment.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        ((ViewGroup)getWindow().getDecorView()).removeAllViews();
        super.finish();
    }

    @Override
    public void retry() {

        Intent intent = getIntent();
        BoxLog.d(TAG, "Retry reload content");
        // An intent that has lost its URL closes the screen, matching the check in onCreate.
        if (null == intent || null == intent.getStringExtra(URL_KEY)) {
            BoxLog.e(TAG, "Invalid Intent or URL");
            finish();
        } else {
            String carrierName = intent.getStringExtra(Utils.CARRIER_NAME);
            String url = intent.getStringExtra(URL_KEY);
            BoxLog.v(TAG,"CarrieName: " +carrierName + ", URL: "+ url);
            loadWebViewFragment(carrierName, url);
        }
    }
}
