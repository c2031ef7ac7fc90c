/*
 * Reads a parsing-strategy ordinal from the worker input and either configures from local data or
 * schedules a server download. On the local path, the settings are parsed and their carriers are
 * matched against the device's channel and SIM identity (PLMN, SPN, GID). The result is passed to
 * UpdateIconService by starting it with a subclass-chosen success or retry action. The remote path
 * enqueues a unique, network-constrained one-time request for the subclass's download worker. An
 * ordinal outside the enum makes doWork return failure without starting the service or any work.
 */
package com.motorola.brapps.shortcut;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.gson.Gson;
import com.motorola.brapps.parser.component.ComponentParsingStrategy;
import com.motorola.brapps.parser.component.ComponentParsingStrategyFactory;
import com.motorola.brapps.parser.component.ComponentSettingsParser;
import com.motorola.brapps.util.BoxLog;
import com.motorola.brapps.util.ChannelInfo;
import com.motorola.brapps.util.SharedPreferencesHelper;
import com.motorola.brapps.util.TelephonyManagerWrapper;
import com.motorola.cbs.match.ChannelConfigurationMatcher;

import java.util.concurrent.TimeUnit;

public abstract class ConfigureWorker extends Worker {

    private static final String TAG = "ConfigureWorker";

    protected ConfigureWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        return configure();
    }

    @NonNull
    private Result configure() {
        // The ordinal is checked before values()[ordinal] is indexed; a missing extra reads as -1
        // and lands in the failure branch.
        if (isValidParserStrategy()) {
            BoxLog.d(TAG, "Parser strategy is valid.");
            configure(getParserOrdinal());
            // Success is returned even when the local config finds no match, because the fallback
            // is asked of UpdateIconService rather than of WorkManager's retry.
            return Result.success();
        } else {
            BoxLog.e(TAG, "Parser strategy is wrong!");
            return Result.failure();
        }
    }

    private void configure(int parserOrdinal) {
        ComponentParsingStrategy parsingStrategy = getParsingStrategy(parserOrdinal);
        if (parsingStrategy.isLocalConfig()) {
            BoxLog.d(TAG, "Executing local config.");
            if (!executeLocalConfig(parsingStrategy)) {
                // Asks for the strategy declared after this one in the enum, e.g. ordinal 0
                // failing sends 1; if that reaches a ConfigureWorker again, an ordinal equal to
                // values().length fails isValidParserStrategy.
                callUpdateIconServiceForRetry(parsingStrategy.ordinal() + 1);
            }
        } else {
            BoxLog.d(TAG, "Enqueue server call to download the config.");
            enqueueUniqueWork();
        }
    }

    /**
     * Returns true only when parsing yields settings and the matcher picks a carrier; null
     * settings, no match, or an IllegalArgumentException (logged) give false so the caller
     * requests the next strategy.
     */
    private boolean executeLocalConfig(ComponentParsingStrategy strategy) {
        try {
            ComponentParsingStrategyFactory factory = new ComponentParsingStrategyFactory(getApplicationContext());
            ComponentSettingsParser parser = factory.getParser(strategy);
            ComponentSettings settings = parser.parse();
            if (settings != null) {
                // The matcher receives the whole carrier list and its result is cast back to
                // Carrier.
                ComponentSettings.Carrier carrier = (ComponentSettings.Carrier) getConfigurationMatcher(getApplicationContext())
                        .match(settings.carriers);
                if (carrier != null) {
                    BoxLog.d(TAG, "Found match using " + parser.getName());
                    logSettings(settings);
                    callUpdateIconServiceForSuccess(carrier);
                    return true;
                }
            }
        } catch (IllegalArgumentException e) {
            BoxLog.e(TAG, e.getMessage());
        }

        return false;
    }

    @NonNull
    private OneTimeWorkRequest enqueueUniqueWork() {
        WorkManager activeWorkManager = WorkManager.getInstance();

        // The download runs only with a connected network; when it returns retry, WorkManager
        // backs off exponentially from 10 s (10 s, 20 s, 40 s, ...).
        OneTimeWorkRequest downloadWorkRequest = new OneTimeWorkRequest.Builder(getDownloadWorkerClass())
                .setConstraints(new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 10 * 1000, TimeUnit.MILLISECONDS)
                .setInputData(getData())
                .build();

        // REPLACE cancels any pending or running work under the same name, so each subclass has at
        // most one download queued.
        activeWorkManager.enqueueUniqueWork(getDownloadWorkerName(), ExistingWorkPolicy.REPLACE, downloadWorkRequest);

        return downloadWorkRequest;
    }

    private void logSettings(ComponentSettings settings) {
        // Output only at verbose level; null carrier entries in the list are skipped.
        if (BoxLog.isVerbose() && settings != null) {
            BoxLog.v(TAG, "Component Settings available: ");
            for (ComponentSettings.Carrier carrier : settings.carriers) {
                if (carrier != null) {
                    BoxLog.v(TAG, carrier.toString());
                }
            }
        }
    }

    /**
     * Cached SIM values are preferred; when the cached PLMN is empty, PLMN, SPN and GID are all
     * re-read from telephony, and they are saved only if the fresh PLMN is non-empty, so an absent
     * SIM is not cached.
     */
    private ChannelConfigurationMatcher getConfigurationMatcher(Context context) {
        SharedPreferencesHelper helper = new SharedPreferencesHelper(getApplicationContext());
        String channel = ChannelInfo.getChannelInfo(context);
        String plmn = helper.getSimPlmn();
        String spn = helper.getSimSpn();
        String gid = helper.getSimGid();

        if (TextUtils.isEmpty(plmn)) {
            plmn = TelephonyManagerWrapper.getSimOperatorId(context);
            spn = TelephonyManagerWrapper.getSPN(context);
            gid = TelephonyManagerWrapper.getGID(context);

            if (!TextUtils.isEmpty(plmn))
                helper.saveSimInfo(plmn, spn, gid);
        }

        BoxLog.v(TAG, "Channel: " + channel + ", PLMN: " + plmn + ", SPN: " + spn + ", GID: " + gid);

        return new ChannelConfigurationMatcher(channel, plmn, spn, gid);
    }

    private boolean isValidParserStrategy() {
        int parserOrdinal = getParserOrdinal();
        return parserOrdinal >= 0 && parserOrdinal < ComponentParsingStrategy.values().length;
    }

    private int getParserOrdinal() {
        return getInputData().getInt(UpdateIconService.EXTRA_PARSER_STRATEGY_TO_BE_USED, -1);
    }

    private ComponentParsingStrategy getParsingStrategy(int parserOrdinal) {
        return ComponentParsingStrategy.values()[parserOrdinal];
    }

    /**
     * The carrier goes through Gson as a JSON string so it fits in an Intent extra; the shortcut
     * flag from the input is forwarded unchanged.
     */
    private void callUpdateIconServiceForSuccess(ComponentSettings.Carrier carrierToBeCreated) {
        Intent intent = new Intent(getApplicationContext(), UpdateIconService.class);
        intent.putExtra(UpdateIconService.EXTRA_SHOULD_CREATE_SHORTCUTS, shouldCreateShortcuts());
        intent.setAction(successAction());
        intent.putExtra(UpdateIconService.EXTRA_CARRIER_TO_BE_CREATED, new Gson().toJson(carrierToBeCreated));
        getApplicationContext().startService(intent);
    }

    private void callUpdateIconServiceForRetry(int parserOrdinal) {
        Intent intent = new Intent(getApplicationContext(), UpdateIconService.class);
        intent.putExtra(UpdateIconService.EXTRA_SHOULD_CREATE_SHORTCUTS, shouldCreateShortcuts());
        intent.setAction(retryAction());
        intent.putExtra(UpdateIconService.EXTRA_PARSER_STRATEGY_TO_BE_USED, parserOrdinal);
        getApplicationContext().startService(intent);
    }

    protected boolean shouldCreateShortcuts() {
        // False when the input has no such extra.
        return getInputData().getBoolean(UpdateIconService.EXTRA_SHOULD_CREATE_SHORTCUTS, false);
    }

    @NonNull
    protected abstract Class<? extends ListenableWorker> getDownloadWorkerClass();

    protected abstract String getDownloadWorkerName();

    protected abstract Data getData();

    protected abstract String successAction();

    protected abstract String retryAction();
}
