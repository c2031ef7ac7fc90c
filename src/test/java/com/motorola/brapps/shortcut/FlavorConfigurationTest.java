/*
 * Checks how flavors, the enabled settings of the app's home activities, and launcher shortcuts
 * get configured. setUp serves settings.json through SettingsServer and points settings_url at it.
 * It installs LauncherProvider, sets channel retbr, marks setup complete, gives the active network
 * a validated capability, and points oem_carrier_config_file at oem.xml in a temporary folder.
 * Tests trigger configuration by the boot broadcast, the shortcut service intent, channel,
 * launcher or SIM broadcasts, or SetupService's job. After settling, they read component states,
 * the launcher's shortcuts, preferences and WorkManager's unique work.
 */
package com.motorola.brapps.shortcut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.preference.PreferenceManager;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.background.systemjob.SystemJobService;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowSubscriptionManager;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import host.AndroidHost;
import host.LauncherProvider;
import host.ResourceOverlay;
import host.SettingsServer;

/**
 * The flavor and shortcut jobs from their starts: boot (C1), the shortcut step (C2), a SIM change
 * (C3) and the end of setup (C4), against the settings server and launcher stand-ins, then the
 * chain's fallbacks from the server to the OEM file and the bundled configurations.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ResourceOverlay.class)
public class FlavorConfigurationTest {

    /**
     * ENABLED and DISABLED are what a configuration writes; DEFAULT means no configuration ever
     * touched the component.
     */
    private static final int ENABLED = PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
    private static final int DISABLED = PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
    private static final int DEFAULT = PackageManager.COMPONENT_ENABLED_STATE_DEFAULT;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private SettingsServer server;
    private LauncherProvider launcher;

    @Before
    public void setUp() throws Exception {
        server = new SettingsServer(new File("stubs/server/settings/settings.json"));
        ShadowSystemProperties.override("ro.debuggable", "1");
        ShadowSystemProperties.override("persist.appbox.settings_url", server.url());
        launcher = LauncherProvider.install();
        channel("retbr");
        // Setup counts as complete, so boot can configure at once; the setup-job test writes 0 to
        // take the job path.
        Settings.Secure.putInt(app.getContentResolver(), "user_setup_complete", 1);
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        // Every test starts on a validated network; the failure test closes the server instead of
        // dropping the network.
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        // The folder is fresh for each test, so a test that never calls oemFile has no file at
        // this path.
        ResourceOverlay.setString("oem_carrier_config_file", new File(folder.getRoot(), "oem.xml").getPath());
    }

    @After
    public void tearDown() {
        server.close();
        AndroidHost.stopServices();
    }

    private void channel(String channel) {
        Settings.Global.putString(app.getContentResolver(), "channel_id", channel);
    }

    private void sim(String plmn) {
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        // Subscription 1 becomes the default data subscription, is mapped to this
        // TelephonyManager, and reports the given PLMN with slot 0 READY.
        ShadowSubscriptionManager.setDefaultDataSubscriptionId(1);
        shadowOf(telephony).setTelephonyManagerForSubscriptionId(1, telephony);
        shadowOf(telephony).setSimOperator(plmn);
        shadowOf(telephony).setSimState(0, TelephonyManager.SIM_STATE_READY);
    }

    private void oemFile(String xml) throws Exception {
        Files.write(new File(folder.getRoot(), "oem.xml").toPath(), xml.getBytes());
    }

    private void boot() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        AndroidHost.settle();
    }

    private int state(String component) {
        // The name is relative to the app's package, for example ui.BrAppsActivityImpl.
        return app.getPackageManager().getComponentEnabledSetting(new ComponentName(app,
                "com.motorola.brapps." + component));
    }

    private List<WorkInfo> work(String name) throws Exception {
        // get() blocks on WorkManager's future. The list is empty when no work of that name was
        // enqueued, so get(0) then throws.
        return WorkManager.getInstance(app).getWorkInfosForUniqueWork(name).get();
    }

    @Test
    public void bootEnablesTheChannelsFlavorsFromTheServer() {
        Bundle vivo = new Bundle();
        vivo.putString("package_name", app.getPackageName());
        vivo.putString("class_name", "com.motorola.brapps.ui.VivoBrActivityImpl");
        // A shortcut to VivoBrActivityImpl is already on the launcher. After boot it is replaced,
        // leaving BrAppsActivityImpl as the single shortcut, while Vivo is disabled and TimBr,
        // never named, stays DEFAULT.
        launcher.shortcuts.add(vivo);

        boot();

        assertEquals(ENABLED, state("ui.BrAppsActivityImpl"));
        assertEquals(DISABLED, state("ui.VivoBrActivityImpl"));
        assertEquals(DEFAULT, state("ui.TimBrActivityImpl"));
        assertEquals("com.motorola.brapps.ui.BrAppsActivityImpl", launcher.shortcuts.get(0).getString("class_name"));
        assertEquals(1, launcher.shortcuts.size());
    }

    @Test
    public void bootFollowsTheChannelSettingOverRoCarrier() {
        // ro.carrier says retbr and channel_id says timbr; only TimBr gets enabled and the
        // shortcut, so the setting wins.
        ShadowSystemProperties.override("ro.carrier", "retbr");
        channel("timbr");

        boot();

        assertEquals(ENABLED, state("ui.TimBrActivityImpl"));
        assertEquals(DEFAULT, state("ui.BrAppsActivityImpl"));
        assertEquals("com.motorola.brapps.ui.TimBrActivityImpl", launcher.shortcuts.get(0).getString("class_name"));
    }

    @Test
    public void shortcutStepPlacesTheFilesShortcutAndEndsTheFirstConfiguration() throws Exception {
        channel("tefbr");
        // The OEM entry places the shortcut at cell 2,4 on screen 1 with replace set, and the
        // assertion lists those values in that order. Disabling BootReceiver afterwards marks the
        // first configuration as done.
        oemFile("<settings><carrier operatorID=\"tefbr\">"
                + "<component classname=\"com.motorola.brapps.ui.VivoBrActivityImpl\">"
                + "<shortcut x=\"2\" y=\"4\" screen=\"1\" replace=\"true\"/></component>"
                + "</carrier></settings>");

        app.startService(new Intent(UpdateIconService.ACTION_CONFIGURE_SHORTCUTS).setClass(app, UpdateIconService.class));
        AndroidHost.settle();

        Bundle shortcut = launcher.shortcuts.get(0);
        assertEquals("com.motorola.brapps.ui.VivoBrActivityImpl", shortcut.getString("class_name"));
        assertEquals("[2, 4, 1, true]", Arrays.asList(shortcut.getInt("cellX"), shortcut.getInt("cellY"),
                shortcut.getInt("screen"), shortcut.getBoolean("shortcut_replace")).toString());
        assertEquals(DISABLED, state("shortcut.BootReceiver"));
    }

    @Test
    public void channelUpdateAndLauncherLoadConfigureWhatBootCouldNot() {
        // With no channel and the launcher not loaded, boot configures nothing. The channel-update
        // broadcast disables its own receiver, yet BrApps stays DEFAULT while the launcher is
        // unloaded, and only the launcher's first-load broadcast, with loaded true, enables it.
        channel(null);
        launcher.loaded = false;
        boot();
        channel("retbr");
        app.sendBroadcast(new Intent("com.motorola.cce.Actions.CCE_CHANNEL_ID_UPDATED"));
        AndroidHost.settle();

        assertEquals(DISABLED, state("shortcut.ChannelUpdateReceiver"));
        assertEquals(DEFAULT, state("ui.BrAppsActivityImpl"));

        launcher.loaded = true;
        app.sendBroadcast(new Intent("com.android.launcher3.action.FIRST_LOAD_COMPLETE"));
        AndroidHost.settle();

        assertEquals(ENABLED, state("ui.BrAppsActivityImpl"));
    }

    @Test
    public void simChangeStoresTheSimAndReconfigures() {
        launcher.loaded = false;
        boot();
        launcher.loaded = true;
        sim("72406");

        // SIM_APPLICATION_STATE_CHANGED for slot 0 and subscription 1 stores 72406 under
        // sim_plmn_key, disables SimStateChangedReceiver and configures BrApps.
        app.sendBroadcast(new Intent("android.telephony.action.SIM_APPLICATION_STATE_CHANGED")
                .putExtra("slot", 0).putExtra("subscription", 1));
        AndroidHost.settle();

        assertEquals("72406", PreferenceManager.getDefaultSharedPreferences(app).getString("sim_plmn_key", ""));
        assertEquals(DISABLED, state("shortcut.SimStateChangedReceiver"));
        assertEquals(ENABLED, state("ui.BrAppsActivityImpl"));
    }

    @Test
    public void setupJobConfiguresOnceSetupIsComplete() {
        // With setup incomplete, boot only schedules job 1024 and leaves BrApps DEFAULT. Once
        // setup is complete, the next run of the job configures it.
        Settings.Secure.putInt(app.getContentResolver(), "user_setup_complete", 0);
        boot();
        assertEquals(DEFAULT, state("ui.BrAppsActivityImpl"));
        assertNotNull(app.getSystemService(JobScheduler.class).getPendingJob(1024));
        // still incomplete: the job keeps running until it asks to be rescheduled
        assertTrue(Robolectric.buildService(SetupService.class).create().get().onStartJob(null));

        Settings.Secure.putInt(app.getContentResolver(), "user_setup_complete", 1);
        Robolectric.buildService(SetupService.class).create().get().onStartJob(null);
        AndroidHost.settle();

        assertEquals(ENABLED, state("ui.BrAppsActivityImpl"));
    }

    @Test
    public void serverWithoutConfigurationHandsOnToTheOemFileMatchedBySim() throws Exception {
        channel("tefbr");
        sim("72406");
        // Both carrier entries are for tefbr, but only the second lists plmn 72406, which matches
        // the SIM. That entry wins: Vivo is enabled, BrApps is disabled by enabled=false, and
        // TimBr from the other entry stays DEFAULT.
        oemFile("<settings>"
                + "<carrier operatorID=\"tefbr\"><component classname=\"com.motorola.brapps.ui.TimBrActivityImpl\"/></carrier>"
                + "<carrier operatorID=\"tefbr\" plmn=\"72406\">"
                + "<component classname=\"com.motorola.brapps.ui.VivoBrActivityImpl\"/>"
                + "<component classname=\"com.motorola.brapps.ui.BrAppsActivityImpl\" enabled=\"false\"/>"
                + "</carrier></settings>");

        boot();

        assertEquals(ENABLED, state("ui.VivoBrActivityImpl"));
        assertEquals(DISABLED, state("ui.BrAppsActivityImpl"));
        assertEquals(DEFAULT, state("ui.TimBrActivityImpl"));
    }

    @Test
    public void malformedOemFileHandsOnToTheBundledConfigurations() throws Exception {
        channel("tefbr");
        // The second entry's component has no classname, and then even the first entry's TimBr is
        // not applied; Vivo ends up enabled by the bundled configuration for tefbr.
        oemFile("<settings>"
                + "<carrier operatorID=\"tefbr\"><component classname=\"com.motorola.brapps.ui.TimBrActivityImpl\"/></carrier>"
                + "<carrier operatorID=\"tefbr\"><component enabled=\"true\"/></carrier></settings>");

        boot();

        assertEquals(ENABLED, state("ui.VivoBrActivityImpl"));
        assertEquals(DEFAULT, state("ui.TimBrActivityImpl"));
    }

    @Test
    public void channelWithoutCarrierConfiguresNothing() throws Exception {
        // xxbr matches no carrier, so the CONFIG_FLAVORS work ends FAILED and no component is
        // touched, BootReceiver included.
        channel("xxbr");

        boot();

        assertEquals(WorkInfo.State.FAILED, work("CONFIG_FLAVORS").get(0).getState());
        assertEquals(DEFAULT, state("ui.BrAppsActivityImpl"));
        assertEquals(DEFAULT, state("shortcut.BootReceiver"));
    }

    @Test
    public void serverFailureRetriesTheDownload() throws Exception {
        // With the server closed, the CONFIG_REMOTE_FLAVORS download fails once and is ENQUEUED
        // again after one attempt instead of failing, while BrApps stays DEFAULT.
        server.close();

        boot();

        WorkInfo download = work("CONFIG_REMOTE_FLAVORS").get(0);
        assertEquals(WorkInfo.State.ENQUEUED, download.getState());
        assertEquals(1, download.getRunAttemptCount());
        // The platform binds a job service only when it is guarded by BIND_JOB_SERVICE, which the
        // retried download depends on.
        assertEquals("android.permission.BIND_JOB_SERVICE", app.getPackageManager().getServiceInfo(
                new ComponentName(app, SystemJobService.class), 0).permission);
        assertEquals(DEFAULT, state("ui.BrAppsActivityImpl"));
    }
}
