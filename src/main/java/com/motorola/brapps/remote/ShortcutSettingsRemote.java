/*
 * Fetches home-screen shortcut placements from a remote server and turns them into the
 * ComponentSettings shape used for component configuration. parse calls getShortcuts, which sends
 * a blocking Retrofit request through requestShortcuts. It then places every returned shortcut
 * under one Carrier built from the SIM fields held since construction. requestShortcuts records
 * the request outcome in state for getState to report after parse. Unlike the flavor fetch, this
 * request also names the target home screen.
 */
package com.motorola.brapps.remote;

import com.motorola.brapps.parser.component.ComponentSettingsParser;
import com.motorola.brapps.remote.api.APIServiceGenerator;
import com.motorola.brapps.remote.model.RemoteShortcutInfo;
import com.motorola.brapps.remote.model.RemoteShortcutResponse;
import com.motorola.brapps.shortcut.ComponentSettings;
import com.motorola.brapps.util.BoxLog;
import com.motorola.cbs.launcher.model.ComponentInfo;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class ShortcutSettingsRemote implements ComponentSettingsParser, StatefulParser {

    private static final String TAG = "ShortcutSettingsRemote";

    /**
     * NOT_RUNNING until the first request, then FAIL or SUCCESS from the latest one.
     */
    private State state = State.NOT_RUNNING;

    /**
     * Sent as the homeScreen query parameter; the other fields match the flavor request and are
     * fixed at construction.
     */
    private String homeScreen;
    private String deviceModel;
    private String productWave;
    private String androidVersion;
    private String firstAndroidVersion;
    private String oem;
    /**
     * Channel, plmn, spn and gid also fill the Carrier that parse returns.
     */
    private String channel;
    private String plmn;
    private String spn;
    private String gid;
    private String appVersion;
    private String buildFingerprint;
    private String installedFrom;

    public ShortcutSettingsRemote(String homeScreen, String deviceModel,
                                  String productWave, String androidVersion,
                                  String firstAndroidVersion, String oem, String channel,
                                  String plmn, String spn, String gid, String appVersion,
                                  String buildFingerprint, String installedFrom) {

        this.homeScreen = homeScreen;
        this.deviceModel = deviceModel;
        this.productWave = productWave;
        this.androidVersion = androidVersion;
        this.firstAndroidVersion = firstAndroidVersion;
        this.oem = oem;
        this.channel = channel;
        this.plmn = plmn;
        this.spn = spn;
        this.gid = gid;
        this.appVersion = appVersion;
        this.buildFingerprint = buildFingerprint;
        this.installedFrom = installedFrom;
    }

    /**
     * Call parser method to get a {@link ComponentSettings} object
     * @return A ComponentSettings object to configure components
     */
    @Override
    public ComponentSettings parse () {
        List<RemoteShortcutInfo> remoteShortcutInfoList = getShortcuts();
        ComponentSettings.Carrier carrier = getCarrier();
        // Stays null when the list is empty, which covers a failed call, a server message and an
        // empty shortcut list alike; getState tells the failed case apart from the other two.
        ComponentSettings componentSettings = null;

        // Settings are only built when the server returned shortcuts.
        if (!remoteShortcutInfoList.isEmpty()) {
            componentSettings = new ComponentSettings();

            for (int i = 0; i < remoteShortcutInfoList.size(); i++) {
                ComponentInfo componentInfo = new ComponentInfo();
                RemoteShortcutInfo remoteShortcutInfo = remoteShortcutInfoList.get(i);

                // Every entry is marked enabled whatever the response holds; only className and
                // the converted shortcut come from the server entry.
                componentInfo.enabled = true;
                componentInfo.className = remoteShortcutInfo.getClassname();
                componentInfo.shortcut = remoteShortcutInfo.convertToShortcutInfo();

                // Example: two shortcuts give one carrier with two componentsInfo entries, kept in
                // the order the server sent them.
                carrier.componentsInfo.add(componentInfo);
            }

            componentSettings.carriers.add(carrier);
        }

        return componentSettings;
    }

    /**
     * Created anew on each parse, so results from earlier calls never carry over.
     */
    private ComponentSettings.Carrier getCarrier() {
        ComponentSettings.Carrier carrier = new ComponentSettings.Carrier();
        carrier.setChannel(channel);
        carrier.setPlmn(plmn);
        carrier.setSpn(spn);
        carrier.setGid(gid);

        return carrier;
    }

    public List<RemoteShortcutInfo> getShortcuts() {
        BoxLog.d(TAG, "Home Screen: " + homeScreen + ", Device Model: " + deviceModel +
                ", Wave: " + productWave + ", Version: " + androidVersion +
                ", First version: " + firstAndroidVersion + ",OEM: " + oem +
                ", Channel: " + channel + ", plmn: " + plmn + ", spn: " + spn +
                ", gid: " + gid + ", App Version: " + appVersion +
                ", Build Fingerprint: " + buildFingerprint + ", Installed from: " + installedFrom);

        // A new client is obtained on every call.
        SettingsRemoteAPI service = new APIServiceGenerator().getSettingsAPI();

        BoxLog.d(TAG, "Making shortcut Server call.");

        // homeScreen comes first to match SettingsRemoteAPI.getShortcuts; all arguments are
        // Strings, so a misordered list still compiles but sends wrong values.
        Call<RemoteShortcutResponse> call = service.getShortcuts(homeScreen, deviceModel,
                productWave, androidVersion, firstAndroidVersion,
                oem, channel, plmn, spn, gid,
                appVersion, buildFingerprint, installedFrom);

        return requestShortcuts(call);
    }

    private List<RemoteShortcutInfo> requestShortcuts(Call<RemoteShortcutResponse> call) {
        try {
            // Marked FAIL before execute, so an IOException, which skips the assignment below,
            // leaves the failure recorded.
            state = State.FAIL;
            // Runs synchronously and blocks the calling thread until the server answers or the
            // call throws.
            Response<RemoteShortcutResponse> response = call.execute();
            BoxLog.d(TAG, String.valueOf(response.raw()));

            if (response.isSuccessful()) {
                // SUCCESS reflects a 2xx status only; a message body still ends in an empty list.
                state = State.SUCCESS;

                // Check if server is returning a message instead of a shortcut list
                if (response.body().getMessage() == null) {
                    BoxLog.d(TAG, "Success: " + response.body().getShortcuts());
                    return response.body().getShortcuts();
                } else {
                    BoxLog.d(TAG, "Message: " + response.body().getMessage());
                }
            } else {
                // A non-2xx status leaves state at FAIL.
                BoxLog.d(TAG, "Failure: " + response.errorBody());
            }
        } catch (IOException err) {
            BoxLog.d(TAG, "Error: " + err.getMessage());
        }
        // Shared fallback for the failure, non-2xx and message paths; parse only reads the
        // returned list, so the immutable empty list is fine.
        return Collections.emptyList();
    }

    @Override
    public State getState() {
        // Reports only the latest request; before any request it is NOT_RUNNING.
        return state;
    }

    @Override
    public String getName() {
        return TAG;
    }
}
