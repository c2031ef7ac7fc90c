/*
 * Variant of the attached-Mod notification. Its tap and learn-more intents open an activity named
 * by class name in mFlavor. mAction chooses an extra first button: postpone, disable, or none for
 * any other value. The postpone and disable buttons start services with the notification id and
 * carrier info, which DisableFlavorNotificationService reads to build its repository. The
 * learn-more button is always added last.
 */
package com.motorola.brapps.mods;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Icon;

import com.motorola.brapps.R;
import com.motorola.brapps.mods.domain.model.CarrierModInfo;

/**
 * Creates Notification Builder for Mod Attached Service
 */
public class ModAttachedNotificationWithFlavor extends ModAttachedNotification {
    public final String TAG = ModAttachedNotificationWithFlavor.class.getSimpleName();
    private String mFlavor;
    private String mAction;

    public ModAttachedNotificationWithFlavor(CarrierModInfo carrierModInfo, ModResources modResources,
                                             int notificationId, String notificationChannelId, String flavor, String action) {
        super(carrierModInfo, modResources, notificationId, notificationChannelId);
        mFlavor = flavor;
        mAction = action;
    }

    @Override
    protected Intent buildModActivityIntent(Context context) {
        Intent intent = new Intent();
        // Resolved within the context's package, so mFlavor must be a fully qualified activity
        // class name in this app.
        intent.setClassName(context, mFlavor);
        return intent;
    }

    protected void addNotificationActions(Context context, Notification.Builder builder) {
        if (ModConstants.MOD_POSTPONE_ACTION.equals(mAction)) {
            builder
                    .addAction(buildPostponeNotificationAction(context));
        } else if (ModConstants.MOD_DISABLE_ACTION.equals(mAction)) {
            builder
                    .addAction(buildDisableNotificationAction(context));
        }
        builder.addAction(buildLearnMoreAction(context));
    }

    private Notification.Action buildPostponeNotificationAction(Context context) {
        // Postpone uses the first dismiss string and disable uses the second.
        return createNotificationAction(context, new Intent(context, PostponeFlavorNotificationService.class),
                ModConstants.MOD_POSTPONE_ACTION,
                mModResources.getString(ModConstants.STRING_INTRO_DISMISS_FIRST));
    }

    private Notification.Action buildDisableNotificationAction(Context context) {
        return createNotificationAction(context, new Intent(context, DisableFlavorNotificationService.class),
                ModConstants.MOD_DISABLE_ACTION,
                mModResources.getString(ModConstants.STRING_INTRO_DISMISS_SECOND));
    }

    /**
     * Both services share the request code mNotificationId but differ by component and action, so
     * their PendingIntents stay distinct. FLAG_UPDATE_CURRENT refreshes the extras on a re-post.
     */
    private Notification.Action createNotificationAction(Context context, Intent intent, String action, String title) {
        intent.setAction(action);
        intent.putExtra(ModConstants.EXTRA_NOTIFICATION_ID, mNotificationId);
        intent.putExtra(ModConstants.EXTRA_CARRIER_MOD_INFO, mCarrierModInfo);
        PendingIntent pendingIntent = PendingIntent.getService(context,
                mNotificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return new Notification.Action.Builder(Icon.createWithResource(context, R.drawable.ic_info_outline),
                title, pendingIntent)
                .build();
    }
}
