/*
 * Starts each carrier home activity as the launcher does and checks its title, theme colour,
 * welcome image, help web page and panel lines. A flavor comes from the Global channel_id setting
 * or, without it, from the SIM. For that reason start writes the setting and insertSim fakes slot
 * 0 before the activity is built. Content installed in the app's files folder is tried before the
 * preloaded content, and two tests exercise this with Tigo XML. start, insertSim and panels are
 * public because the other ui tests reuse them.
 */
package com.motorola.brapps.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.provider.Settings;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.motorola.brapps.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSubscriptionManager;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;

import host.AndroidHost;

/** B1: the carrier activities from their launcher start. */
@RunWith(RobolectricTestRunner.class)
public class CarrierHomeTest {

    @After
    public void tearDown() {
        // A home binds to the download service, and stopping services here keeps one test's
        // bindings out of the next.
        AndroidHost.stopServices();
    }

    /** Starts a carrier activity on a device whose channel_id setting is channel (null: none). */
    public static <T extends Activity> T start(Class<T> cls, String channel) {
        Application app = RuntimeEnvironment.getApplication();
        // Written before the activity is built, so the flavor is already known in onCreate; a null
        // value is the no-channel case.
        Settings.Global.putString(app.getContentResolver(), "channel_id", channel);
        T activity = Robolectric.buildActivity(cls).setup().get();
        // Runs pending background and main-looper work, so content loading has finished before the
        // caller inspects views.
        AndroidHost.settle();
        return activity;
    }

