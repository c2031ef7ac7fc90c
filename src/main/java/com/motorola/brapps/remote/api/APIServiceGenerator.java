/*
 * Supplies a SettingsRemoteAPI client whose server address is fixed when the object is built. The
 * no-argument constructor uses the built-in address unless the debug override applies, and the
 * other constructor takes whatever address it is given.
 */
package com.motorola.brapps.remote.api;

import android.text.TextUtils;

import com.motorola.brapps.remote.SettingsRemoteAPI;
import com.motorola.brapps.util.SystemProperties;

public class APIServiceGenerator {
    private String baseUrl;

    public APIServiceGenerator() {
        this.baseUrl = "https://settings.example/api/v1/";
        // Only on a debuggable build can persist.appbox.settings_url point at another server.
        String settingsUrl = SystemProperties.get("persist.appbox.settings_url");
        if (SystemProperties.getInt("ro.debuggable", 0) == 1 && !TextUtils.isEmpty(settingsUrl)) {
            this.baseUrl = settingsUrl;
        }
    }

    public APIServiceGenerator(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * Each call asks RetrofitClient for a client on baseUrl, then builds a proxy for the
     * SettingsRemoteAPI interface from it.
     */
    public SettingsRemoteAPI getSettingsAPI() {
        return RetrofitClient.getClient(baseUrl)
                .create(SettingsRemoteAPI.class);
    }
}
