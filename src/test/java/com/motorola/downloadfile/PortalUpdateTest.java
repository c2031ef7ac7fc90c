/*
 * Robolectric tests of the content update flow: each starts MainActivity or MenuList, answers the
 * dialogs as a user would, then checks the toast or notification text, the stored version
 * preference and what a freshly started MainActivity shows. Every action is followed by
 * AndroidHost.settle() before the next step reads its outcome. The helpers keep a fixed order:
 * terms first, then the update dialog, then a restart. The build model set with ShadowBuild picks
 * which server answer a test meets, and the carrier property is overridden where a Claro build is
 * needed.
 */
package com.motorola.downloadfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.service.notification.StatusBarNotification;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.motorola.brapps.MainActivity;
import com.motorola.brapps.R;
import com.motorola.container40.PortalDevice;
import com.motorola.container40.ui.MenuList;
import com.motorola.container40.util.TabFragmentAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

import host.AndroidHost;

/**
 * The content update: the version file of the device model and the resources zip from the local
 * content server (stubs/server/portal/MODEL), unzipped and swapped in on the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class PortalUpdateTest {

    /**
     * Created in setUp and closed in tearDown, so each test gets its own.
     */
    private PortalDevice mDevice;
    private final Context mApp = RuntimeEnvironment.getApplication();
    /**
     * Read for the stored content version; the default -1 makes a key that was never written fail
     * the version assertions.
     */
    private final SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(mApp);

    @Before
    public void setUp() throws Exception {
        mDevice = new PortalDevice();
    }

    @After
    public void tearDown() {
        mDevice.close();
    }

    /** First start, terms accepted: the update check runs and its answer is settled. */
    private static ActivityController<MainActivity> startAndAcceptTerms() {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        AndroidHost.settle();
        // The welcome image's click must leave a dialog with buttonConfirm on top, since
        // getLatestDialog takes whichever dialog opened last.
        home.get().findViewById(R.id.welcome_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonConfirm).performClick();
        AndroidHost.settle();
        return home;
    }

    private static ViewPager restart(ActivityController<MainActivity> home) {
        // Destroying the old activity first makes the next one a fresh start, and the pager it
        // returns shows the content that start loaded.
        home.pause().stop().destroy();
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        AndroidHost.settle();
        return again.findViewById(R.id.pager);
    }

    private String notificationText() {
        // The newest notification is the last entry. An empty array throws
        // ArrayIndexOutOfBoundsException and a missing EXTRA_TEXT throws NullPointerException, so
        // no notification fails the test.
        StatusBarNotification[] shown = mApp.getSystemService(NotificationManager.class).getActiveNotifications();
        return shown[shown.length - 1].getNotification().extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    /** The update dialog on top: its Download. */
    private void downloadTheUpdate() {
        Dialog ask = ShadowDialog.getLatestDialog();
        // The title check makes sure the Download pressed belongs to the update dialog and not
        // another dialog left on top; the cast relies on it being an AlertDialog.
        assertEquals(mApp.getString(R.string.new_update_title), shadowOf(ask).getTitle());
        ((AlertDialog) ask).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AndroidHost.settle();
    }

    /** MenuList row 0: the update check. */
    private static void checkFromMenuList() {
        MenuList menu = Robolectric.buildActivity(MenuList.class).setup().get();
        ((ListView) menu.findViewById(R.id.listview)).performItemClick(null, 0, 0);
        AndroidHost.settle();
    }

    /** A7: newer version file, the user says yes, the zip is unzipped and shown on the next start. */
    @Test
    public void newerContentIsDownloadedUnzippedAndShownOnTheNextStart() {
        ActivityController<MainActivity> home = startAndAcceptTerms();
        downloadTheUpdate();

        assertEquals(mApp.getString(R.string.notification_description_update_success), notificationText());
        // A delta of 0 demands exactly 2.0; reading -1 would mean the version was never stored.
        assertEquals(2.0f, mPrefs.getFloat("version_retail", -1), 0);
        ViewPager pager = restart(home);
        // Page 0 is titled Novidades after the update; compare Destaques in the failed-unzip test,
        // where the old content stays.
        assertEquals("Novidades", pager.getAdapter().getPageTitle(0));
        ViewGroup page = ((TabFragmentAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.main_layout);
        // A drawable on the first image of page 0 shows the unzipped images were loaded, not only
        // the titles.
        assertNotNull(((ImageView) ((ViewGroup) page.getChildAt(0)).getChildAt(0)).getDrawable());
    }

    /** A4 row 0 from the home's About on a Claro build: only MenuList asks, and its Download installs. */
    @Test
    public void menuListUpdateCheckOverTheHomeInstallsTheNewerContent() {
        // With carrier amxbr and the noupdate model, the check on the home offers nothing.
        ShadowSystemProperties.override("ro.carrier", "amxbr");
        ShadowBuild.setModel("noupdate");
        ActivityController<MainActivity> home = startAndAcceptTerms();
        home.get().findViewById(R.id.head_btn_about).performClick();
        // The intent the About click started is kept, so MenuList is built from it as the system
        // would start it.
        Intent about = shadowOf(home.get()).getNextStartedActivity();
        // The home is paused, saved and stopped as if covered by another activity, but not
        // destroyed, so it can come back later.
        home.pause().saveInstanceState(new Bundle()).stop();
        // Switching the model to claro before MenuList starts makes its check meet the newer
        // content.
        ShadowBuild.setModel("claro");
        MenuList menu = Robolectric.buildActivity(MenuList.class, about).setup().get();
        ((ListView) menu.findViewById(R.id.listview)).performItemClick(null, 0, 0);
        AndroidHost.settle();

        downloadTheUpdate();

        assertEquals(mApp.getString(R.string.notification_description_update_success), notificationText());
        // On this carrier the version is read from version_claro rather than version_retail.
        assertEquals(2.0f, mPrefs.getFloat("version_claro", -1), 0);
        // The covered home is restarted and resumed before restart destroys it, so the pager read
        // comes from a fresh start.
        assertEquals("Claro Ofertas", restart(home.restart().resume()).getAdapter().getPageTitle(0));
    }

    @Test
    public void noNetworkOnTheUpdateCheckSaysSo() {
        // A null active network is how the shadow ConnectivityManager reports no connection.
        shadowOf(mApp.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        checkFromMenuList();

        assertEquals(mApp.getString(R.string.dialog_no_internet_available), ShadowToast.getTextOfLatestToast());
        // No started service means the check stopped before any download began.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());
    }

    @Test
    public void versionThatIsNotNewerSaysNoUpdateAndSchedulesTheNext() {
        ShadowBuild.setModel("noupdate");
        Robolectric.buildActivity(MainActivity.class).setup();
        AndroidHost.settle();
        checkFromMenuList();

        assertEquals(mApp.getString(R.string.dialog_no_update_available), ShadowToast.getTextOfLatestToast());
        // A non-empty key_pref_date_updater shows a time for the next check was stored even though
        // nothing was offered.
        assertFalse(mPrefs.getString("key_pref_date_updater", "").isEmpty());
        assertFalse(PortalDevice.sdCard("container/version.xml").exists());
    }

    @Test
    public void zipThatFailsToUnzipReportsFailureAndKeepsTheContent() {
        ShadowBuild.setModel("badzip");
        ActivityController<MainActivity> home = startAndAcceptTerms();
        downloadTheUpdate();

        assertEquals(mApp.getString(R.string.notification_description_update_fail), notificationText());
        // Version 1.0 and the Destaques title after the restart show the failed unzip changed
        // neither the stored version nor the shown content.
        assertEquals(1.0f, mPrefs.getFloat("version_retail", -1), 0);
        assertEquals("Destaques", restart(home).getAdapter().getPageTitle(0));
    }

    @Test
    public void zipMissingOnTheServerReportsFailureAndEndsTheProgressWatch() {
        ShadowBuild.setModel("nozip");
        startAndAcceptTerms();
        downloadTheUpdate();

        assertEquals(mApp.getString(R.string.notification_description_update_fail), notificationText());
        // No live thread may still be named DownloadManager|ProgressBar, so the progress watch
        // must end when the zip is missing.
        assertFalse(Thread.getAllStackTraces().keySet().stream()
                .anyMatch(thread -> thread.getName().equals("DownloadManager|ProgressBar")));
    }
}
