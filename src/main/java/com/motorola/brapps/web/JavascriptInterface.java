/*
 * Exposes methods to JavaScript in a WebView page: opening a network URL in custom tabs through an
 * injected interactor, and reporting which packages are installed on the device. Only methods
 * marked with the webkit JavascriptInterface annotation can be called from the page.
 */
package com.motorola.brapps.web;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.motorola.brapps.util.BoxLog;

import java.util.ArrayList;
import java.util.List;

public class JavascriptInterface {

    private static final String TAG = "JavascriptInterface";

    private ICustomTabsInteractor mCustomTabsInteractor;
    private PackageManager mPackageManager;
    private Context mContext;

    public JavascriptInterface(ICustomTabsInteractor customTabsInteractor,
                               PackageManager packageManager, Context context) {
        mCustomTabsInteractor = customTabsInteractor;
        mPackageManager = packageManager;
        mContext = context;
    }

    /**
     * Accepts only http or https URLs; anything else is logged and dropped. A valid URL is also
     * ignored when no interactor was supplied.
     */
    @android.webkit.JavascriptInterface
    public void openCustomTab(String url) {
        if (!TextUtils.isEmpty(url) && URLUtil.isNetworkUrl(url)) {
            BoxLog.v(TAG, "Opening Google Authentication Required URL" + url);
            if (mCustomTabsInteractor != null) {
                mCustomTabsInteractor.launchCustomTabs(url);
            }
        } else {
            BoxLog.e(TAG, "Invalid URL: " + url);
        }
    }

    /**
     * Returns the given names that are installed, in input order. Null or empty input gives an
     * empty array, never null.
     */
    @android.webkit.JavascriptInterface
    public String[] arePackagesInstalled(String[] packages) {
        List<String> list = new ArrayList<>();
        if (packages != null && packages.length > 0) {
            for (String packageName : packages) {
                if (isPackageInstalled(packageName)) {
                    list.add(packageName);
                }
            }
        }
        return list.toArray(new String[0]);
    }

    /**
     * A package counts as installed when getPackageInfo succeeds. An empty name or a null
     * PackageManager returns false without a lookup.
     */
    @android.webkit.JavascriptInterface
    public boolean isPackageInstalled(String packageName) {
        if (!TextUtils.isEmpty(packageName) && mPackageManager != null) {
            try {
                mPackageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                // swallow
            }
        }
        return false;
    }

    /**
     * Callback supplied by the host that actually opens the custom tab for a validated URL.
     */
    public interface ICustomTabsInteractor {
        void launchCustomTabs(String url);
    }

}
