/*
 * Supplies the WebView client for a page that hands Google Play links to the device rather than
 * showing them in the WebView. newInstance puts the URL, carrier name and default-action flag in
 * the fragment arguments and attaches the callbacks. The client intercepts each navigation. With
 * no network it shows a dialog and cancels the load. A Play link opens the installed app named by
 * its id parameter, or else the store page for its query, at most once until the user taps again.
 * A main-frame load error swaps in a localized offline page from the assets and records the failed
 * URL, which that page receives through setLastPageUrl once it has loaded.
 */
package com.motorola.brapps.ui;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.motorola.brapps.util.BoxLog;
import com.motorola.brapps.util.PackageManagerWrapper;
import com.motorola.brapps.util.Utils;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class WebViewGooglePlayFragment extends WebViewFragment {

    public static final String FRAGMENT_TAG = "webview_google_fragment";

    private static final String TAG = "WebViewGooglePlayFragment";

    private static final String ASSETS_FOLDER = "file:///android_asset/";
    private static final String OFFLINE_PAGE_TEMPLATE = "offline-page-%s.html";
    private static final String OFFLINE_PAGE_PREFIX = "offline-page-";
    private static final String EMPTY_STRING = "";
    private static final String DEFAULT_OFFLINE_PAGE = ASSETS_FOLDER + "offline-page-en.html";

    /**
     * Shared by the client's methods: loadOfflinePage records the URL that failed and
     * onPageFinished passes it to the offline page. It starts empty, and String.valueOf turns a
     * null URL into the text "null" before quoting.
     */
    private String mTargetURLBeforeError = EMPTY_STRING;

    public static WebViewGooglePlayFragment newInstance(IRetryCallback retryCallback,
                                                         String targetURL,
                                                         String carrierName,
                                                         boolean hasDefaultAction) {
        // Same as the full factory, with no refresh callback.
        return newInstance(retryCallback, null, targetURL, carrierName, hasDefaultAction);
    }

    public static WebViewGooglePlayFragment newInstance(IRetryCallback retryCallback,
                                                         IRefreshUiCallback refreshUiCallback,
                                                         String targetURL,
                                                         String carrierName,
                                                         boolean hasDefaultAction) {
        final Bundle args = new Bundle();
        final WebViewGooglePlayFragment fragment = new WebViewGooglePlayFragment();

        // The three values go in the arguments Bundle, which Android restores when it recreates
        // the fragment. The two callbacks are set on this instance only and are not part of that
        // Bundle.
        args.putString(ARG_URL, targetURL);
        args.putString(ARG_CARRIER_NAME, carrierName);
        args.putBoolean(ARG_HAS_DEFAULT_ACTION, hasDefaultAction);
        fragment.setArguments(args);
        fragment.setRetryCallback(retryCallback);
        fragment.setRefreshUiCallBack(refreshUiCallback);
        return fragment;
    }

    @Override
    protected WebViewClient getWebViewClient() {
        return new WebViewClient() {

            // Set once a store page has been opened from a query, then it swallows every further
            // Play link. Only a tapped, non-redirect Play link or any non-Play link clears it. For
            // example, a page that redirects to the same Play link twice opens the store only
            // once.
            private boolean googlePlayWasLaunched;

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // If the request is null these defaults stay, so the navigation counts as an
                // untapped, non-redirect load of an empty URL.
                String url = "";
                boolean isRedirect = false;
                boolean hasGesture = false;
                if (request != null) {
                    final Uri uri = request.getUrl();
                    if (uri != null) {
                        url = uri.toString();
                    }

                    BoxLog.v(TAG, "URL: " + url);
                    isRedirect = request.isRedirect();
                    hasGesture = request.hasGesture();
                    BoxLog.d(TAG, "is Redirect? " + isRedirect);
                    BoxLog.d(TAG, "has Gesture? " + hasGesture);
                }
                // With no context nothing is intercepted, and the final false lets the WebView
                // load the URL.
                Context context = view.getContext();
                if (context != null) {
                    if (!Utils.isNetworkAvailable(context, false)) {
                        Utils.showNoNetworkDialog(context);
                        // Returning true cancels the load, so the WebView keeps its current page
                        // under the dialog.
                        return true;
                    }

                    // A user-initiated Google Play link or any other link allows launching Google Play again
                    if ((Utils.isGooglePlayLink(url) && !isRedirect && hasGesture) || !Utils.isGooglePlayLink(url)) {
                        googlePlayWasLaunched = false;
                    }

                    if (Utils.isGooglePlayLink(url)) {
                        if (googlePlayWasLaunched) {
                            return true;
                        }

                        // The id query parameter is taken as the package name, e.g.
                        // "...?id=com.example.app" gives "com.example.app".
                        String packageName = Uri.parse(url).getQueryParameter("id");

                        BoxLog.d(FRAGMENT_TAG, "Package name: " + packageName);

                        // An installed app is opened directly. The flag is not set on this path,
                        // so a later link to that app opens it again.
                        if (!TextUtils.isEmpty(packageName) && PackageManagerWrapper.isAppInstalled(getContext(), packageName)) {
                            PackageManagerWrapper.launchApp(getContext(), packageName);
                            return true;
                        }

                        // The encoded query is passed on whole, percent-escapes intact, e.g.
                        // "id=com.example.app&hl=pt".
                        final String query = Uri.parse(url).getEncodedQuery();

                        // A Play link with no query is not intercepted and falls through to the
                        // WebView loading it itself.
                        if (!TextUtils.isEmpty(query)) {
                            Utils.launchGooglePlayAppPageQuery(context, query);
                            googlePlayWasLaunched = true;
                            return true;
                        }
                    }
                }
                return false;
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                BoxLog.d(TAG, "onPageFinished");

                // When it is an offline page, we must update its webview's content
                if (isAnOfflinePage(webView)) {
                    // JSONObject.quote escapes quotes and backslashes, so the URL cannot end the
                    // JavaScript string literal early. The null callback discards the script's
                    // result.
                    webView.evaluateJavascript("setLastPageUrl("
                            + JSONObject.quote(String.valueOf(mTargetURLBeforeError)) + ")", null);
                }

                notifyPageUpdate(webView);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                final String log = "onReceivedError: [Code: " + error.getErrorCode() +
                        "] [Description: "+ error.getDescription() + "]";
                BoxLog.d(TAG, log);
                // A failed image, script or other sub-resource leaves the page as it is.
                if (request.isForMainFrame()) {
                    loadOfflinePage(view);
                }
            }

            private void loadOfflinePage(WebView view) {
                // Only the language code is used, e.g. a pt_BR locale asks for
                // "offline-page-pt.html".
                final String language = Locale.getDefault().getLanguage();
                BoxLog.d(TAG, "Webview URL: " + view.getUrl());

                // When the error happens while the offline page itself is shown, the earlier
                // target is kept, so a retry still points at the real page and not at the asset.
                if (!isAnOfflinePage(view)) {
                    mTargetURLBeforeError = view.getUrl();
                }

                BoxLog.d(TAG, "Target URL Before Error:" + mTargetURLBeforeError);

                final String offlinePageFileName = String.format(OFFLINE_PAGE_TEMPLATE, language);

                if (isThereOfflinePage(offlinePageFileName)) {
                    view.loadUrl(ASSETS_FOLDER + offlinePageFileName);
                } else {
                    // Any language without its own asset falls back to the English page.
                    view.loadUrl(DEFAULT_OFFLINE_PAGE);
                }
            }

            private boolean isThereOfflinePage(String offlinePageFileName) {
                BoxLog.d(TAG, "Offline Page File: " + offlinePageFileName);
                // getResources needs the fragment to be attached. When it is detached, the method
                // reports no page and the English default is loaded.
                if (isAdded()) {
                    try {
                        // Lists only the top-level asset entries and compares names exactly, so a
                        // file in a subfolder or with different case is not found.
                        final List<String> list = Arrays.asList(getResources().getAssets().list(EMPTY_STRING));
                        if (list.contains(offlinePageFileName)) {
                            BoxLog.d(TAG, "Offline Page file exists");
                            return true;
                        }

                        BoxLog.d(TAG, "Offline Page file doesn't exist");
                    } catch (IOException ex) {
                        // A failed listing is only logged and counts as a missing page.
                        BoxLog.d(TAG, ex.getMessage());
                    }
                }
                return false;
            }

            private boolean isAnOfflinePage(WebView view) {
                // Matches the prefix anywhere in the URL, so any asset named "offline-page-*"
                // counts. A WebView with no URL yet shows no offline page.
                return view.getUrl() != null && view.getUrl().contains(OFFLINE_PAGE_PREFIX);
            }
        };
    }
}
