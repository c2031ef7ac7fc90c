package com.motorola.brapps.remote.api;

import com.motorola.brapps.remote.SettingsRemoteAPI;

/**
 * Holds the base URL that RetrofitClient builds the settings API client from.
 */
public class APIServiceGenerator {
    private String baseUrl;

    public APIServiceGenerator() {
        this.baseUrl = "https://settings.example/api/v1/";
    }

    /**
     * Retrofit resolves endpoint paths against this URL, so it should end with '/' like the
     * default.
     */
    public APIServiceGenerator(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public SettingsRemoteAPI getSettingsAPI() {
        return RetrofitClient.getClient(baseUrl)
                .create(SettingsRemoteAPI.class);
    }
}
