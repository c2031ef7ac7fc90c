/*
 * Opens a web URL in a Custom Tab, with an optional toolbar color and close icon. launchCustomTabs
 * checks the context and URL, then buildCustomTabIntent applies the color, hides the title and
 * sets the slide animations. getIcon loads a vector drawable, which getBitmap rasterizes for the
 * close button. A failed color or icon lookup is logged and leaves the browser's default in place
 * rather than stopping the launch.
 */
package com.motorola.brapps.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.browser.customtabs.CustomTabsIntent;

import com.motorola.brapps.R;

public class CustomTabsBuilder {

    private static final String TAG = "CustomTabsBuilder";

    /**
     * Zero is never a valid resource id, so it marks "not given" for both the color and the
     * drawable.
     */
    public static final int INVALID_RESOURCE_ID = 0;


    public static void launchCustomTabs(Context context, String targetURL, int primaryColor) {
        launchCustomTabs(context, targetURL, primaryColor, INVALID_RESOURCE_ID);
    }

    public static void launchCustomTabs(Context context, String targetURL,
                                         int primaryColor,
                                         int drawableRes) {
        // isNetworkUrl accepts only http and https URLs. Anything else is logged and nothing is
        // launched.
        if (context == null || TextUtils.isEmpty(targetURL) || !URLUtil.isNetworkUrl(targetURL)) {
            BoxLog.e(CustomTabsBuilder.TAG, "Invalid Context or URL!");
            return;
        }

        final Uri uri = Uri.parse(targetURL);
        final CustomTabsIntent customTabsIntent = buildCustomTabIntent(context, primaryColor, drawableRes);
        customTabsIntent.launchUrl(context, uri);
    }

    static CustomTabsIntent buildCustomTabIntent(Context context,
                                                         int primaryColor,
                                                         int drawableRes) {
        final CustomTabsIntent.Builder customTabsIntentBuilder = new CustomTabsIntent.Builder();
        final Resources resources = context.getResources();

        if (primaryColor != INVALID_RESOURCE_ID) {
            try {
                // Resolved with no theme. A missing color resource is caught, so the toolbar keeps
                // the browser's color.
                customTabsIntentBuilder.setToolbarColor(resources.getColor(primaryColor, null));
            } catch (Resources.NotFoundException ex) {
                BoxLog.e(CustomTabsBuilder.TAG, "Primary color not found! Using default one!");
            }
        }

        final Bitmap bitmap = getIcon(context, drawableRes);
        if (bitmap != null) {
            customTabsIntentBuilder.setCloseButtonIcon(bitmap);
        } else {
            BoxLog.e(CustomTabsBuilder.TAG, "No valid icon provided! Using default one!");
        }

        customTabsIntentBuilder.setShowTitle(false);
        // Entry uses the app's own animations and exit uses the platform's, so the tab slides in
        // from the right and out to the right.
        customTabsIntentBuilder.setStartAnimations(context, R.anim.slide_in_right, R.anim.slide_out_left);
        customTabsIntentBuilder.setExitAnimations(context, android.R.anim.slide_in_left, android.R.anim.slide_out_right);

        return customTabsIntentBuilder.build();
    }

    static Bitmap getIcon(Context context, int drawableRes) {
        Bitmap bitmap = null;

        if (context == null || drawableRes == INVALID_RESOURCE_ID) {
            return bitmap;
        }

        try {
            final Drawable drawable = context.getResources().getDrawable(drawableRes, null);
            // Only vector drawables are converted. A bitmap or other drawable type gives null.
            if (drawable instanceof VectorDrawable) {
                bitmap = getBitmap((VectorDrawable) drawable);
            } else {
                BoxLog.e(CustomTabsBuilder.TAG, "Drawable isn't of vector type!");
            }
        } catch (Resources.NotFoundException e) {
            BoxLog.e(CustomTabsBuilder.TAG, "Invalid resource id for icon!");
        }

        return bitmap;
    }

    static Bitmap getBitmap(VectorDrawable vectorDrawable) {
        // Sized in pixels from the intrinsic size, e.g. a 24dp vector at density 3 gives a 72x72
        // bitmap.
        final Bitmap bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(),
                vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        // The bounds must cover the whole canvas, or the vector draws at its old bounds and may
        // leave the bitmap blank or clipped.
        vectorDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        vectorDrawable.draw(canvas);
        return bitmap;
    }
}
