/*
 * Hosts a configured WebView that loads one starting URL, with a spinner, a progress bar and an
 * error panel that has a retry button. Factories put the URL and carrier name in the arguments and
 * attach optional callbacks; onCreate reads the arguments, and onCreateView wires settings,
 * clients and a JavaScript bridge, then loads the page or shows the error panel when offline.
 * Retry clicks and finished pages are reported to the host through IRetryCallback and
 * IRefreshUiCallback, which are dropped in onDestroyView. Page script can open network links in
 * custom tabs through the bridge, tinted with the carrier's color.
 */
package com.motorola.brapps.ui;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.motorola.brapps.R;
import com.motorola.brapps.util.BoxLog;
import com.motorola.brapps.util.CustomCarrierResources;
import com.motorola.brapps.util.CustomTabsBuilder;
import com.motorola.brapps.util.Utils;
import com.motorola.brapps.web.JavascriptInterface;

/**
 * WebViewFragment class is used to hold the changes to be done at ui level for WebView.
 * This fragment will scale the webview content to fit the width of the device screen
 */
public class WebViewFragment extends Fragment implements JavascriptInterface.ICustomTabsInteractor {
    /**
     * MIME type checked by the download listener. Only downloads reporting exactly this type are
     * handed to an ACTION_VIEW intent; all other downloads are ignored.
     */
    protected static final String MIME_TYPE_APK_FILE = "application/vnd." +
            "android.package-archive";
    public static final String FRAGMENT_TAG = "webview_fragment";
    protected final static String ARG_URL = "argument_url";
    protected final static String ARG_CARRIER_NAME = "argument_carrier_name";
    protected final static String ARG_HAS_DEFAULT_ACTION = "argument_has_default_action";
    private static final String TAG = "WebViewFragment";
    /**
     * Progress value, on the WebChromeClient's 0 to 100 scale, at which loading is treated as
     * finished.
     */
    private static final int DOWNLOAD_COMPLETE = 100;

    protected WebView mWebView;
    private ProgressBar mHorizontalProgressBar;
    private ProgressBar mSpinningProgressBar;
    private LinearLayout mLinearLayout;
    private LinearLayout mErrorLinearLayout;
    private Button mButtonRetry;
    /**
     * The callbacks live only in fields, not in the arguments, so a fragment recreated by the
     * system has neither until they are set again.
     */
    protected IRefreshUiCallback mRefreshUiCallBack;
    private IRetryCallback mRetryCallback;
    protected String mInitialUrl;
    protected String mCarrierName;
    /**
     * Read from ARG_HAS_DEFAULT_ACTION. Neither factory here sets that key, so for their fragments
     * this stays false.
     */
    protected boolean mHasDefaultAction;

    /**
     * Receives onPageUpdate(true) when the finished page has no back history, meaning it is the
     * first page, and false otherwise.
     */
    public interface IRefreshUiCallback {
        void onPageUpdate(boolean firstPage);
    }

    /**
     * Implemented by the host to rebuild the content. It is invoked from the retry button only
     * while the network is available.
     */
    public interface IRetryCallback {
        void retry();
    }
    /**
     * Creates new instance of this fragment with webview url and carrier name.
     *
     * @param webUrl      The url to be loaded into webview.
     * @param carrierName Carrier name which is used to set the UI components based on the
     *                    carrier resources.
     * @return returns the fragment instance.
     */
    public static WebViewFragment newInstance(IRetryCallback retryCallback, String webUrl, String carrierName){
        // Delegates to the full factory with no UI refresh callback.
        return newInstance(retryCallback, null, webUrl, carrierName);
    }

