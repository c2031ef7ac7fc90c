/*
 * Opens the screens the mod notifications lead to and checks what they show and start. open builds
 * and sets up the activity an intent names, as Android would, and nextStarted reads the next
 * activity the application started, so each click's result is checked right after it. The intro
 * shows the content installed by the first attach, and the web screens load PAGE from the local
 * server. The URL of ModGamePadActivity comes from saved state first, then
 * persist.appbox.game_url, then a default.
 */
package com.motorola.brapps.mods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsIntent;

import com.motorola.brapps.R;
import com.motorola.brapps.web.JavascriptInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.Collections;
import java.util.Map;

import host.AndroidHost;

/** D2 the intro screen and D5 the mod's web screens, opened from the mod notifications. */
public class ModScreensTest extends ModHost {

    /**
     * The content's page and the game_url override both point here; loaded URLs are compared with
     * it exactly.
     */
    private static final String PAGE = "http://localhost:8765/mods/gamepad.html";

    /** Starts the activity the intent names, as Android does. */
    private static ActivityController<? extends Activity> open(Intent intent) throws Exception {
        // Class.forName on the intent's component lets a notification's intent be opened without
        // naming its class; asSubclass throws if the component is not an Activity.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        AndroidHost.settle();
        return controller;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String loadedUrl(Activity activity) {
        // It reads the last URL given to the WebView's load call from its shadow.
        return shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void introShowsTheContentRunsItsActionAndSecondDismissDisables() throws Exception {
        attach();
        attach();
        Intent fromNotification = intentOf(notifications()[0].contentIntent);
        ModIntroActivity intro = (ModIntroActivity) open(fromNotification).get();
        // Opening the intro removes the notification that led to it.
        assertEquals(0, notifications().length);
        // The colour, background image, title with its left drawable, description and both button
        // labels all come from the installed content.
        assertEquals(Color.parseColor("#FFCDD2"),
                ((ColorDrawable) intro.findViewById(R.id.parent_layout).getBackground()).getColor());
        assertNotNull(((BitmapDrawable) ((ImageView) intro.findViewById(R.id.intro_background)).getDrawable()).getBitmap());
        assertEquals("Moto GamePad 2", text(intro, R.id.intro_title));
        assertNotNull(((BitmapDrawable) ((TextView) intro.findViewById(R.id.intro_title)).getCompoundDrawables()[0]).getBitmap());
        assertEquals("New games picked for your GamePad.", text(intro, R.id.intro_description));
        assertEquals("See the games", text(intro, R.id.action_button));
        assertEquals("Later", text(intro, R.id.dismiss_button));

        intro.findViewById(R.id.action_button).performClick();
        Intent page = nextStarted();
        assertEquals(ModWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(PAGE, loadedUrl(open(page).get()));

        // The first dismiss only finishes the intro. Reopened, the dismiss button reads Never, and
        // tapping it stops the next attach from notifying.
        intro.findViewById(R.id.dismiss_button).performClick();
        assertTrue(intro.isFinishing());
        ModIntroActivity again = (ModIntroActivity) open(fromNotification).get();
        assertEquals("Never", text(again, R.id.dismiss_button));
        again.findViewById(R.id.dismiss_button).performClick();
        attach();
        assertEquals(0, notifications().length);
    }

    @Test
    public void learnMoreOpensTheModPage() throws Exception {
        attach();
        attach();
        // The second button of the plain notification leads to a screen that starts
        // ModWebViewActivity with PAGE as its url extra.
        open(intentOf(notifications()[0].actions[1].actionIntent));
        Intent page = nextStarted();
        assertEquals(ModWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(PAGE, page.getStringExtra("url"));
    }

    @Test
    public void gamePadShowsTheModPageWithPlayLinksAndCustomTabs() throws Exception {
        // With the same version, the second attach posts the flavored notification, whose second
        // button opens ModGamePadActivity directly.
        versionFile("mod_version_same.xml");
        attach();
        attach();
        Object pad = open(intentOf(notifications()[0].actions[1].actionIntent)).get();
        assertTrue(pad instanceof ModGamePadActivity);
        assertEquals(0, notifications().length);
        assertEquals(PAGE, loadedUrl((Activity) pad));

        WebView web = ((Activity) pad).findViewById(R.id.webView);
        // A play.google.com details link is taken over, shown by the true return, and restarted as
        // a market URI with the same id.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                request("https://play.google.com/store/apps/details?id=com.motorola.gamepad")));
        assertEquals("market://details?id=com.motorola.gamepad", nextStarted().getDataString());

        ((JavascriptInterface) shadowOf(web).getJavascriptInterface("JSInterface")).openCustomTab(PAGE);
        Intent tab = nextStarted();
        assertEquals(PAGE, tab.getDataString());
        assertTrue(tab.hasExtra(CustomTabsIntent.EXTRA_SESSION));
    }

    @Test
    public void gamePadUrlComesFromStateThenPropertyThenDefault() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).setClass(app, ModGamePadActivity.class);
        // Started from the launcher with no property and no saved state, the screen loads the
        // default URL.
        assertEquals("http://content.example/gamepad", loadedUrl(open(launcher).get()));

        ShadowSystemProperties.override("persist.appbox.game_url", PAGE);
        ActivityController<? extends Activity> pad = open(launcher);
        assertEquals(PAGE, loadedUrl(pad.get()));

        ((WebView) pad.get().findViewById(R.id.webView)).loadUrl(PAGE + "#second");
        pad.recreate();
        AndroidHost.settle();
        assertEquals(PAGE + "#second", loadedUrl(pad.get()));
    }

    /**
     * A main-frame GET with a gesture and no redirect, so only the URL varies between calls.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }
}
