/*
 * Drives the mod attach and detach receivers through ModHost's broadcasts and checks what gets
 * installed, what gets notified and the enabled state of ModGamePadActivity. The version file
 * chosen by versionFile decides what the server offers: newer content, nothing, the same version,
 * a bad zip, or carrier entries matched by PLMN. Most tests attach twice because the first attach
 * posts no notification, while a later attach does. Detach cancels the notification, finishes an
 * open intro and disables ModGamePadActivity.
 */
package com.motorola.brapps.mods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

import java.util.Collections;

/** D1 attach and D4 detach, from the device's MOD_ATTACH / MOD_DETACH broadcasts. */
public class ModAttachTest extends ModHost {

    /**
     * Attach leaves this at ENABLED and detach at DISABLED; a component neither one touched reads
     * DEFAULT.
     */
    private int flavorState() {
        return app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, ModGamePadActivity.class));
    }

    /**
     * It asserts that exactly one notification is posted, so a duplicate from repeated attaches
     * fails the test, and then returns that notification.
     */
    private Notification single() {
        Notification[] notifications = notifications();
        assertEquals(1, notifications.length);
        return notifications[0];
    }

    @Test
    public void attachInstallsNewerContentAndNotifiesFromTheNextAttach() {
        // No property: the link of res/raw/mod_version first, then the link the server gave.
        attach();
        assertTrue(installed());
        assertEquals(0, notifications().length);
        attach();
        Notification notification = single();
        assertEquals("New games for your Moto GamePad", title(notification));
        assertEquals(ModIntroActivity.class.getName(), intentOf(notification.contentIntent).getComponent().getClassName());
        // The extra is read with a default of true, so the assertion only passes when the intent
        // really carries false.
        assertFalse(intentOf(notification.contentIntent).getBooleanExtra("is_mod_content_preloaded", true));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, flavorState());
    }

    @Test
    public void preloadedContentWhenTheServerHasNothingNewer() {
        versionFile("mod_version_empty.xml");
        attach();
        attach();
        // The preloaded content's action opens the mod's flavor.
        Notification notification = single();
        assertEquals("Moto GamePad attached", title(notification));
        assertEquals(ModGamePadActivity.class.getName(), intentOf(notification.contentIntent).getComponent().getClassName());
        // The first button of the preloaded notification sends the POSTPONE action.
        assertEquals("com.motorola.brapps.mod.action.POSTPONE", intentOf(notification.actions[0].actionIntent).getAction());

        // Clearing the notifications first lets single() count only what the next attach posts.
        // With mod_version_same no content is installed, and the preloaded notification comes
        // back.
        app.getSystemService(android.app.NotificationManager.class).cancelAll();
        versionFile("mod_version_same.xml");
        attach();
        assertEquals("Moto GamePad attached", title(single()));
        assertFalse(installed());
    }

    @Test
    public void invalidContentZipIsNotInstalled() {
        versionFile("mod_version_bad.xml");
        attach();
        attach();
        assertFalse(installed());
        assertEquals("Moto GamePad attached", title(single()));
    }

    @Test
    public void aCarrierChannelsModNeedsTheCarriersSim() {
        // On a carrier channel with no matching SIM, two attaches post nothing. Once the SIM is
        // inserted, the next attach posts the preloaded notification.
        Settings.Global.putString(app.getContentResolver(), "channel_id", "amxbr");
        versionFile("mod_version_same.xml");
        attach();
        attach();
        assertEquals(0, notifications().length);

        insertClaroSim();
        attach();
        assertEquals("Moto GamePad attached", title(single()));
    }

    private void insertClaroSim() {
        // READ_PHONE_STATE is granted before the subscription list is set. Subscription 1 in slot
        // 0 is mapped to this TelephonyManager, which reports operator 72405.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfoList(Collections.singletonList(
                SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0).buildSubscriptionInfo()));
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        shadowOf(telephony).setSimOperator("72405");
        shadowOf(telephony).setSimOperatorName("CLARO BR");
        shadowOf(telephony).setTelephonyManagerForSubscriptionId(1, telephony);
    }

    @Test
    public void aCarrierListingTheSimsPlmnWinsOverOneWithItsCountryOnly() {
        Settings.Global.putString(app.getContentResolver(), "channel_id", "amxbr");
        insertClaroSim();
        // Content is installed only if the entry matching the SIM's PLMN is chosen over the one
        // matching the country alone.
        versionFile("mod_version_plmn.xml");
        attach();
        assertTrue(installed());
    }

    @Test
    public void detachCancelsTheNotificationClosesTheIntroAndDisablesTheFlavor() {
        attach();
        attach();
        // Opening the intro removes its notification, so a third attach posts a new one for detach
        // to cancel.
        ModIntroActivity intro = Robolectric.buildActivity(ModIntroActivity.class,
                intentOf(single().contentIntent)).setup().get();
        attach();
        single();
        detach();
        assertEquals(0, notifications().length);
        assertTrue(intro.isFinishing());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, flavorState());
    }

    @Test
    public void detachWithNothingEnabledChangesNothing() {
        // Detach without any earlier attach leaves ModGamePadActivity at DEFAULT rather than
        // DISABLED.
        detach();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, flavorState());
    }
}
