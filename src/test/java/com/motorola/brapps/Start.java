package com.motorola.brapps;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import host.AndroidHost;
import host.StaticServer;

/**
 * The README's start: starts an intent under Robolectric the way Android's activity manager does,
 * runs what it sets going, then prints the screen's visible texts and the notifications and saves
 * a screenshot under target/. Not a test: surefire runs it only when named (-Dtest=Start).
 *
 * System properties: start.activity (class, default the launcher activity), start.broadcast
 * (action), start.service (class), start.action (the service's action), start.extras
 * (k=v,... ints where numeric), start.props (device properties k=v,...; ${server} is the local
 * content server's URL), start.manufacturer (default motorola).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        try (StaticServer server = new StaticServer(new File("stubs/server"))) {
            ShadowBuild.setManufacturer(System.getProperty("start.manufacturer", "motorola"));
            for (String[] kv : pairs(System.getProperty("start.props", ""))) {
                ShadowSystemProperties.override(kv[0], kv[1].replace("${server}", server.url()));
            }
            Activity activity = null;
            String broadcast = System.getProperty("start.broadcast");
            String service = System.getProperty("start.service");
            if (broadcast != null) {
                RuntimeEnvironment.getApplication().sendBroadcast(extras(new Intent(broadcast)));
            } else if (service != null) {
                Intent intent = new Intent(System.getProperty("start.action"))
                        .setClassName(RuntimeEnvironment.getApplication(), service);
                RuntimeEnvironment.getApplication().startService(extras(intent));
            } else {
                activity = launch(extras(activityIntent()));
            }
            AndroidHost.settle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && next.getComponent().getPackageName().equals(BuildConfig.APPLICATION_ID)) {
                activity = launch(next);
                AndroidHost.settle();
            }
            report(activity);
            AndroidHost.stopServices();
        }
    }

    private static Intent activityIntent() {
        String name = System.getProperty("start.activity");
        if (name != null) {
            return new Intent().setClassName(BuildConfig.APPLICATION_ID, name);
        }
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(BuildConfig.APPLICATION_ID);
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        return main.setClassName(BuildConfig.APPLICATION_ID, info.activityInfo.name);
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("== start " + cls.getName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static Intent extras(Intent intent) {
        for (String[] kv : pairs(System.getProperty("start.extras", ""))) {
            if (kv[1].matches("-?\\d+")) {
                intent.putExtra(kv[0], Integer.parseInt(kv[1]));
            } else {
                intent.putExtra(kv[0], kv[1]);
            }
        }
        return intent;
    }

    private static String[][] pairs(String list) {
        return list.isEmpty() ? new String[0][] : java.util.Arrays.stream(list.split(","))
                .map(p -> p.split("=", 2)).toArray(String[][]::new);
    }

    private static void report(Activity activity) throws Exception {
        if (activity != null) {
            System.out.println("== screen " + activity.getClass().getSimpleName()
                    + (activity.isFinishing() ? " (finishing)" : "") + ", title: " + activity.getTitle());
            View root = activity.getWindow().getDecorView();
            printTexts(root);
            save(root, "target/screen.png");
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            printTexts(dialog.getWindow().getDecorView());
            save(dialog.getWindow().getDecorView(), "target/dialog.png");
        }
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
        if (!view.isShown()) {
            return;
        }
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
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(path))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot " + path);
    }
}
