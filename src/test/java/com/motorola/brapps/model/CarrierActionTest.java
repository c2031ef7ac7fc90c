/*
 * Taps panels on an amxmx carrier home and checks which activity each tap starts. Each test sets
 * mActivity through CarrierHomeTest.start, and tap then clicks one item and reads the next started
 * intent from the application shadow, which is null when the click started nothing. tearDown stops
 * the services the home started.
 */
package com.motorola.brapps.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.view.ViewGroup;

import com.motorola.brapps.R;
import com.motorola.brapps.ui.CarrierHomeTest;
import com.motorola.brapps.ui.TelcelMxActivityImpl;
import com.motorola.brapps.ui.WebViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import host.AndroidHost;

/** B2: taps on the panels of a carrier home. */
@RunWith(RobolectricTestRunner.class)
public class CarrierActionTest {

    private Activity mActivity;

    @After
    public void tearDown() {
        AndroidHost.stopServices();
    }

    /**
     * The first index is the row inside targetLayout and the second is the item inside that row,
     * so tap(1, 1) clicks the second item of the second row. A null result marks both blank items
     * and the no-network case.
     */
    private Intent tap(int line, int item) {
        ViewGroup panels = mActivity.getFragmentManager().findFragmentByTag("panel_loader").getView()
                .findViewById(R.id.targetLayout);
        ((ViewGroup) panels.getChildAt(line)).getChildAt(item).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void stubLaunchesTheInstalledAppElseItsStorePage() {
        // The launcher activity for com.example.apps.one makes that stub resolve to the installed
        // app. com.example.apps.two has no such activity, so its tap falls back to a market
        // details URI.
        ComponentName launcher = new ComponentName("com.example.apps.one", "com.example.apps.one.Main");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(launcher,
                new IntentFilter(Intent.ACTION_MAIN) {{ addCategory(Intent.CATEGORY_LAUNCHER); }});
        mActivity = CarrierHomeTest.start(TelcelMxActivityImpl.class, "amxmx");

        assertEquals(launcher, tap(1, 0).getComponent());
        assertEquals("market://details?id=com.example.apps.two", tap(1, 1).getDataString());
    }

    @Test
    public void uriOpensTheWebScreenUrlTheBrowserAndBlankNothing() {
        mActivity = CarrierHomeTest.start(TelcelMxActivityImpl.class, "amxmx");

        // Row 2, item 0 opens the in-app WebViewActivity with the url and carrier_name extras. Row
        // 0, item 0 hands its URL to the browser with ACTION_VIEW. Row 2, item 1 is blank and
        // starts nothing.
        Intent web = tap(2, 0);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://help.example/hc/apps/brapps/redirect.php?channel=amxmx", web.getStringExtra("url"));
        assertEquals("amxmx", web.getStringExtra("carrier_name"));
        Intent view = tap(0, 0);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://www.example.com/apps", view.getDataString());
        assertNull(tap(2, 1));
    }

    @Test
    public void withoutNetworkAStubShowsTheNoNetworkDialog() {
        mActivity = CarrierHomeTest.start(TelcelMxActivityImpl.class, "amxmx");
        // With a null active network, the stub tap starts no activity and the latest dialog
        // carries the no-network message.
        shadowOf(mActivity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);

        assertNull(tap(1, 1));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(mActivity.getString(R.string.no_network_message), shadowOf(dialog).getMessage());
    }
}
