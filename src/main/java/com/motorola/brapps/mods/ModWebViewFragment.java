/*
 * Builds a web fragment whose URL, carrier name and default-action flag travel in its arguments
 * bundle, and gives it a WebViewClient that checks in-page navigations. When offline, navigation
 * is stopped and a dialog is shown. For a Play link, the app named by the id parameter is launched
 * if installed; otherwise the store page opens with the link's query. The fragment also serves as
 * the JavaScript interface's Custom Tabs handler and colours the toolbar by carrier.
 */
package com.motorola.brapps.mods;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.motorola.brapps.ui.WebViewFragment;
import com.motorola.brapps.util.BoxLog;
import com.motorola.brapps.util.CustomCarrierResources;
import com.motorola.brapps.util.CustomTabsBuilder;
import com.motorola.brapps.util.PackageManagerWrapper;
import com.motorola.brapps.util.Utils;
import com.motorola.brapps.web.JavascriptInterface;

/**
 * Extends WebViewFragment to show Mod web content, opening Google Play links in the
 * installed app or the store and external links in Custom Tabs
 */
public class ModWebViewFragment extends WebViewFragment
        implements JavascriptInterface.ICustomTabsInteractor {

    private static final String TAG = "ModWebViewFragment";
    public static final String FRAGMENT_TAG = "mod_webview_fragment";

    private static final String EMPTY_STRING = "";

    public static ModWebViewFragment newInstance(IRetryCallback iRetryCallback, String url,
            String carrierName, boolean hasDefaultAction) {

        // Same as the full factory below, but with no refresh callback.
        return newInstance(iRetryCallback, null, url, carrierName, hasDefaultAction);
    }

    public static ModWebViewFragment newInstance(IRetryCallback iRetryCallback,
            IRefreshUiCallback iRefreshUiCallback, String url, String carrierName,
            boolean hasDefaultAction) {
        Bundle args = new Bundle();

        ModWebViewFragment fragment = new ModWebViewFragment();
        args.putString(ARG_URL, url);
        args.putString(ARG_CARRIER_NAME, carrierName);
        args.putBoolean(ARG_HAS_DEFAULT_ACTION, hasDefaultAction);
        fragment.setArguments(args);
        fragment.setRetryCallback(iRetryCallback);

        fragment.setRefreshUiCallBack(iRefreshUiCallback);

        return fragment;
    }

    @Override
    protected WebViewClient getWebViewClient() {

        return new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView,
                    WebResourceRequest webResourceRequest) {

                // Starts empty instead of null, so later string calls work when the request or its
                // URI is missing.
                String webResourceRequestUrl = EMPTY_STRING;
                boolean isWebResourceRequestRedirect = false;
                if (null != webResourceRequest) {
                    Uri uri = webResourceRequest.getUrl();
                    if (null != uri) {
                        webResourceRequestUrl = uri.toString();
                    }
                    isWebResourceRequestRedirect = webResourceRequest.isRedirect();
                }

                if (null != webView) {
                    String webViewUrl = webView.getUrl();
                    String webViewOriginalUrl = webView.getOriginalUrl();
                    BoxLog.d(TAG, "WebView URL: " + webViewUrl);
                    BoxLog.d(TAG, "WebView Original URL: " + webViewOriginalUrl);
                    BoxLog.d(TAG, "WebResourceRequest URL: " + webResourceRequestUrl);
                    BoxLog.d(TAG, "WebResourceRequest Redirect? " + isWebResourceRequestRedirect);
                }

                Context context = webView.getContext();
                if (null != context) {

                    // Returning true cancels the load, so no page is attempted while offline.
                    if (!Utils.isNetworkAvailable(context, false)) {
                        Utils.showNoNetworkDialog(context);
                        return true;
                    }

                    if (Utils.isGooglePlayLink(webResourceRequestUrl)) {

                        // Play links carry the app package in the id parameter. For
                        // "...?id=com.example.app" that app is launched when installed.
                        final String packageNameVerificationKey = "id";
                        Uri uri = Uri.parse(webResourceRequestUrl);
                        String packageName = uri.getQueryParameter(packageNameVerificationKey);
                        BoxLog.d(FRAGMENT_TAG, "Package name: " + packageName);
                        if (!TextUtils.isEmpty(packageName)
                                && PackageManagerWrapper.isAppInstalled(getContext(), packageName)) {
                            PackageManagerWrapper.launchApp(getContext(), packageName);
                            return true;
                        }

                        // If the app is missing or id is absent, the whole encoded query is passed
                        // to the store page; for example "id=x&hl=en" goes through unchanged. A
                        // Play link with no query falls through to false.
                        String query = Uri.parse(webResourceRequestUrl).getEncodedQuery();
                        if (!TextUtils.isEmpty(query)) {

                            Utils.launchGooglePlayAppPageQuery(context, query);
                            return true;
                        }
                    }

                }

                // Returning false lets the WebView load every other URL itself.
                return false;
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                BoxLog.v(TAG, "onPageFinished");

                // Called after the superclass handling so that listeners see the page once it has
                // finished loading.
                notifyPageUpdate(webView);

            }
        };
    }

    @Override
    public void launchCustomTabs(String url) {
        internalLaunchCustomTabs(getContext(), url);
    }

    @Override
    protected void internalLaunchCustomTabs(Context context, String url) {

        // Only http and https URLs reach Custom Tabs. Any other URL is logged and dropped.
        if (context == null || TextUtils.isEmpty(url) || !URLUtil.isNetworkUrl(url)) {
            BoxLog.e(TAG, "Invalid Context or URL!");
            return;
        }

        // mCarrierName comes from the superclass and decides the toolbar colour.
        int actionBarThemedColorId = getActionBarThemedColorId(context, mCarrierName);
        CustomTabsBuilder.launchCustomTabs(context, url, actionBarThemedColorId);
    }

    @Override
    protected int getActionBarThemedColorId(Context context, String carrierName) {
        // Stays 0 when there is no context or carrier name, and 0 is then passed to
        // CustomTabsBuilder.
        int customTabsActionBarColor = 0;

        if (context != null && !TextUtils.isEmpty((carrierName))) {
            customTabsActionBarColor = CustomCarrierResources.
                    getCustomTabsActionBarColor(context, carrierName);
        }
        BoxLog.v(TAG, "Custom Tabs Color ID: " + Integer.toHexString(customTabsActionBarColor));
        return customTabsActionBarColor;
    }

    /**
     * Returns this, so Custom Tabs requests from JavaScript reach launchCustomTabs, which uses the
     * fragment's current context.
     */
    @Override
    protected JavascriptInterface.ICustomTabsInteractor getCustomTabsInteraction() {

        return this;
    }
}
