/*
 * Taps the buttons of the mod notifications through ModHost.tap and checks what the next attach
 * posts. On the flavored notification, Not now only postpones, the next attach offers Don't show
 * again, and after that later attaches post nothing. On the plain notification, Later cancels only
 * the current notification, and the next attach posts again.
 */
package com.motorola.brapps.mods;

import static org.junit.Assert.assertEquals;

import android.app.Notification;

import org.junit.Test;

/** D3: the buttons of the mod notifications. */
public class ModNotificationActionsTest extends ModHost {

    @Test
    public void postponeThenDisableTheFlavoredNotification() throws Exception {
        versionFile("mod_version_same.xml");
        attach();
        attach();
        Notification.Action postpone = notifications()[0].actions[0];
        assertEquals("Not now", postpone.title.toString());
        tap(postpone);
        assertEquals(0, notifications().length);

        attach();
        Notification.Action disable = notifications()[0].actions[0];
        assertEquals("Don't show again", disable.title.toString());
        assertEquals("com.motorola.brapps.mod.action.DISABLE", intentOf(disable.actionIntent).getAction());
        tap(disable);
        assertEquals(0, notifications().length);

        // After DISABLE, even a fresh attach posts no flavored notification.
        attach();
        assertEquals(0, notifications().length);
    }

    @Test
    public void dismissCancelsThePlainNotificationOnly() throws Exception {
        attach();
        attach();
        Notification.Action dismiss = notifications()[0].actions[0];
        assertEquals("Later", dismiss.title.toString());
        tap(dismiss);
        assertEquals(0, notifications().length);

        attach();
        assertEquals(1, notifications().length);
    }
}
