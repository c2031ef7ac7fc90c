/*
 * Shows the game pad mod content in a web view fragment. The base URL comes from a system
 * property, and a fixed address is used when the property is missing or is not a network URL. When
 * the activity is started by the learn-more action, it cancels the notification whose id came in
 * the intent. The action bar's Up arrow is hidden at creation and then shown only when
 * onPageUpdate reports that a page other than the home page is displayed.
 */
package com.motorola.brapps.mods;

import android.app.ActionBar;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.motorola.brapps.R;
import com.motorola.brapps.ui.WebViewFragment;
import com.motorola.brapps.util.BoxLog;
import com.motorola.brapps.util.SystemProperties;

public final class ModGamePadActivity extends ModBaseActivity {

    private static final String TAG = "ModGamePadActivity";

    private static final String RESOURCES_SUFFIX = "modgamepad";
    private static final String GAME_PAD_URL_PROPERTY = "persist.appbox.game_url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            // Up stays off until the first onPageUpdate call says whether a non-home page is
            // shown.
            actionBar.setDisplayHomeAsUpEnabled(false);
        }

        Intent intent = getIntent();
        if (intent != null) {
            String action = intent.getAction();
            BoxLog.d(TAG, "Action: " + action);
            if (ModConstants.SHOW_MOD_LEARN_MORE_ACTION.equals(action)) {
                dismissNotification(intent.getIntExtra(ModConstants.EXTRA_NOTIFICATION_ID, ModConstants.INVALID_ID));
            }
        }
    }

    @Override
    protected WebViewFragment newInstance(String url, String carrierName) {
        // This activity acts as both the retry callback and the refresh callback, and the fragment
        // gets no default action.
        return ModGamePadWebViewFragment.newInstance(this, this, url, carrierName, false);
    }

    @Override
    protected String getBaseUrl() {
        String baseUrl = SystemProperties.get(GAME_PAD_URL_PROPERTY);
        // URLUtil.isNetworkUrl accepts only http and https URLs, so a property holding any other
        // scheme also falls back.
        if (TextUtils.isEmpty(baseUrl) || !URLUtil.isNetworkUrl(baseUrl)) {
            baseUrl = "http://content.example/gamepad";
        }
        return baseUrl;
    }

    @Override
    public void onPageUpdate(boolean isHomePage) {
        super.onPageUpdate(isHomePage);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_36dp);
            actionBar.setDisplayHomeAsUpEnabled(!isHomePage);
            BoxLog.v(TAG, "Home Page? " + isHomePage);
        }
    }

    private void dismissNotification(int notificationId) {
        // INVALID_ID is also the default read from the intent when no notification id extra was
        // sent, so nothing is cancelled then.
        if (notificationId == ModConstants.INVALID_ID){
            return;
        }
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(notificationId);
    }

    @Override
    protected String getBaseSuffix() {
        return RESOURCES_SUFFIX;
    }

    @Override
    protected String getTag() {
        return TAG;
    }
}
