/*
 * Builds the notification shown when a Mod is attached, using carrier info plus strings and images
 * from ModResources. build returns null without resources. Otherwise it sets title, subtitle,
 * icons, and a big picture drawn by placing a foreground image over a background image, then adds
 * actions through addNotificationActions. The tap and learn-more PendingIntents open the activity
 * from buildModActivityIntent, with carrier, notification id, content key and preload flag as
 * extras. Subclasses override that method and addNotificationActions to change the target and
 * buttons.
 */
package com.motorola.brapps.mods;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Icon;
import android.text.TextUtils;

import com.motorola.brapps.R;
import com.motorola.brapps.mods.domain.model.CarrierModInfo;
import com.motorola.brapps.util.BoxLog;

/**
 * Creates Notification Builder for Mod Attached Service
 */
public class ModAttachedNotification {
    private static final String TAG = "ModAttachedNotification";

    protected ModResources mModResources;
    protected CarrierModInfo mCarrierModInfo;
    /**
     * Used as the request code of every PendingIntent built here and passed in the extras.
     */
    protected int mNotificationId;
    protected String mNotificationChannelId;
    /**
     * Pixel offset of the foreground image from the background's top-left corner, on both axes.
     */
    private static final int LOGO_FOREGROUND_MARGIN = 20;

    public ModAttachedNotification(CarrierModInfo carrierModInfo, ModResources modResources, int notificationId,
                                   String notificationChannelId) {
        this.mModResources = modResources;
        this.mCarrierModInfo = carrierModInfo;
        this.mNotificationId = notificationId;
        this.mNotificationChannelId = notificationChannelId;
    }

    public Notification build(Context context) {
        if (mModResources == null) {
            BoxLog.d(TAG, "Mod Resources is null");
            return null;
        }

        // A null action leaves the tap intent without an action, which keeps it distinct from the
        // learn-more intent.
        PendingIntent pendingIntent = buildPendingIntent(context, null);
        if (pendingIntent == null) {
            BoxLog.d(TAG, "Pending Intent is null");
            return null;
        }

        Notification.Builder builder = new Notification.Builder(context, mNotificationChannelId);

        // Auto-cancel removes the notification once it is tapped.
        builder
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setContentTitle(mModResources.getString(ModConstants.STRING_NOTIFICATION_TITLE))
                .setContentText(mModResources.getString(ModConstants.STRING_NOTIFICATION_SUB_TITLE))
                .setLargeIcon(getLargeModIcon(context))
                .setSmallIcon(getSmallModIcon(context))
                .setStyle(buildBigPicture(context));

        addNotificationActions(context,builder);

        return builder.build();
    }

    protected void addNotificationActions(Context context, Notification.Builder builder) {
        builder
                .addAction(buildDisableAction(context))
                .addAction(buildLearnMoreAction(context));
    }

    /**
     * Same target and request code as the tap intent, but a different action, so the two
     * PendingIntents stay separate and neither overwrites the other's extras.
     */
    protected Notification.Action buildLearnMoreAction(Context context) {
        String label = context.getResources().getString(R.string.mod_notification_action);
        return new Notification.Action.Builder(Icon.createWithResource(context, R.drawable.ic_info_outline), label,
                buildPendingIntent(context, ModConstants.SHOW_MOD_LEARN_MORE_ACTION)).build();
    }

    /**
     * Returns null when the first dismiss string is empty. Otherwise it builds a service intent
     * for ModChangedService carrying the notification id.
     */
    private Notification.Action buildDisableAction(Context context) {
        String title = mModResources.getString(ModConstants.STRING_INTRO_DISMISS_FIRST);
        if (!TextUtils.isEmpty(title)) {
            Intent dismissIntent = new Intent(context, ModChangedService.class);
            dismissIntent.setAction(ModConstants.MOD_DISMISS_MOD_NOTIFICATION_ACTION);
            dismissIntent.putExtra(ModConstants.EXTRA_NOTIFICATION_ID, mNotificationId);
            PendingIntent dismissPendingIntent = PendingIntent.getService(context,
                    mNotificationId, dismissIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            return new Notification.Action.Builder(Icon.createWithResource(context, R.drawable.ic_info_outline),
                    title, dismissPendingIntent).build();
        }
        return null;

    }

    private Notification.BigPictureStyle buildBigPicture(Context context) {
        if (mModResources == null){
            return null;
        }
        // If the background is missing or immutable, joinBitmaps gives null and the style has no
        // picture.
        Bitmap image = joinBitmaps(mModResources.getDrawable(
                ModConstants.IMAGE_NOTIFICATION, true),
            mModResources.getDrawable(ModConstants.IMAGE_INTRO_FOREGROUND),
                LOGO_FOREGROUND_MARGIN, LOGO_FOREGROUND_MARGIN);
        return new Notification.BigPictureStyle()
                .setSummaryText(mModResources.getString(ModConstants.STRING_NOTIFICATION_SUB_TITLE))
                .setBigContentTitle(mModResources.getString(ModConstants.STRING_NOTIFICATION_TITLE))
                .bigLargeIcon(getLargeModIcon(context)).bigPicture(image);
    }

    private Icon getSmallModIcon(Context context) {
        return Icon.createWithResource(context, R.drawable.ic_mod);
    }

    private Bitmap getLargeModIcon(Context context) {
        return getBitmap(context, R.mipmap.ic_moto_mods);
    }

    private Bitmap getBitmap(Context context, int res) {
      return BitmapFactory.decodeResource(context.getResources(),res);
    }

    /**
     * FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent, so a
     * re-posted notification carries the current carrier and content key.
     */
    private PendingIntent buildPendingIntent(Context context, String action){
        Intent intent = buildModActivityIntent(context);
        appendIntentExtras(intent, action);
        PendingIntent pendingIntent = PendingIntent.getActivity(context,
                mNotificationId /* requestCode */, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        if (pendingIntent != null) {
            BoxLog.v(TAG, "Pending Intent ready: " + intent.toString());
        }
        return pendingIntent;
    }

    protected Intent buildModActivityIntent(Context context) {
        return new Intent(context, ModIntroActivity.class);
    }

    /**
     * mModResources is not null here because build returns early otherwise.
     */
    private void appendIntentExtras(Intent intent, String action){
        intent.putExtra(ModConstants.EXTRA_CARRIER_MOD_INFO, mCarrierModInfo);
        intent.putExtra(ModConstants.EXTRA_NOTIFICATION_ID, mNotificationId);
        intent.putExtra(ModConstants.EXTRA_MOD_CONTENT_NAME, mModResources.getContentKey());
        intent.putExtra(ModConstants.EXTRA_IS_MOD_CONTENT_PRELOADED, mModResources.isPreloaded());
        // NEW_TASK is needed to start an activity from a non-activity context. CLEAR_TASK then
        // clears any existing task for it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (!TextUtils.isEmpty(action)) {
            BoxLog.d(TAG, "Building PendingIntent with action: " + action);
            intent.setAction(action);
        }
    }

    /**
     * Only a mutable background is used; otherwise the result is null. The foreground is drawn at
     * the given pixel offset, so with a margin of 20 the logo sits 20 px in from the left and top.
     */
    private Bitmap joinBitmaps(Bitmap background, Bitmap foreground, int foregroundPosX, int foregroundPosY) {
        Bitmap bitmap = null;
        if (background != null && background.isMutable()) {
            bitmap = Bitmap.createBitmap(background);
            Canvas canvas = new Canvas(bitmap);
            if (foreground != null) {
                canvas.drawBitmap(foreground, foregroundPosX, foregroundPosY, null);
            }
        }
        return bitmap;
    }
}
