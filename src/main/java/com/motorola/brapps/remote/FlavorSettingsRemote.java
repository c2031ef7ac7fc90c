/*
 * Fetches per-carrier component enablement from a remote server and turns it into the
 * ComponentSettings shape used for component configuration. parse asks getFlavors for the list,
 * which sends a blocking Retrofit request through requestFlavors. It then places every returned
 * flavor under one Carrier built from the SIM fields held since construction. requestFlavors also
 * records the request outcome in state, which callers read through getState once parse returns.
 */
package com.motorola.brapps.remote;

import com.motorola.brapps.parser.component.ComponentSettingsParser;
import com.motorola.brapps.remote.api.APIServiceGenerator;
import com.motorola.brapps.remote.model.RemoteFlavorInfo;
import com.motorola.brapps.remote.model.RemoteFlavorResponse;
import com.motorola.brapps.shortcut.ComponentSettings;
import com.motorola.brapps.util.BoxLog;
import com.motorola.cbs.launcher.model.ComponentInfo;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class FlavorSettingsRemote implements ComponentSettingsParser, StatefulParser {

    private static final String TAG = "FlavorSettingsRemote";

    /**
     * Stays NOT_RUNNING until a request is attempted, so a caller can tell a fetch that never ran
     * from one that failed.
     */
    private State state = State.NOT_RUNNING;

    /**
     * Request inputs, fixed at construction and sent unchanged as query parameters on every call.
     */
    private String deviceModel;
    private String productWave;
    private String androidVersion;
    private String firstAndroidVersion;
    private String oem;
    private String channel;
    private String plmn;
    private String spn;
    private String gid;
    private String appVersion;
    private String buildFingerprint;
    private String installedFrom;

    public FlavorSettingsRemote(String deviceModel, String productWave,
                                String androidVersion, String firstAndroidVersion, String oem,
                                String channel, String plmn, String spn, String gid,
                                String appVersion, String buildFingerprint,
                                String installedFrom) {

        this.deviceModel = deviceModel;
        this.productWave = productWave;
        this.androidVersion = androidVersion;
        this.firstAndroidVersion = firstAndroidVersion;
        this.oem = oem;
        // Channel, plmn, spn and gid also fill the single Carrier that parse returns.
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
    public ComponentSettings parse() {
        List<RemoteFlavorInfo> remoteFlavorInfoList = getFlavors();
        ComponentSettings.Carrier carrier = getCarrier();
        // Stays null whenever the list is empty, whether from a failed call, a server message or
        // an empty flavor list; getState tells the failed case apart from the other two.
        ComponentSettings componentSettings = null;

        // Settings are only built when the server returned flavors.
        if (!remoteFlavorInfoList.isEmpty()) {
            componentSettings = new ComponentSettings();

            for (int i = 0; i < remoteFlavorInfoList.size(); i++) {
                // Only className and enabled are copied from the server entry; shortcut is left at
                // the ComponentInfo default.
                ComponentInfo componentInfo = new ComponentInfo();
                RemoteFlavorInfo remoteFlavorInfo = remoteFlavorInfoList.get(i);

                componentInfo.className = remoteFlavorInfo.getClassname();
                componentInfo.enabled = remoteFlavorInfo.isEnabled();

                // Example: three flavors yield one carrier whose componentsInfo holds three
                // entries, in the order the server sent them.
                carrier.componentsInfo.add(componentInfo);
            }

            componentSettings.carriers.add(carrier);
        }

        return componentSettings;
    }

    /**
     * Built fresh on each parse, so repeated calls never pick up components from earlier runs.
     */
    private ComponentSettings.Carrier getCarrier() {
        ComponentSettings.Carrier carrier = new ComponentSettings.Carrier();
        carrier.setChannel(channel);
        carrier.setPlmn(plmn);
        carrier.setSpn(spn);
        carrier.setGid(gid);

        return carrier;
    }

    public List<RemoteFlavorInfo> getFlavors() {
        BoxLog.d(TAG, "Device Model: " + deviceModel + ", Wave: " + productWave +
                ", Version: " + androidVersion + ", First version: " + firstAndroidVersion +
                ",OEM: " + oem + ", Channel: " + channel + ", plmn: " + plmn + ", spn: " + spn +
                ", gid: " + gid + ", App Version: " + appVersion + ", Build Fingerprint: " +
                buildFingerprint + ", Installed from: " + installedFrom);

        // A new client is obtained on every call; nothing is kept between parses.
        SettingsRemoteAPI client = new APIServiceGenerator().getSettingsAPI();

        BoxLog.d(TAG, "Making flavor Server call.");

        // Arguments are positional and must follow the order of SettingsRemoteAPI.getFlavors;
        // every one is a String, so a swapped pair would still compile but send wrong values.
        Call<RemoteFlavorResponse> call = client.getFlavors(deviceModel, productWave,
                androidVersion, firstAndroidVersion, oem, channel, plmn,
                spn, gid, appVersion, buildFingerprint, installedFrom);

        return requestFlavors(call);
    }

    private List<RemoteFlavorInfo> requestFlavors(Call<RemoteFlavorResponse> call) {
        try {
            // Set to FAIL before executing, so an IOException from execute, which skips the
            // assignment below, leaves the failure recorded; only a 2xx response moves it to
            // SUCCESS.
            state = State.FAIL;
            // execute runs the request synchronously and blocks the calling thread until a
            // response arrives or an IOException is thrown.
            Response<RemoteFlavorResponse> response = call.execute();
            BoxLog.d(TAG, String.valueOf(response.raw()));

            if (response.isSuccessful()) {
                // SUCCESS means only that the HTTP exchange returned a 2xx status; a body carrying
                // a message still ends in an empty list.
                state = State.SUCCESS;

                // Check if server is returning a message instead of a flavor list.
                if (response.body().getMessage() == null) {
                    BoxLog.d(TAG, "Success: " + response.body().getFlavors());
                    return response.body().getFlavors();
                } else {
                    BoxLog.d(TAG, "Message: " + response.body().getMessage());
                }
            } else {
                // A non-2xx response keeps state at FAIL and falls through to the empty list.
                BoxLog.d(TAG, "Failure: " + response.errorBody());
            }
        } catch (IOException err) {
            BoxLog.d(TAG, "Error: " + err.getMessage());
        }
        // Shared fallback for the failure, non-2xx and message paths; the immutable empty list is
        // fine because parse only reads it.
        return Collections.emptyList();
    }

    @Override
    public State getState() {
        // Reflects only the most recent request; before any request it is NOT_RUNNING.
        return state;
    }

    @Override
    public String getName() {
        return TAG;
    }
}
