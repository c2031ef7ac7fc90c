/*
 * Drives the carrier home's About and Licenses menu items for the Telcel flavor on channel amxmx
 * and checks the screens they start. Each test clicks a menu item on the running home and takes
 * the intent the shadow recorded. It then builds the target activity from that intent by hand,
 * because Robolectric records started activities but does not launch them.
 */
package com.motorola.brapps.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.motorola.brapps.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;

import host.AndroidHost;

/** B3: the About and Licenses screens from the carrier home's menu. */
@RunWith(RobolectricTestRunner.class)
public class CarrierAboutTest {

    @After
    public void tearDown() {
        // Stops whatever services the home started, so nothing carries into the next test.
        AndroidHost.stopServices();
    }

    @Test
    public void aboutShowsTheCarrierTitleAndVersionAndItsButtonFinishes() {
        TelcelMxActivityImpl home = CarrierHomeTest.start(TelcelMxActivityImpl.class, "amxmx");
        shadowOf(home).clickMenuItem(R.id.action_about);
        Intent intent = shadowOf(home).getNextStartedActivity();
        // The carrier name travels as an extra, and the About screen's title below is the one for
        // this name.
        assertEquals("amxmx", intent.getStringExtra(BaseActivity.CARRIER_NAME));

        AboutScreenActivity about = Robolectric.buildActivity(AboutScreenActivity.class, intent).setup().get();
        assertEquals("Telcel Apps", ((TextView) about.findViewById(R.id.aboutTitle)).getText().toString());
        assertEquals("Version 04.03.87", ((TextView) about.findViewById(R.id.aboutVersion)).getText().toString());
        // The button is reached as the last child of the title's parent layout, not by an id.
        ViewGroup layout = (ViewGroup) about.findViewById(R.id.aboutTitle).getParent();
        layout.getChildAt(layout.getChildCount() - 1).performClick();
        // isFinishing turns true once finish() has been called, which is what the button is
        // expected to do.
        assertTrue(about.isFinishing());
    }

    @Test
    public void licensesShowsTheLicensesAsset() throws Exception {
        TelcelMxActivityImpl home = CarrierHomeTest.start(TelcelMxActivityImpl.class, "amxmx");
        shadowOf(home).clickMenuItem(R.id.action_licenses);

        LicensesActivity licenses = Robolectric.buildActivity(LicensesActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals("Telcel Apps", licenses.getActionBar().getTitle().toString());
        WebView webView = licenses.findViewById(R.id.webview);
        // The WebView is only handed the asset URL, so the file itself is read back to check that
        // the page is packaged and holds the license text.
        assertEquals("file:///android_asset/licenses.html", shadowOf(webView).getLastLoadedUrl());
        try (InputStream page = licenses.getAssets().open("licenses.html")) {
            assertTrue(new String(page.readAllBytes()).contains("Apache License"));
        }
    }
}
