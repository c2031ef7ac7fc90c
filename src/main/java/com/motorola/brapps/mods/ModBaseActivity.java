/*
 * Base for web-view Mod activities. Before the parent's onCreate, it fills the launch intent with
 * the URL to load and the carrier suffix. The URL comes from the last URL kept in instance state,
 * else the URL stored in shared preferences under the concrete class name, else getBaseUrl.
 * onSaveInstanceState records the fragment's last URL so that recreation resumes there.
 */
package com.motorola.brapps.mods;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.motorola.brapps.util.BoxLog;
import com.motorola.brapps.util.Utils;

/**
 * Mod Base Activity to be extended from child Activities
 *
 */
public abstract class ModBaseActivity extends ModWebViewActivity {
    private static final String TAG = "ModBaseActivity";
    private static final String KEY_LAST_URL = "last_url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent == null) {
            // No intent is received, so creates a new one with the proper class name
            intent = new Intent(this, getClass());
        }
        // The stored-preferences URL is looked up even when a saved instance URL exists, because
        // it is passed as the default argument.
        final String targetUrl = (savedInstanceState != null) ? savedInstanceState.getString(KEY_LAST_URL, getSavedModUrl()) : getSavedModUrl();
        BoxLog.v(getTag(), "Target URL: " + targetUrl);
        // Add extras to intent
        intent.putExtra(URL_KEY, targetUrl);
        intent.putExtra(Utils.CARRIER_NAME, getBaseSuffix());
        // The intent is replaced before super.onCreate, so any reading of getIntent during the
        // parent's creation sees these extras.
        setIntent(intent);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved only when the fragment exists and has a non-empty last URL.
        if ((mWebViewFragment != null) && !TextUtils.isEmpty(mWebViewFragment.getLastUrl())) {
            outState.putString(KEY_LAST_URL, mWebViewFragment.getLastUrl());
        }
    }

    private String getSavedModUrl() {
        // Keyed by the concrete subclass's name, so each subclass keeps its own URL.
        String url = new ModSharedPreferencesHelper(this).getModContentUrl(getClass().getName());
        if (TextUtils.isEmpty(url)) {
            BoxLog.v(getTag(), "No URL available on shared prefs.");
            url = getBaseUrl();
        }
        return url;
    }

    protected abstract String getBaseSuffix();

    protected abstract String getBaseUrl();

    protected String getTag() {
        return TAG;
    }
}
