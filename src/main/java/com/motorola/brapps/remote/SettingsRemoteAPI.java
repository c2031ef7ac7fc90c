/*
 * Declares the Retrofit HTTP endpoints that FlavorSettingsRemote and ShortcutSettingsRemote call
 * to fetch remote component settings. Both are GET requests that send device, build and SIM
 * details as query parameters. Retrofit generates the implementation, and each method returns an
 * unexecuted Call for the caller to run.
 */
package com.motorola.brapps.remote;

import com.motorola.brapps.remote.model.RemoteFlavorResponse;
import com.motorola.brapps.remote.model.RemoteShortcutResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface SettingsRemoteAPI {

    /**
     * Paths are relative to the base URL of the Retrofit instance that creates this interface.
     * Some Java parameter names differ from their query keys, for example deviceModel is sent as
     * product and productWave as wave. Retrofit leaves out any query parameter whose value is
     * null.
     */
    @GET("flavor")
    Call<RemoteFlavorResponse> getFlavors(@Query("product") String deviceModel,
                                           @Query("wave") String productWave,
                                           @Query("androidVersion") String androidVersion,
                                           @Query("firstAndroidVersion") String firstAndroidVersion,
                                           @Query("oem") String oem,
                                           @Query("channel") String channel,
                                           @Query("plmn") String plmn,
                                           @Query("spn") String spn,
                                           @Query("gid") String gid,
                                           @Query("appVersion") String appVersion,
                                           @Query("buildFingerprint") String buildFingerprint,
                                           @Query("installedFrom") String installedFrom);

    /**
     * Takes the same query set as getFlavors with homeScreen added first; callers pass arguments
     * by position, so the order must stay in step with ShortcutSettingsRemote.
     */
    @GET("shortcut")
    Call<RemoteShortcutResponse> getShortcuts(@Query("homeScreen") String homeScreen,
                                              @Query("product") String deviceModel,
                                              @Query("wave") String productWave,
                                              @Query("androidVersion") String androidVersion,
                                              @Query("firstAndroidVersion") String firstAndroidVersion,
                                              @Query("oem") String oem,
                                              @Query("channel") String channel,
                                              @Query("plmn") String plmn,
                                              @Query("spn") String spn,
                                              @Query("gid") String gid,
                                              @Query("appVersion") String appVersion,
                                              @Query("buildFingerprint") String buildFingerprint,
                                              @Query("installedFrom") String installedFrom);
}
