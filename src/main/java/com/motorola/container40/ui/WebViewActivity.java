/*
 * Hosts a WebView that loads the URL passed under KEY_URI, with a head fragment that shows only
 * the home button and a progress bar driven by the inner WebViewClient. A fresh start clears all
 * cookies before loading. A recreation restores the WebView state from the bundle and reloads only
 * when nothing could be restored. Google Play links leave the page through an ACTION_VIEW intent,
 * and a missing network shows a warning PopupDialog instead of loading. Back and home either open
 * MainActivity for widget launches or finish with RESULT_OK.
 */
package com.motorola.container40.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.motorola.brapps.MainActivity;
import com.motorola.brapps.R;
import com.motorola.container40.controller.ActionManager;
import com.motorola.container40.model.Action;
import com.motorola.container40.util.Util;

/**
 * Class to load and show the Web Pages in a WebView. This one has its own
 * ProgressBar and Head.
 * 
 */
public class WebViewActivity extends FragmentActivity implements IHead {

    /**
     * Key to add in the Intent the URL to be loaded in the WebView.
     */
    public static final String KEY_URI = "uri";

    private WebView mWebView;
    private PopupDialog mDialog;
    private ProgressBar mProgressBar;
    private String mUrl;
    private MyWebViewClient mWebClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.webview_activity);
        // The layout must contain a HeadFragment with id headFragment, or the calls below fail.
        HeadFragment headFragment = (HeadFragment) getSupportFragmentManager().findFragmentById(R.id.headFragment);
        headFragment.disableBtnSettings();
        headFragment.enableBtnHome();
        headFragment.disableBtnAbout();

        mProgressBar = (ProgressBar) findViewById(R.id.wraper_activity_progress_bar);
        mWebView = (WebView) findViewById(R.id.webView);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);

        mWebClient = new MyWebViewClient();
        mWebView.setWebViewClient(mWebClient);

        mUrl = getIntent().getStringExtra(KEY_URI);
        mDialog = new PopupDialog(this);

        if (savedInstanceState != null) {
            // restoreState returns null when nothing could be restored, and only then is the URL
            // loaded again.
            if (mWebView.restoreState(savedInstanceState) == null) {
                loadURL();
            }
        } else {
            // Each fresh start removes every stored cookie before the first load, so the page
            // starts without earlier sessions.
            CookieSyncManager.createInstance(this);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            loadURL();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (mDialog == null) {
            mDialog = new PopupDialog(this);
        }
    }

    @Override
    public void onClickSettings() {

    }

    @Override
    public void onClickHome() {
        backToHome();
    }

    @Override
    public void onClickAbout() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;

        // The back key first walks the WebView history; with no history, default handling applies,
        // and onBackPressed below returns home.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        backToHome();
    }

    private void backToHome() {
        Intent intent = getIntent();
        // The widget flag is read from the intent that launched this activity.
        boolean isWidget = intent.getBooleanExtra(ActionManager.EXTRA_IS_WIDGET, false);

        if (isWidget) {
            // Widget launches open MainActivity before finishing; otherwise RESULT_OK is set for
            // the activity that started this one for a result.
            intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        } else {
            setResult(Activity.RESULT_OK);
        }
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mWebView != null) {
            mWebView.saveState(outState);
        }
    }

    @Override
    protected void onDestroy() {
        if (mDialog != null) {
            if (!isFinishing() && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }

        if (mWebView != null) {
            // The WebView is hidden, stopped and destroyed before the references are cleared, so
            // no page keeps loading after the activity ends.
            mWebView.setVisibility(View.GONE);
            mWebView.stopLoading();
            mWebView.destroy();
        }
        mWebView = null;
        mProgressBar = null;
        mUrl = null;
        super.onDestroy();
    }

    private void loadURL() {
        // The network is checked on every load; when offline the warning dialog replaces the load.
        boolean isNetworkAvailable = Util.isNetworkAvailable(getBaseContext(), false);

        if (isNetworkAvailable) {
            mWebView.loadUrl(mUrl);
        } else {
            showErrorDataDialog();
        }
    }

    private void showErrorDataDialog() {
        try {
            // The warning is shown only while the activity is not finishing, and any exception
            // raised while showing it is swallowed.
            if (!isFinishing()) {
                mDialog.setIcon(R.drawable.alert_icon);
                mDialog.setTitle(R.string.dialog_title_warning);
                mDialog.addDescription(getString(R.string.dialog_msg_error_no_connection));
                mDialog.show();
            }
        } catch (Exception ex) {
            // ignored
        }
    }

    private class MyWebViewClient extends WebViewClient {

        /**
         * Last progress value pushed to the bar, so setProgress is called only when the value
         * changes.
         */
        private int mLastProgress;

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true stops the WebView from loading the URL itself; it stays true when
            // offline and for Google Play links, so those navigations never load in the page.
            boolean result = true;
            boolean isNetworkAvailable = Util.isNetworkAvailable(getBaseContext(), false);

            if (isNetworkAvailable) {
                if (Util.isGooglePlayLink(url)) {
                    String packageApp = Util.getPackageFromGooglePlayUrl(url);
                    // When no package can be taken from the link, nothing is started and the
                    // navigation is still blocked.
                    if (!packageApp.equals("")) {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(Action.GOOGLE_PLAY_URL + packageApp));
                        startActivity(i);
                    }
                } else {
                    // Other links go to the base class, which lets the WebView load them.
                    result = super.shouldOverrideUrlLoading(view, url);
                }
            } else {
                showErrorDataDialog();
            }
            return result;
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            try {
                if (mProgressBar != null && !isFinishing()) {
                    // getProgress reports 0 to 100, which matches the bar's range as the code uses
                    // it.
                    int progress = view.getProgress();
                    if (mLastProgress != progress) {
                        mProgressBar.setProgress(progress);
                        mLastProgress = progress;
                    }
                    mLastProgress = progress;
                }
                super.onLoadResource(view, url);
            } catch (WindowManager.BadTokenException ex) {
                // ignored
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            try {
                if (mProgressBar != null && !isFinishing()) {
                    // The bar is shown at the start of each page load, but only while the activity
                    // is alive.
                    mProgressBar.setVisibility(View.VISIBLE);
                    super.onPageStarted(view, url, favicon);
                }
            } catch (WindowManager.BadTokenException ex) {
                // ignored
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            try {
                if (mProgressBar != null && !isFinishing()) {
                    // Progress is forced to 100 before the bar is hidden, in case the last
                    // resource callback reported less.
                    mProgressBar.setProgress(100);
                    mProgressBar.setVisibility(View.GONE);
                    super.onPageFinished(view, url);
                }
            } catch (WindowManager.BadTokenException ex) {
                // ignored
            }
        }
    }
}