    /**
     * Creates new instance of this fragment with webview url ,a callback to update the
     * UI and carrier name.
     *
     * @param retryCallback IRetryCallback interface to report retry request to containing activity
     * @param refreshUiCallBack IRefreshUiCallback interface to update UI in Activity level
     * @param webUrl      The url to be loaded into webview.
     * @param carrierName Carrier name which is used to set the UI components based on the
     *                    carrier resources.
     * @return returns the fragment instance.
     */
    public static WebViewFragment newInstance(IRetryCallback retryCallback, IRefreshUiCallback
            refreshUiCallBack, String webUrl, String carrierName) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, webUrl);
        args.putString(ARG_CARRIER_NAME, carrierName);
        fragment.setArguments(args);
        fragment.setRetryCallback(retryCallback);
        fragment.setRefreshUiCallBack(refreshUiCallBack);
        return fragment;
    }

    @Override
    public void onDestroyView() {
        // Clears both callbacks so the fragment keeps no reference to the host once its view is
        // gone. A later retry click or page event then finds them null and is skipped.
        if (null != mRetryCallback) {
            mRetryCallback = null;
        }
        if (null != mRefreshUiCallBack) {
            mRefreshUiCallBack = null;
        }
        super.onDestroyView();
    }

    /**
     * Optional: This method sets an {@link IRetryCallback} with the container activity
     */
    public void setRetryCallback(IRetryCallback retryCallback) {
        mRetryCallback = retryCallback;
    }

    /**
     * Optional: This method sets an {@link IRefreshUiCallback} with the container activity
     */
    public void setRefreshUiCallBack(IRefreshUiCallback refreshUiCallBack) {
        this.mRefreshUiCallBack = refreshUiCallBack;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the URL and carrier name stay null and the default-action flag stays
        // false.
        if (null != getArguments()) {
            mInitialUrl = getArguments().getString(ARG_URL);
            mCarrierName = getArguments().getString(ARG_CARRIER_NAME);
            mHasDefaultAction = getArguments().getBoolean(ARG_HAS_DEFAULT_ACTION, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_web_view, container, false);
        mWebView = rootView.findViewById(R.id.webView);
        mHorizontalProgressBar = rootView.findViewById(R.id.progressBar);
        mSpinningProgressBar = rootView.findViewById(R.id.web_foreground_progressbar);
        mLinearLayout = rootView.findViewById(R.id.web_linear_layout);
        mErrorLinearLayout= rootView.findViewById(R.id.web_error_retry);
        mButtonRetry = rootView.findViewById(R.id.btn_retry);
        mButtonRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When there is no callback or no network, the click only logs an error and the
                // error panel stays in place.
                if(null != mRetryCallback && isNetworkAvailable()){
                    mRetryCallback.retry();
                }else{
                    BoxLog.e(TAG,"Invalid Retry Callback!");
                }
            }
        });

        WebSettings webSettings = mWebView.getSettings();
        // JavaScript must be on for the JSInterface bridge added below. Wide view port plus
        // overview mode scale the page to the screen width. File access is off, and LOAD_NO_CACHE
        // sends every load to the network.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // The client comes from an overridable method so subclasses can change navigation. The
        // default keeps every link inside this WebView.
        mWebView.setWebViewClient(getWebViewClient());
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition
                    , String mimetype, long contentLength) {
                // A link served as a package archive opens through ACTION_VIEW with its URL as the
                // data. startActivity is skipped when the fragment is no longer attached to an
                // activity.
                if (MIME_TYPE_APK_FILE.equals(mimetype)) {
                    final Uri fileUri = Uri.parse(url);
                    Intent apkDownloadIntent = new Intent(Intent.ACTION_VIEW, fileUri);
                    if (getActivity() != null) {
                        startActivity(apkDownloadIntent);
                    }
                }
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // At progress 40 only the bar moves. At 100 the spinner is hidden and the content
                // layout is shown.
                mHorizontalProgressBar.setProgress(progress);
                if (DOWNLOAD_COMPLETE == progress) {
                    hideLoading();
                    showWebView();
                }
            }
        });
        // Runs before the loadUrl call below, so the first page already sees the bridge object.
        initJSInterfaces(mWebView);

        //Do not show the progress bar if there is a default action to be taken
        if (mHasDefaultAction) {
            // With a default action only the horizontal bar is hidden, and the spinner stays until
            // progress reaches 100. Without one, the spinner goes and the content shows at once.
            mHorizontalProgressBar.setVisibility(View.GONE);
        } else {
            hideLoading();
            showWebView();
        }

        //Check for network connection
        if(isNetworkAvailable()){
            // Load web view content
            BoxLog.d(TAG, "Parameters values to url: " + mInitialUrl);
            // Offline, the page is never loaded and the error panel replaces the spinner. When
            // there is no default action, the content layout shown above also stays visible.
            mWebView.loadUrl(mInitialUrl);
        }else{
            hideLoading();
            showError();
        }

        return rootView;
    }

    /** Checks the network connection
     *
     * @return true is return when net work is available else false is returned.
     */
    private boolean isNetworkAvailable() {
        // Passes false as the second argument; its meaning lies in Utils.
        return Utils.isNetworkAvailable(getContext(),false);
    }

    /**
     * Initializes the {@link JavascriptInterface} name JSInterface
     */
    protected void initJSInterfaces(WebView webView) {
        if (null != webView) {
            // The page sees the bridge under the name "JSInterface". It is backed by
            // getCustomTabsInteraction(), which returns this fragment unless overridden.
            webView.addJavascriptInterface(new JavascriptInterface(getCustomTabsInteraction(),
                    getContext().getPackageManager(), getContext()), "JSInterface");
        }
    }

    @Override
    public void onDestroy() {
        if (null != mWebView) {
            WebSettings webSettings = mWebView.getSettings();
            webSettings.setJavaScriptEnabled(false);
            webSettings.setSupportZoom(false);
            webSettings.setBuiltInZoomControls(false);
            webSettings.setAllowFileAccess(false);
        }
        super.onDestroy();
    }

    protected WebViewClient getWebViewClient() {
        return new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning false lets the WebView itself load every clicked link instead of
                // handing it to another app.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Every finished load, including back navigation, is reported to the host.
                notifyPageUpdate(view);
            }
        };
    }

    /**
     * This method hides the spinning progress bar from the center of the page
     */
    public void hideLoading() {
        mSpinningProgressBar.setVisibility(View.GONE);
    }

    /**
     * This method displays the error linear layout
     */
    public void showError(){
        mErrorLinearLayout.setVisibility(View.VISIBLE);
    }

    /**
     * This method displays the web view linear layout
     */
    public void showWebView(){
        mLinearLayout.setVisibility(View.VISIBLE);       
    }

    /**
     * @return True if internal webview can move back to the previous page
     */
    public boolean canGoBack() {
        // False when the view was never created, so the activity falls back to closing.
        return mWebView != null && mWebView.canGoBack();
    }

    /**
     * Navigates the webview backwards
     */
    public void goBack() {
        if (canGoBack()) {
            mWebView.goBack();
        }
    }

    protected void notifyPageUpdate(WebView webView) {
        if (null == webView) {
            return;
        }
        // Back history decides the flag: no history means the first page, so the host gets
        // onPageUpdate(true).
        boolean canGoBack = webView.canGoBack();
        if (null != mRefreshUiCallBack) {
            BoxLog.v(TAG, "onPageFinished - Can go back? " + canGoBack);
            mRefreshUiCallBack.onPageUpdate(!canGoBack);
        }
    }

    @Override
    public void launchCustomTabs(String url) {
        // getContext can be null once the fragment is detached, and internalLaunchCustomTabs turns
        // that case into a logged no-op.
        internalLaunchCustomTabs(getContext(), url);
    }

    protected void internalLaunchCustomTabs(Context context, String url) {
        // Only http or https URLs go to custom tabs. Empty URLs, other schemes and calls without a
        // context are logged and dropped.
        if (null != context && !TextUtils.isEmpty(url) && URLUtil.isNetworkUrl(url)) {
            // The color id is 0 when the carrier name is empty.
            int customTabsColor = getActionBarThemedColorId(context, mCarrierName);
            CustomTabsBuilder.launchCustomTabs(context, url, customTabsColor);
        } else {
            BoxLog.e(TAG, "Invalid Context or URL!");
        }
    }

    /**
     * Returns the themed color Id to adjust the toolbar background color of Chrome Custom Tabs
     * from the carrier resources based on the carrier name, or 0 if none can be resolved.
     */
    protected int getActionBarThemedColorId(Context context, String carrierName) {
        int actionBarColorId = 0;
        if(null != context && !TextUtils.isEmpty(carrierName)){
            actionBarColorId = CustomCarrierResources.getCustomTabsActionBarColor(context,
                    carrierName);
        };
        BoxLog.v(TAG, "Custom Tabs Color ID: " + Integer.toHexString(actionBarColorId));
        return actionBarColorId;
    }

    /**
     * Gives the last url updated in webview.
     */
    public String getLastUrl(){
        // Null before onCreateView runs; otherwise the WebView's current URL, which can itself be
        // null before any load.
        return mWebView != null ? mWebView.getUrl() : null;
    }

    /**
     * Defines the interface to launch a Chrome Custom Tabs Intent to be used by
     * {@link JavascriptInterface}
     *
     * @return The {@link JavascriptInterface.ICustomTabsInteractor} implementation to launch a CCT
     */
    protected JavascriptInterface.ICustomTabsInteractor getCustomTabsInteraction() {
        // Overridable hook for the bridge's custom-tabs handler. By default it is this fragment,
        // whose launchCustomTabs routes to internalLaunchCustomTabs.
        return this;
    }
}