    /** A SIM in slot 0 with the given MCC+MNC and operator name. */
    public static void insertSim(String plmn, String name) {
        Application app = RuntimeEnvironment.getApplication();
        // One active subscription, id 1 in slot 0. It is also made the default data subscription,
        // so a lookup by slot and a lookup by default both land on it.
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfoList(
                Collections.singletonList(SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0).buildSubscriptionInfo()));
        ShadowSubscriptionManager.setDefaultDataSubscriptionId(1);
        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        // Maps subscription 1 to this same TelephonyManager, so a per-subscription manager reports
        // the PLMN and name set below.
        shadowOf(tm).setTelephonyManagerForSubscriptionId(1, tm);
        shadowOf(tm).setSimOperator(plmn);
        shadowOf(tm).setSimOperatorName(name);
    }

    private static int primaryColor(Activity activity) {
        TypedValue value = new TypedValue();
        // The true argument follows references, so data ends up holding the final colour value
        // rather than a resource id.
        activity.getTheme().resolveAttribute(android.R.attr.colorPrimary, value, true);
        return value.data;
    }

    public static ViewGroup panels(Activity activity) {
        // The panel lines live in targetLayout inside the fragment tagged panel_loader. Each child
        // is one line, and each line's children are its image views.
        return activity.getFragmentManager().findFragmentByTag("panel_loader").getView().findViewById(R.id.targetLayout);
    }

    @Test
    public void brAppsShowsTheHelpPageWithTheSimParameters() {
        insertSim("72405", "Claro");
        BrAppsActivityImpl activity = start(BrAppsActivityImpl.class, "retbr");

        assertEquals("Apps", activity.getTitle().toString());
        assertEquals(activity.getColor(R.color.retbr_customtabs_toolbar_color), primaryColor(activity));
        WebView webView = activity.getFragmentManager().findFragmentByTag("webview_google_fragment")
                .getView().findViewById(R.id.webView);
        // The SIM fills plmn1 and spn1 with 72405 and Claro from insertSim, and channel is retbr
        // from the setting.
        assertEquals("https://help.example/hc/apps/brapps/redirect.php?plmn1=72405&spn1=Claro&channel=retbr",
                shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.GONE, activity.findViewById(R.id.imageViewWelcome).getVisibility());
    }

    @Test
    public void claroBrShowsItsWelcomeImageThenItsRearrangedPanels() {
        ClaroBrActivityImpl activity = start(ClaroBrActivityImpl.class, "amxbr");

        assertEquals("Claro Apps", activity.getTitle().toString());
        assertEquals(activity.getColor(R.color.amxbr_customtabs_toolbar_color), primaryColor(activity));
        View welcome = activity.findViewById(R.id.imageViewWelcome);
        assertEquals(View.VISIBLE, welcome.getVisibility());
        // getCreatedFromResId tells which drawable resource the image was decoded from.
        assertEquals(R.drawable.welcome_image_clarobr, shadowOf(((ImageView) welcome).getDrawable()).getCreatedFromResId());
        welcome.performClick();
        assertEquals(View.GONE, welcome.getVisibility());
        // the help and eco entries are left out: the two-icon lines share what is left
        ViewGroup panels = panels(activity);
        assertEquals(2, panels.getChildCount());
        assertEquals(1, ((ViewGroup) panels.getChildAt(0)).getChildCount());
        // the banner is named with its extension in the preloaded content
        assertTrue(((ImageView) ((ViewGroup) panels.getChildAt(0)).getChildAt(0)).getDrawable() != null);
        assertEquals(2, ((ViewGroup) panels.getChildAt(1)).getChildCount());
        // once dismissed, the welcome image stays away
        assertEquals(View.GONE, start(ClaroBrActivityImpl.class, "amxbr").findViewById(R.id.imageViewWelcome).getVisibility());
    }

    /** Installs Tigo's content, with its banner image, as a content update leaves it. */
    private static void installTigoContent(String xml) throws IOException {
        File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "tigoco");
        folder.mkdirs();
        // The banner is copied from the stubs/server folder, relative to the directory the tests
        // run in. The XML refers to it as offer_banner, without the extension.
        Files.copy(new File("stubs/server/carrier/retail/offer_banner.png").toPath(), new File(folder, "offer_banner.png").toPath());
        try (FileWriter file = new FileWriter(new File(folder, "container_tigoco.xml"))) {
            file.write(xml);
        }
    }

    @Test
    public void withoutChannelTheSimPicksTheInstalledContentAndDropsAnInvalidAction() throws IOException {
        insertSim("732103", "Tigo");
        installTigoContent("<main><tab>"
                + "<line><model1><content image=\"offer_banner\"><action actionDefault=\"url\" commandDefault=\"https://www.example.com/\"/></content></model1></line>"
                + "<line><model5><content image=\"offer_banner\"><action actionDefault=\"stub\" commandDefault=\"com.example.apps.one\"/></content>"
                + "<content image=\"offer_banner\"><action actionDefault=\"app\" commandDefault=\"com.example.apps.two\"/></content></model5></line>"
                + "</tab></main>");
        // With no channel set, the SIM's PLMN 732103 selects Tigo, and its installed
        // container_tigoco.xml is read.
        TigoCoActivityImpl activity = start(TigoCoActivityImpl.class, null);

        // the model5 line lost its invalid entry, so it no longer fills its two image views
        ViewGroup panels = panels(activity);
        // Only the model1 banner line remains, because dropping the stub action left the model5
        // line with a single entry.
        assertEquals(1, panels.getChildCount());
        assertTrue(((ImageView) ((ViewGroup) panels.getChildAt(0)).getChildAt(0)).getDrawable() != null);
    }

    @Test
    public void installedContentWithABadDelayGivesWayToThePreloadedOne() throws IOException {
        insertSim("732103", "Tigo");
        installTigoContent("<main><delayUpdate value=\"soon\"/><tab>"
                + "<line><model1><content image=\"offer_banner\"><action actionDefault=\"url\" commandDefault=\"https://www.example.com/\"/></content></model1></line>"
                + "</tab></main>");

        // The value soon is not a usable delay, so the installed file is passed over and the
        // preloaded Tigo content, with three lines, is shown instead.
        assertEquals(3, panels(start(TigoCoActivityImpl.class, null)).getChildCount());
    }

    @Test
    public void aStoppedHomeReleasesItsBindingToTheDownloadService() {
        Settings.Global.putString(RuntimeEnvironment.getApplication().getContentResolver(), "channel_id", "retbr");
        // The activity is paused and stopped but never destroyed, so the release must happen at
        // stop.
        Robolectric.buildActivity(BrAppsActivityImpl.class).setup().pause().stop();

        // Exactly one connection was unbound: the home's binding to the download service.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
    }
}
