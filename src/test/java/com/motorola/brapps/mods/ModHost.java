/*
 * Base class for the mod tests. Before each test it starts a StaticServer over stubs/server and
 * writes the retail channel; after each test it stops the app's services and closes the server.
 * Subclasses send the attach and detach broadcasts, choose the version file through a system
 * property, and read back the notifications, the intents behind them and whether content was
 * installed.
 */
package com.motorola.brapps.mods;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.provider.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import host.AndroidHost;
import host.StaticServer;

/**
 * What the mod tests share: the mod content server (stubs/server/mods), a retail channel, and the
 * broadcasts the device's mod service sends when the mod (pid 100, vid 42) is attached or detached.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ModHost {

    /**
     * The Robolectric application, shared by every helper for system services, settings and the
     * files dir.
     */
    protected final Application app = RuntimeEnvironment.getApplication();
    private StaticServer mServer;

    @Before
    public void startServer() throws IOException {
        mServer = new StaticServer(new File("stubs/server"));
        // retbr is the default channel; tests about a carrier channel overwrite it before
        // attaching.
        Settings.Global.putString(app.getContentResolver(), "channel_id", "retbr");
    }

    @After
    public void stopServer() {
        AndroidHost.stopServices();
        mServer.close();
    }

    /** Points persist.appbox.mod_ver_url at a version file of the server (TAG: the model, robolectric). */
    protected static void versionFile(String name) {
        ShadowSystemProperties.override("persist.appbox.mod_ver_url", "http://localhost:8765/mods/TAG/" + name);
    }

    protected void attach() {
        send("com.motorola.mod.action.MOD_ATTACH");
    }

    protected void detach() {
        send("com.motorola.mod.action.MOD_DETACH");
    }

    private void send(String action) {
        // settle runs before returning, so assertions right after attach() or detach() see what
        // the broadcast caused.
        app.sendBroadcast(new Intent(action).putExtra("pid", 100).putExtra("vid", 42));
        AndroidHost.settle();
    }

    /** The app's posted notifications. */
    protected Notification[] notifications() {
        return Arrays.stream(app.getSystemService(NotificationManager.class).getActiveNotifications())
                .map(n -> n.getNotification()).toArray(Notification[]::new);
    }

    protected static String title(Notification notification) {
        // String.valueOf turns a missing title into the text null instead of throwing.
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    /** The intent a notification's PendingIntent carries. */
    protected static Intent intentOf(PendingIntent pendingIntent) {
        return shadowOf(pendingIntent).getSavedIntent();
    }

    /** Taps a notification button, as the notification shade does. */
    protected static void tap(Notification.Action action) throws PendingIntent.CanceledException {
        // It sends the action's PendingIntent directly, then settles so the receiver's effects are
        // visible to the caller.
        action.actionIntent.send();
        AndroidHost.settle();
    }

    protected boolean installed() {
        // Content counts as installed only when this xml exists; a skipped or rejected install
        // leaves it absent.
        return new File(app.getFilesDir(), "modgamepad/resources_modgamepad/modgamepad.xml").isFile();
    }
}
