/*
 * Exercises the container40 screens reachable from the portal home: the settings grid that
 * reorders and hides drawer items, the about screens, the web page activity and the home-screen
 * widget. Each test gets a fresh PortalDevice and starts the home through PortalHomeTest.start. It
 * then builds by hand each activity whose intent the shadow recorded. The touch helpers send
 * MotionEvents at cell centres, because a drag in DraggableGridView is a down, move and up
 * sequence. placeWidget binds a widget id and broadcasts the update a launcher would send.
 */
package com.motorola.container40.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.motorola.brapps.MainActivity;
import com.motorola.brapps.PortalHomeTest;
import com.motorola.brapps.R;
import com.motorola.container40.PortalDevice;
import com.motorola.container40.controller.ContainerController;
import com.motorola.container40.model.WidgetAction;
import com.views.components.DraggableGridView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;

import host.AndroidHost;

/** The container40 screens the portal home opens: settings, menu list, web page and widget. */
@RunWith(RobolectricTestRunner.class)
public class PortalScreensTest {

    private PortalDevice mDevice;
    private final Context mApp = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Runs before any test code touches the app, so the cleared singletons are built fresh
        // inside the test.
        mDevice = new PortalDevice();
    }

    @After
    public void tearDown() {
        // Closing stops the server and drains the main looper, so the next test starts clean.
        mDevice.close();
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void touch(View view, int action, View at) {
        // Child bounds are relative to the grid, which is the frame its dispatchTouchEvent
        // receives. For example, a cell at left 200 with width 100 gives x 250.
        float x = at.getLeft() + at.getWidth() / 2f;
        float y = at.getTop() + at.getHeight() / 2f;
        // Down time and event time are both now, and the trailing 0 is the meta state.
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
    }

    /**
     * A press on the from cell, a move onto the to cell and a release there make one drag. The
     * target is looked up before the first event, so it is whichever cell sat in slot to when the
     * drag began.
     */
    private static void drag(DraggableGridView grid, int from, int to) {
        View target = grid.getChildAt(to);
        touch(grid, MotionEvent.ACTION_DOWN, grid.getChildAt(from));
        touch(grid, MotionEvent.ACTION_MOVE, target);
        touch(grid, MotionEvent.ACTION_UP, target);
    }

    /**
     * A press and release on one cell with no move in between.
     */
    private static void tap(DraggableGridView grid, int slot) {
        touch(grid, MotionEvent.ACTION_DOWN, grid.getChildAt(slot));
        touch(grid, MotionEvent.ACTION_UP, grid.getChildAt(slot));
    }

    /**
     * Joins the titles of the drawer's items in display order, separated by single spaces.
     */
    private static String drawerTitles(MainActivity activity) {
        ViewGroup drawer = activity.findViewById(R.id.slidingDrawerLayout);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < drawer.getChildCount(); i++) {
            titles.append(((TextView) drawer.getChildAt(i).findViewById(R.id.titleMenuItem)).getText()).append(' ');
        }
        return titles.toString().trim();
    }

    /** A3: items are dragged (the undraggable first one stays) and hidden; the drawer follows. */
    @Test
    public void settingsReorderAndHideTheDrawerItems() {
        MainActivity home = PortalHomeTest.start();
        home.findViewById(R.id.head_btn_settings).performClick();
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(home).getNextStartedActivityForResult().intent).setup();
        // Runs posted main-looper work before the grid and its cells are read.
        shadowOf(Looper.getMainLooper()).idle();
        DraggableGridView grid = settings.get().findViewById(R.id.vgv);

        // The first drag moves Chip from slot 3 to slot 1. The second drag cannot move it into
        // locked slot 0, so the index order stays 0, 3, 1, 2.
        drag(grid, 3, 1);
        drag(grid, 1, 0);
        // Chip is in slot 1 and Loja stays in its locked slot 0; Jogos (slot 3) is hidden, Chip is mandatory.
        assertEquals("[0, 3, 1, 2]", java.util.Arrays.toString(grid.getArrayIndex()));
        // Tapping slot 3 hides Jogos; tapping slot 1 targets Chip, which stays visible because it
        // is mandatory.
        tap(grid, 3);
        tap(grid, 1);
        // The stored order is only checked after the screen has gone through pause, stop and
        // destroy.
        settings.pause().stop().destroy();

        // Each index is stored followed by a comma, including the last.
        assertEquals("0,3,1,2,", PreferenceManager.getDefaultSharedPreferences(mApp).getString("key_array_index_menu", null));
        // A new home reads that order and the hidden set: Loja, Chip and Ofertas, with Jogos left
        // out.
        assertEquals("Loja Chip Ofertas", drawerTitles(PortalHomeTest.start()));
    }

    /** A4: the about screen (MenuList) of a carrier build without drawer, and Settings' about overlay. */
    @Test
    public void menuListOpensLicensesAndAboutOverlayCloses() {
        // The ro.carrier value amxbr gives the carrier build with a welcome image and no drawer.
        ShadowSystemProperties.override("ro.carrier", "amxbr");
        MainActivity home = PortalHomeTest.start();
        // Clicking the welcome image opens a dialog, which is confirmed before the header's about
        // button is used.
        home.findViewById(R.id.welcome_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonConfirm).performClick();
        home.findViewById(R.id.head_btn_about).performClick();
        MenuList menu = Robolectric.buildActivity(MenuList.class, nextStarted()).setup().get();
        ListView list = menu.findViewById(R.id.listview);

        // Position 1 opens LibrariesActivity and position 2 opens OpenSourceActivity; the id
        // passed equals the position.
        list.performItemClick(null, 1, 1);
        Intent librariesIntent = nextStarted();
        assertEquals(LibrariesActivity.class.getName(), librariesIntent.getComponent().getClassName());
        Robolectric.buildActivity(LibrariesActivity.class, librariesIntent).setup();
        list.performItemClick(null, 2, 2);
        Intent openSourceIntent = nextStarted();
        assertEquals(OpenSourceActivity.class.getName(), openSourceIntent.getComponent().getClassName());
        OpenSourceActivity openSource = Robolectric.buildActivity(OpenSourceActivity.class, openSourceIntent).setup().get();
        openSource.findViewById(R.id.open_source).performClick();
        assertTrue(openSource.isFinishing());

        // Built straight from the class, with no intent.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        View about = settings.findViewById(R.id.aboutLayout);
        settings.findViewById(R.id.head_btn_about).performClick();
        assertEquals(View.VISIBLE, about.getVisibility());
        assertEquals(settings.getString(R.string.about_title), ((TextView) about.findViewById(R.id.aboutTitle)).getText());
        ((ViewGroup) ((ViewGroup) about).getChildAt(0)).getChildAt(3).performClick();
        assertEquals(View.GONE, about.getVisibility());
    }

    /** A5: the page of the "uri" extra, Play links to the store, back from a widget start. */
    @Test
    public void webPageLoadsOpensPlayLinksAndWarnsOffline() {
        // uri is the page to load on localhost, where PortalDevice's server runs; iswidget marks a
        // start from the widget.
        Intent intent = new Intent(mApp, WebViewActivity.class).putExtra("uri", "http://localhost:8765/portal/ofertas.html")
                .putExtra("iswidget", true);
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView view = web.findViewById(R.id.webView);
        assertEquals("http://localhost:8765/portal/ofertas.html", shadowOf(view).getLastLoadedUrl());

        // True means the WebView does not load the Play page itself; instead the activity starts a
        // market: intent for the same id.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view,
                "https://play.google.com/store/apps/details?id=br.com.exemplo.jogos"));
        assertEquals("market://details?id=br.com.exemplo.jogos", nextStarted().getDataString());
        // After a widget start, back starts MainActivity and finishes the web page.
        web.onBackPressed();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(web.isFinishing());

        // With no active network, a new web page loads nothing and shows a warning dialog instead.
        shadowOf(mApp.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        WebViewActivity offline = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertNull(shadowOf((WebView) offline.findViewById(R.id.webView)).getLastLoadedUrl());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The widget placed and updated as the launcher does it. */
    private View placeWidget() {
        AppWidgetManager manager = AppWidgetManager.getInstance(mApp);
        ComponentName provider = new ComponentName(mApp, ContainerWidget.class);
        // Binding id 7 to ContainerWidget lets the shadow manager keep the views the provider sets
        // for that id.
        shadowOf(manager).bindAppWidgetId(7, provider);
        // Sent explicitly to the provider with id 7, as a launcher's update is.
        mApp.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(provider)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {7}));
        // Lets the update and any background work finish before the views are read.
        AndroidHost.settle();
        return shadowOf(manager).getViewFor(7);
    }

    /** A6: the widget shows the container's two contents and its buttons start their actions. */
    @Test
    public void widgetShowsTheContentsWithWorkingButtons() {
        View widget = placeWidget();
        assertEquals("Ofertas do mês", ((TextView) widget.findViewById(R.id.textView)).getText());
        assertEquals("Portal de aplicativos", ((TextView) widget.findViewById(R.id.textView2)).getText());
        widget.findViewById(R.id.imageView).performClick();
        Intent page = nextStarted();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getBooleanExtra("iswidget", false));
        // The buy2 button opens the portal home.
        widget.findViewById(R.id.buy2).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** A6 before the app's first start on a Claro build: the carrier's container from assets. */
    @Test
    public void widgetBeforeTheFirstStartShowsTheCarriersContainer() {
        // With ro.carrier amxbr and no first start yet, the widget falls back to the Claro
        // container shipped in the assets.
        ShadowSystemProperties.override("ro.carrier", "amxbr");
        View widget = placeWidget();

        assertEquals("Ofertas Claro", ((TextView) widget.findViewById(R.id.textView)).getText());
        widget.findViewById(R.id.imageView).performClick();
        // The Claro container's page carries operadora=claro, passed along in the uri extra.
        assertEquals("http://localhost:8765/portal/ofertas.html?operadora=claro", nextStarted().getStringExtra("uri"));
    }

    /** A6: a widget app entry for an app that is not installed still gets an intent for a new task. */
    @Test
    public void widgetAppEntryForAMissingAppOpensInANewTask() {
        WidgetAction missing = new WidgetAction();
        missing.setType(WidgetAction.Type.APP);
        missing.setCommand("br.com.exemplo.ausente");
        // getInstance is called without the home ever running, which works on the singleton
        // PortalDevice left cleared.
        Intent intent = ContainerController.getInstance(mApp).getIntent(missing, mApp);

        assertEquals("br.com.exemplo.ausente", intent.getPackage());
        // NEW_TASK lets the intent be started from a context that is not an activity, such as the
        // widget's.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
