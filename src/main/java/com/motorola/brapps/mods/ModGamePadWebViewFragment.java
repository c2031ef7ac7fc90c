/*
 * Fragment for the game pad web content that builds its instances through static factories. The
 * URL, carrier name and default action flag go into the arguments bundle, while the retry and
 * refresh callbacks are set directly on the new instance. Links sent to custom tabs are opened
 * with the game pad toolbar color, after rejecting a missing context and empty or non-network
 * URLs.
 */
package com.motorola.brapps.mods;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.motorola.brapps.R;
import com.motorola.brapps.ui.WebViewFragment;
import com.motorola.brapps.util.BoxLog;
import com.motorola.brapps.util.CustomTabsBuilder;

public class ModGamePadWebViewFragment extends ModWebViewFragment {

    private final static String TAG = "ModGamePadWebViewFragment";

    public static ModGamePadWebViewFragment newInstance(WebViewFragment.IRetryCallback retryCallback, String url,
                                                        String carrierName, boolean hasDefaultAction) {
        // Same as the full factory but with no refresh callback.
        return newInstance(retryCallback, null, url, carrierName, hasDefaultAction);
    }

    public static ModGamePadWebViewFragment newInstance(WebViewFragment.IRetryCallback retryCallback,
                                                        WebViewFragment.IRefreshUiCallback refreshUiCallback, String url,
                                                        String carrierName, boolean hasDefaultAction) {
        Bundle args = new Bundle();
        ModGamePadWebViewFragment fragment = new ModGamePadWebViewFragment();
        args.putString(ARG_URL, url);
        args.putString(ARG_CARRIER_NAME, carrierName);
        args.putBoolean(ARG_HAS_DEFAULT_ACTION, hasDefaultAction);
        // Only the three plain values travel in the arguments bundle; the callbacks are passed to
        // setters below instead.
        fragment.setArguments(args);
        fragment.setRetryCallback(retryCallback);
        fragment.setRefreshUiCallBack(refreshUiCallback);
        return fragment;
    }

    @Override
    protected void internalLaunchCustomTabs(Context context, String url) {
        // A null context, an empty URL or a URL that is not http or https is logged and ignored,
        // so no tab is launched.
        if (context == null || TextUtils.isEmpty(url) || !URLUtil.isNetworkUrl(url)) {
            BoxLog.e(TAG, "Invalid Context or URL!");
            return;
        }
        // Passes the game pad toolbar color resource so the custom tab looks like the mod screen.
        CustomTabsBuilder.launchCustomTabs(context, url, R.color.modgamepad_actionbar_background_color_top);
    }
}
