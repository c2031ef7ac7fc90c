/*
 * Opens WebViewActivity for channel amxmx and drives its WebViewClient and JavaScript bridge by
 * hand, because the Robolectric WebView loads nothing and reports no errors. failLoading builds
 * the request and error that a real WebView would pass to onReceivedError. The shadow records the
 * last URL loaded and the last script evaluated, and the tests compare against those. The first
 * test also changes the JVM default locale, which picks the offline page's language.
 */
package com.motorola.brapps.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.motorola.brapps.R;
import com.motorola.brapps.web.JavascriptInterface;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Locale;
import java.util.Map;

import host.AndroidHost;

/** B4: the carrier web screen, its offline page and its JavaScript bridge. */
@RunWith(RobolectricTestRunner.class)
public class CarrierWebViewTest {

    /**
     * The amxmx help page; it is loaded first and must be remembered as the page to return to
     * after an error.
     */
    private static final String HELP = "https://help.example/hc/apps/brapps/redirect.php?channel=amxmx";

    @After
    public void tearDown() {
        AndroidHost.stopServices();
    }

    private static WebView open(String url) {
        // The activity reads url and carrier_name, and the name amxmx gives the Telcel title
        // checked below.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", url).putExtra("carrier_name", "amxmx");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("Telcel Apps", activity.getActionBar().getTitle().toString());
        return activity.findViewById(R.id.webView);
    }

    /** What the WebView reports when the page (or only one of its images, scripts...) fails to load. */
    private static void failLoading(WebView webView, boolean page) {
        // isForMainFrame carries the page flag: true means the page itself failed, false means one
        // of its images or scripts failed.
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(webView.getUrl()); }
            public boolean isForMainFrame() { return page; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
        WebResourceError error = new WebResourceError() {
            // A host lookup failure, as when the device has no network.
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        };
        // The client is called directly, because the shadow WebView never fails a load on its own.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, request, error);
    }

    @Test
    public void aLoadErrorShowsTheOfflinePageOfTheLanguageWithTheLastPage() {
        // The default locale is global to the JVM, so it is saved here and restored in finally for
        // the tests that follow.
        Locale locale = Locale.getDefault();
        try {
            Locale.setDefault(new Locale("pt", "BR"));
            WebView webView = open(HELP);
            assertEquals(HELP, shadowOf(webView).getLastLoadedUrl());

            failLoading(webView, true);
            // The pt language of the pt-BR locale selects offline-page-pt.html.
            assertEquals("file:///android_asset/offline-page-pt.html", shadowOf(webView).getLastLoadedUrl());
            // an error on the offline page keeps the page to go back to; no French page: English
            Locale.setDefault(Locale.FRANCE);
            // This second error happens while the offline page is showing. The client must still
            // keep HELP, not the offline page's own URL, as the page to go back to.
            failLoading(webView, true);
            // There is no French offline page, so the English one is the fallback.
            assertEquals("file:///android_asset/offline-page-en.html", shadowOf(webView).getLastLoadedUrl());
            shadowOf(webView).getWebViewClient().onPageFinished(webView, webView.getUrl());
            // When the offline page finishes, the remembered URL is passed to its script as a
            // JSON-quoted string, so quotes or backslashes inside it remain valid JavaScript.
            assertEquals("setLastPageUrl(" + JSONObject.quote(HELP) + ")", shadowOf(webView).getLastEvaluatedJavascript());
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void aFailedImageKeepsThePageAndAPageWithoutUrlFinishes() {
        WebView webView = open(HELP);
        // Only a resource failed, not the main frame, so the page must stay as it was loaded.
        failLoading(webView, false);
        assertEquals(HELP, shadowOf(webView).getLastLoadedUrl());

        WebView blank = new WebView(webView.getContext());
        // A page that finishes with a null URL must not get any script evaluated on its WebView.
        shadowOf(webView).getWebViewClient().onPageFinished(blank, null);
        assertNull(shadowOf(blank).getLastEvaluatedJavascript());
    }

    @Test
    public void otherPagesOpenInThePlainWebFragment() {
        WebView webView = open("https://www.example.com/news");
        assertEquals("https://www.example.com/news", shadowOf(webView).getLastLoadedUrl());
        // A plain page must not end up in WebViewGooglePlayFragment under the shared fragment tag.
        assertFalse(((WebViewActivity) webView.getContext()).getFragmentManager()
                .findFragmentByTag(WebViewFragment.FRAGMENT_TAG) instanceof WebViewGooglePlayFragment);
    }

    @Test
    public void theJavaScriptBridgeAnswersPackagesAndOpensCustomTabs() {
        // Registering one activity for the package is enough for the package manager to report
        // com.example.apps.one as installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addActivityIfNotPresent(new ComponentName("com.example.apps.one", "com.example.apps.one.Main"));
        WebView webView = open(HELP);
        // The bridge is the object the activity exposes to page scripts under the name
        // JSInterface.
        JavascriptInterface bridge = (JavascriptInterface) shadowOf(webView).getJavascriptInterface("JSInterface");

        assertTrue(bridge.isPackageInstalled("com.example.apps.one"));
        assertFalse(bridge.isPackageInstalled("com.example.apps.two"));
        // Only the installed names come back, so the answer holds com.example.apps.one alone.
        assertArrayEquals(new String[] {"com.example.apps.one"},
                bridge.arePackagesInstalled(new String[] {"com.example.apps.two", "com.example.apps.one"}));

        bridge.openCustomTab("javascript:alert(1)");
        // A javascript: URL is refused, so no activity is started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        bridge.openCustomTab("https://accounts.example.com/login");
        Intent tab = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // A web URL becomes a VIEW intent with that URL as its data.
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals("https://accounts.example.com/login", tab.getDataString());
    }
}
