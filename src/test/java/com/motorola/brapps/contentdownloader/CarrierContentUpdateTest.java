/*
 * Checks the carrier content update from end to end. setUp serves stubs/server through a
 * StaticServer and points the version URL property at its carrier/version.xml. Each test then
 * starts a carrier home through CarrierHomeTest.start, waits for the dialog the version check
 * raises, accepts it, and inspects the panels and the directories left in the app's files dir.
 * tearDown stops the app's services first and then closes the server, which setUp opens again for
 * the next test.
 */
package com.motorola.brapps.contentdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.motorola.brapps.R;
import com.motorola.brapps.ui.BrAppsActivityImpl;
import com.motorola.brapps.ui.CarrierHomeTest;
import com.motorola.brapps.ui.TelcelMxActivityImpl;
import com.motorola.brapps.util.SharedPreferencesHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;

import host.AndroidHost;
import host.StaticServer;

/** B5: the content update a carrier home asks for, from the local content server. */
@RunWith(RobolectricTestRunner.class)
public class CarrierContentUpdateTest {

    private StaticServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = new StaticServer(new File("stubs/server"));
        ShadowSystemProperties.override("ro.debuggable", "1");
        // Every test reads the version list from this URL; the query test overrides it once more
        // before reading it back.
        ShadowSystemProperties.override("persist.appbox.url", mServer.url() + "carrier/version.xml");
    }

    @After
    public void tearDown() {
        AndroidHost.stopServices();
        mServer.close();
    }

    /** Waits for the version check, run on a thread of its own, to show a dialog. */
    private static AlertDialog awaitDialog(long millis) {
        // It polls until a deadline instead of sleeping once, settling the host on each pass. It
        // returns null when nothing shows in time, and the second start of the first test relies
        // on that null to show no question was asked.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            AndroidHost.settle();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // An older dialog that is already dismissed can still be the latest one created, so
            // only a dialog that is showing counts.
            if (dialog != null && dialog.isShowing()) {
                return dialog;
            }
        }
        return null;
    }

    /**
     * It expects the new-update dialog within 10 s and taps its positive button. It returns
     * whatever dialog was created last: on success that is the accepted update dialog, now closed,
     * and on failure it is the failure dialog.
     */
    private static AlertDialog acceptUpdate(Activity activity) {
        AlertDialog dialog = awaitDialog(10000);
        assertEquals(activity.getString(R.string.new_update_title), shadowOf(dialog).getTitle());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Only the main looper is idled here, so the loading image is seen while the update is
        // still running. settle then lets the update finish, and the image must become invisible.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imageViewLoading).getVisibility());
        AndroidHost.settle();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.imageViewLoading).getVisibility());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void aNewerVersionIsDownloadedInstalledAndShownThenNotAskedAgain() {
        BrAppsActivityImpl activity = CarrierHomeTest.start(BrAppsActivityImpl.class, "retbr");
        assertTrue(activity.getFragmentManager().findFragmentByTag("webview_google_fragment") != null);

        // Success is judged by the files: the new content's offer_help.png exists under retail,
        // and no temp_retail directory is left behind.
        assertFalse(acceptUpdate(activity).isShowing());
        ViewGroup panels = CarrierHomeTest.panels(activity);
        assertEquals(2, panels.getChildCount());
        assertTrue(new File(activity.getFilesDir(), "retail/offer_help.png").isFile());
        assertFalse(new File(activity.getFilesDir(), "temp_retail").exists());

        // the installed version is the server's: a new start asks nothing
        CarrierHomeTest.start(BrAppsActivityImpl.class, "retbr");
        assertNull(awaitDialog(2000));
    }

    @Test
    public void contentThatFailsValidationShowsTheFailureAndKeepsThePanels() {
        TelcelMxActivityImpl activity = CarrierHomeTest.start(TelcelMxActivityImpl.class, "amxmx");

        // When validation fails, the amxmx home keeps its three panels and neither telcelmx nor
        // temp_telcelmx is created, so nothing partial stays on disk.
        AlertDialog failed = acceptUpdate(activity);
        assertEquals(activity.getString(R.string.update_failed_title), shadowOf(failed).getTitle());
        assertEquals(3, CarrierHomeTest.panels(activity).getChildCount());
        assertFalse(new File(activity.getFilesDir(), "telcelmx").exists());
        assertFalse(new File(activity.getFilesDir(), "temp_telcelmx").exists());
    }

    @Test
    public void aVersionUrlWithAQueryGetsTheVersionsBesideIt() {
        // The property already carries a query here. The checks show that getVersionUrl keeps the
        // path and src=box and adds an sdk_version parameter beside them.
        ShadowSystemProperties.override("persist.appbox.url", mServer.url() + "carrier/version.xml?src=box");
        Uri url = Uri.parse(new SharedPreferencesHelper(RuntimeEnvironment.getApplication()).getVersionUrl());

        assertEquals("/carrier/version.xml", url.getPath());
        assertEquals("box", url.getQueryParameter("src"));
        assertNotNull(url.getQueryParameter("sdk_version"));
    }
}
