/*
 * Drives MainActivity under Robolectric on a PortalDevice fixture. It checks the home screen, what
 * tab and drawer items do, the manufacturer check and the terms dialog. Each test starts a fresh
 * activity through start(), which settles AndroidHost before the test looks at the screen. line()
 * reaches one row of a tab page, and nextStarted() pops the next activity intent the app started.
 * The device is created before each test and closed after it, so no fixture state carries from one
 * test to the next.
 */
package com.motorola.brapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.motorola.container40.PortalDevice;
import com.motorola.container40.ui.WebViewActivity;
import com.motorola.container40.util.TabFragmentAdapter;
import com.motorola.downloadfile.DownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import host.AndroidHost;

/** The portal home (MainActivity with the container40 screens) from its launcher start. */
@RunWith(RobolectricTestRunner.class)
public class PortalHomeTest {

    private PortalDevice mDevice;
    private final Context mApp = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        mDevice = new PortalDevice();
    }

    @After
    public void tearDown() {
        mDevice.close();
    }

    public static MainActivity start() {
        // setup() runs create, start and resume and makes the activity visible, so its views exist
        // when start returns.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Called after setup so that work queued during the launch has run before the caller reads
        // the screen.
        AndroidHost.settle();
        return activity;
    }

    static ViewGroup line(MainActivity activity, int tab, int line) {
        ViewPager pager = activity.findViewById(R.id.pager);
        // The second tab's view exists because the pager keeps the page next to the current one
        // built. A tab further away from the current page would have a null view here.
        View page = ((TabFragmentAdapter) pager.getAdapter()).getItem(tab).getView();
        // The line index counts children of main_layout. For example, line(a, 0, 1) is the second
        // row of the first tab, and getChildAt on it picks an item in that row.
        return (ViewGroup) ((ViewGroup) page.findViewById(R.id.main_layout)).getChildAt(line);
    }

    static Intent nextStarted() {
        // getNextStartedActivity removes the intent it returns, so successive calls see successive
        // starts, and it returns null once none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** A1: tabs, header, drawer, welcome image, then the terms accepted start the update check. */
    @Test
    public void homeShowsTheCarrierContainerAndAcceptedTermsStartTheUpdate() {
        // The expected titles, counts and texts come from the fixture content the device provides.
        MainActivity activity = start();

        ViewPager pager = activity.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Destaques", pager.getAdapter().getPageTitle(0));
        assertEquals("Coleções", pager.getAdapter().getPageTitle(1));
        assertEquals(0xFF263238, ((ColorDrawable) activity.findViewById(R.id.indicator).getBackground()).getColor());
        assertNotNull(((ImageView) line(activity, 0, 1).getChildAt(0)).getDrawable());
        assertNotNull(((ImageView) activity.findViewById(R.id.logo_head)).getDrawable());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.head_btn_settings).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.head_btn_about).getVisibility());
        ViewGroup drawer = activity.findViewById(R.id.slidingDrawerLayout);
        assertEquals(4, drawer.getChildCount());
        assertEquals("Chip", ((TextView) drawer.getChildAt(3).findViewById(R.id.titleMenuItem)).getText());

        View welcome = activity.findViewById(R.id.welcome_image);
        assertEquals(View.VISIBLE, welcome.getVisibility());
        welcome.performClick();
        Dialog terms = ShadowDialog.getLatestDialog();
        assertTrue(terms.isShowing());
        assertTrue(((TextView) terms.findViewById(R.id.txtTermUseDescription)).getText().toString()
                .startsWith("Termos de uso"));
        // Confirming the terms should close the dialog, store the preference and start the update
        // check.
        terms.findViewById(R.id.buttonConfirm).performClick();

        assertFalse(terms.isShowing());
        // The default of true makes a false result prove that false was actually stored.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(mApp).getBoolean("show_term_use", true));
        // peekNextStartedService leaves the intent queued, unlike the getNext call nextStarted
        // uses.
        Intent update = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
        assertEquals(DownloadService.class.getName(), update.getComponent().getClassName());
        assertEquals(DownloadService.ACTION_DOWNLOAD_VERSION, update.getAction());
    }

    /** A2: a tap on a tab item or a drawer item runs its action, PLMN entries by the SIM. */
    @Test
    public void tabAndDrawerItemsRunTheirActions() {
        MainActivity activity = start();

        line(activity, 0, 0).getChildAt(0).performClick();
        Intent uri = nextStarted();
        assertEquals(WebViewActivity.class.getName(), uri.getComponent().getClassName());
        assertEquals("http://localhost:8765/portal/ofertas.html", uri.getStringExtra("uri"));

        line(activity, 0, 1).getChildAt(0).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());

        line(activity, 0, 1).getChildAt(1).performClick();
        assertEquals("market://details?id=br.com.exemplo.jogos", nextStarted().getDataString());

        // With no SIM operator set, this item shows service_not_available. After the operator is
        // set, the same tap opens a URI chosen for that operator.
        line(activity, 0, 1).getChildAt(2).performClick();
        assertEquals(activity.getString(R.string.service_not_available), ShadowToast.getTextOfLatestToast());
        shadowOf(mApp.getSystemService(TelephonyManager.class)).setSimOperator("72406");
        line(activity, 0, 1).getChildAt(2).performClick();
        assertEquals("http://localhost:8765/portal/ofertas.html?operadora=vivo", nextStarted().getStringExtra("uri"));

        ViewGroup drawer = activity.findViewById(R.id.slidingDrawerLayout);
        drawer.getChildAt(0).performClick();
        assertEquals("market://apps/collection/promotion_3000258_desenvolvedores_nacionais",
                nextStarted().getDataString());
    }

    @Test
    public void aStubForAnInstalledAppWithoutLauncherSaysItIsNotFound() {
        PackageInfo jogos = new PackageInfo();
        jogos.packageName = "br.com.exemplo.jogos";
        jogos.applicationInfo = new ApplicationInfo();
        jogos.applicationInfo.packageName = jogos.packageName;
        // The package is installed but has no launcher activity, so tapping the stub item finds
        // the package, cannot launch it, and shows application_not_found.
        shadowOf(mApp.getPackageManager()).installPackage(jogos);
        MainActivity activity = start();

        line(activity, 0, 1).getChildAt(1).performClick();
        assertEquals(activity.getString(R.string.application_not_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deviceThatIsNotMotorolaGetsAnErrorAndTheAppCloses() {
        // Set before start so the manufacturer check in the launch sees it. The activity then
        // shows the error toast and finishes.
        ShadowBuild.setManufacturer("samsung");
        MainActivity activity = start();

        assertEquals(activity.getString(R.string.error_no_motorola), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deniedTermsCloseTheAppAndAreAskedAgain() {
        MainActivity activity = start();
        activity.findViewById(R.id.welcome_image).performClick();
        // Cancel rather than confirm, followed by a settle so the finishing has happened before
        // the checks.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonCancel).performClick();
        AndroidHost.settle();

        assertTrue(activity.isFinishing());
        // The default of false makes a true result prove the preference was stored as true, so the
        // terms will be asked again.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(mApp).getBoolean("show_term_use", false));
        // Null means no update check was started, because the terms were never accepted.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());
    }
}
