/*
 * Hosts a ModWebViewFragment and passes itself as the retry and refresh callback, with no default
 * action. Page-update callbacks are ignored.
 */
package com.motorola.brapps.mods;

import com.motorola.brapps.ui.WebViewActivity;
import com.motorola.brapps.ui.WebViewFragment;

/**
 * Mod WebView Activity
 */
public class ModWebViewActivity extends WebViewActivity
        implements WebViewFragment.IRefreshUiCallback {

    @Override
    protected WebViewFragment newInstance(String url, String carrierName) {
        return ModWebViewFragment.newInstance(this, this, url, carrierName, false);
    }

    @Override
    public void onPageUpdate(boolean hasDisplayedWebPage) {

    }

}
