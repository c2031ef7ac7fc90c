/*
 * Drives one app entry point under Robolectric and reports the result on standard output. start()
 * brings up local content and settings servers. It then sets the manufacturer, external storage,
 * device properties, settings, a launcher provider and a validated network. Next it sends a
 * broadcast, starts a service or launches an activity, in that order of preference. After settling
 * it follows one started activity inside the app's package, then report prints the enabled
 * activities, screen texts, dialog, toast, notifications and launcher shortcuts and saves
 * screenshots. Services stop before the servers close at the end of the try block.
 */
package com.motorola.brapps;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import host.AndroidHost;
import host.LauncherProvider;
import host.SettingsServer;
import host.StaticServer;

/**
 * The README's start: starts an intent under Robolectric the way Android's activity manager does,
 * runs what it sets going, then prints the screen's visible texts and the notifications and saves
 * a screenshot under target/. Not a test: surefire runs it only when named (-Dtest=Start).
 *
 * System properties: start.activity (class, default the launcher activity), start.broadcast
 * (action), start.service (class), start.action (the service's action), start.extras
 * (k=v,... ints where numeric), start.props (device properties k=v,...; ${server} is the local
 * content server's URL, ${settings} the local settings server's), start.settings (device settings
 * k=v,..., e.g. channel_id, user_setup_complete), start.manufacturer (default motorola),
 * start.repeat (how many times the broadcast is sent, default 1).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // Both servers close when the try block ends, even if a step throws. StaticServer serves
        // the files under stubs/server.
        try (StaticServer server = new StaticServer(new File("stubs/server"));
             SettingsServer settings = new SettingsServer(new File("stubs/server/settings/settings.json"))) {
            // Set before anything launches, so the app's manufacturer check sees this value.
            ShadowBuild.setManufacturer(System.getProperty("start.manufacturer", "motorola"));
            // A phone's external storage and its public folders lie on one card.
            Path card = Files.createDirectories(new File("target/sdcard").getAbsoluteFile().toPath());
            // The same card directory backs both calls, so files the app writes to either place
            // land together under target/sdcard.
            ShadowEnvironment.setExternalStorageDirectory(card);
            ShadowEnvironment.setExternalStoragePublicDirectory(card);
            // Each k=v pair overrides one system property. The ${server} and ${settings}
            // placeholders are swapped for the servers' base URLs, which are only known once the
            // servers are running.
            for (String[] kv : pairs(System.getProperty("start.props", ""))) {
                ShadowSystemProperties.override(kv[0], kv[1].replace("${server}", server.url())
                        .replace("${settings}", settings.url()));
            }
            // Each setting goes into both Global and Secure, so the app finds it whichever table
            // it reads.
            for (String[] kv : pairs(System.getProperty("start.settings", ""))) {
                Settings.Global.putString(RuntimeEnvironment.getApplication().getContentResolver(), kv[0], kv[1]);
                Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), kv[0], kv[1]);
            }
            // Installed before any launch so that shortcuts the app adds get recorded in
            // launcher.shortcuts for the report.
            LauncherProvider launcher = LauncherProvider.install();
            ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
            NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
            // Marks the active network as validated, so code that checks for a validated active
            // network finds one.
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
            shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
            Activity activity = null;
            String broadcast = System.getProperty("start.broadcast");
            String service = System.getProperty("start.service");
            if (broadcast != null) {
                // Integer.getInteger reads start.repeat and defaults to 1. Settling after every
                // send lets one broadcast's work finish before the next broadcast goes out.
                for (int i = Integer.getInteger("start.repeat", 1); i > 0; i--) {
                    RuntimeEnvironment.getApplication().sendBroadcast(extras(new Intent(broadcast)));
                    AndroidHost.settle();
                }
            } else if (service != null) {
                // Without start.action the intent has a null action.
                Intent intent = new Intent(System.getProperty("start.action"))
                        .setClassName(RuntimeEnvironment.getApplication(), service);
                // Not settled here. The shared settle after the branch handles the service, just
                // as it handles the activity launch.
                RuntimeEnvironment.getApplication().startService(extras(intent));
            } else {
                activity = launch(extras(activityIntent()));
            }
            AndroidHost.settle();
            // Only the first started activity is followed, and only if it belongs to the app's
            // package. Starts aimed at other packages are not followed. This lets a broadcast or
            // service that opens an app screen have that screen reported.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && next.getComponent().getPackageName().equals(BuildConfig.APPLICATION_ID)) {
                // Replaces any earlier activity, so report shows the last screen that opened.
                activity = launch(next);
                AndroidHost.settle();
            }
            report(activity);
            for (Bundle shortcut : launcher.shortcuts) {
                System.out.println("== launcher shortcut " + shortcut.getString("class_name") + " at " + shortcut.getInt("cellX")
                        + "," + shortcut.getInt("cellY") + " on screen " + shortcut.getInt("screen"));
            }
            // Stops the services before the try block closes the servers, so no service is left
            // running against a closed server.
            AndroidHost.stopServices();
        }
    }

    /**
     * start.activity names a class inside the app's package. Without it, PackageManager resolves
     * the launcher activity, and info would be null if none resolves.
     */
    private static Intent activityIntent() {
        String name = System.getProperty("start.activity");
        if (name != null) {
            return new Intent().setClassName(BuildConfig.APPLICATION_ID, name);
        }
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(BuildConfig.APPLICATION_ID);
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        // Keeps ACTION_MAIN and the LAUNCHER category, so the activity sees the same intent a
        // home-screen tap would send.
        return main.setClassName(BuildConfig.APPLICATION_ID, info.activityInfo.name);
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        // asSubclass throws ClassCastException if the component is not an Activity.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("== start " + cls.getName());
        // setup runs the activity up to resumed and visible, so report can read and draw its
        // views.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static Intent extras(Intent intent) {
        for (String[] kv : pairs(System.getProperty("start.extras", ""))) {
            // Values of optional minus and digits become int extras, and all others become
            // strings. For example, count=3,name=a gives int 3 and string "a", and 007 gives 7. A
            // number beyond the int range throws NumberFormatException.
            if (kv[1].matches("-?\\d+")) {
                intent.putExtra(kv[0], Integer.parseInt(kv[1]));
            } else {
                intent.putExtra(kv[0], kv[1]);
            }
        }
        return intent;
    }

    private static String[][] pairs(String list) {
        // An empty list gives no pairs. Splitting "" would give one pair with no value, and kv[1]
        // would throw at the caller. The limit of 2 keeps later '=' signs in the value, so a=b=c
        // gives key a and value b=c. An entry with no '=' still yields a one-element array, and
        // kv[1] throws.
        return list.isEmpty() ? new String[0][] : java.util.Arrays.stream(list.split(","))
                .map(p -> p.split("=", 2)).toArray(String[][]::new);
    }

    private static void report(Activity activity) throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // GET_DISABLED_COMPONENTS includes disabled activities so that each one is checked. Only
        // activities explicitly set to ENABLED print, while those left in the default state do
        // not.
        for (ActivityInfo info : pm.getPackageInfo(BuildConfig.APPLICATION_ID, PackageManager.GET_ACTIVITIES
                | PackageManager.GET_DISABLED_COMPONENTS).activities) {
            if (pm.getComponentEnabledSetting(new ComponentName(info.packageName, info.name))
                    == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                System.out.println("== enabled " + info.name);
            }
        }
        // Null after a broadcast or service that opened no app screen. In that case only dialogs,
        // toasts, notifications and shortcuts are reported.
        if (activity != null) {
            System.out.println("== screen " + activity.getClass().getSimpleName()
                    + (activity.isFinishing() ? " (finishing)" : "") + ", title: " + activity.getTitle());
            View root = activity.getWindow().getDecorView();
            printTexts(root);
            save(root, "target/screen.png");
        }
        // Only the most recent dialog is shown, and only if it is still open.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            printTexts(dialog.getWindow().getDecorView());
            save(dialog.getWindow().getDecorView(), "target/dialog.png");
        }
        // This is the last toast of the whole run, not only one from the final screen.
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
        }
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        for (StatusBarNotification sbn : manager.getActiveNotifications()) {
            Notification n = sbn.getNotification();
            System.out.println("== notification " + sbn.getId() + ": " + n.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " | " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
    }

    private static void printTexts(View view) {
        // isShown requires the view and all its ancestors to be visible, so a hidden group skips
        // its whole subtree.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are skipped. Buttons and edit fields are TextViews, so their texts print
        // too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    private static void save(View view, String path) throws Exception {
        // A view that has not been laid out has zero size, and createBitmap would throw, so
        // nothing is saved.
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // The native graphics mode on the class makes draw render real pixels rather than an empty
        // bitmap.
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(path))) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot " + path);
    }
}
