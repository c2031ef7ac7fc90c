/*
 * Every call builds a new Retrofit instance with no caching. Retrofit's Builder rejects a base URL
 * that does not end in a slash.
 */
package com.motorola.brapps.remote.api;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit instance for a base URL, reading JSON responses with Gson.
 */
public class RetrofitClient {

    public static Retrofit getClient(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
