/*
 * Turns intents for flavor and shortcut setup into WorkManager jobs on a worker thread. Each
 * action has a unique work name, and ExistingWorkPolicy.REPLACE means a new request supersedes the
 * pending or running one with that name. The configure actions pass a parser ordinal, the create
 * actions need a carrier JSON string, and the flavor jobs also get the create-shortcuts flag.
 * After every non-null intent, including unknown actions, shared preference content is refreshed
 * from the embedded version XML.
 */
package com.motorola.brapps.shortcut;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.work.BackoffPolicy;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.motorola.brapps.util.BoxLog;
import com.motorola.brapps.util.Utils;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

public class UpdateIconService extends IntentService {

    public static final String ACTION_CREATE_FLAVORS = "com.motorola.brapps.action.CREATE_FLAVORS";
    public static final String ACTION_CONFIGURE_FLAVORS = "com.motorola.brapps.action.CONFIGURE_FLAVORS";

    public static final String ACTION_CREATE_SHORTCUTS = "com.motorola.brapps.action.CREATE_SHORTCUTS";
    public static final String ACTION_CONFIGURE_SHORTCUTS = "com.motorola.brapps.action.CONFIGURE_SHORTCUTS";
    public static final String ACTION_NOTIFY_FIRST_SETUP = "com.motorola.brapps.action.NOTIFY_FIRST_SETUP";

    public static final String EXTRA_CARRIER_TO_BE_CREATED = "com.motorola.brapps.extra.CARRIER_TO_BE_CREATED";
    public static final String EXTRA_PARSER_STRATEGY_TO_BE_USED = "com.motorola.brapps.extra.PARSER_STRATEGY_TO_BE_USED";
    public static final String EXTRA_SHOULD_CREATE_SHORTCUTS = "com.motorola.brapps.extra.SHOULD_CREATE_SHORTCUTS";

    private static final String SERVICE_NAME = "UpdateIconService";
    private static final int DEFAULT_STRATEGY = 0;

    public UpdateIconService() {
        super(SERVICE_NAME);
        BoxLog.d(SERVICE_NAME, "UpdateIconService");
        // A process killed mid-intent gets the intent redelivered, so each action may be enqueued
        // again; REPLACE keeps one job per name.
        setIntentRedelivery(true);
    }

    @Override
    public void onCreate() {
        BoxLog.d(SERVICE_NAME, "UpdateIconService: onCreate");
        // WorkManager is initialized before any intent is handled, because enqueueUniqueWork uses
        // the no-argument getInstance.
        Utils.initializeWorkManager(this);
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        BoxLog.d(SERVICE_NAME, "UpdateIconService: onBind");
        // Returning null means clients cannot bind; the service is only started.
        return null;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        final String action = intent.getAction();

        BoxLog.d(SERVICE_NAME, "UpdateIconService: onHandleIntent: " + intent.toString());

        // Defaults to false and is forwarded only to the two flavor workers.
        final boolean shouldCreateShortcuts = intent.getBooleanExtra(EXTRA_SHOULD_CREATE_SHORTCUTS, false);

        if (ACTION_CONFIGURE_FLAVORS.equals(action)) {
            // A missing extra falls back to DEFAULT_STRATEGY, ordinal 0.
            final int parserOrdinal = intent.getIntExtra(EXTRA_PARSER_STRATEGY_TO_BE_USED, DEFAULT_STRATEGY);

            BoxLog.d(SERVICE_NAME, "ACTION_CONFIGURE_FLAVORS: parser ordinal: " + parserOrdinal);

            final Data data = new Data.Builder()
                    .putBoolean(EXTRA_SHOULD_CREATE_SHORTCUTS, shouldCreateShortcuts)
                    .putInt(EXTRA_PARSER_STRATEGY_TO_BE_USED, parserOrdinal)
                    .build();

            // The configure-flavors job waits 100 ms before its first run. Retries back off
            // exponentially from WorkManager's minimum backoff.
            OneTimeWorkRequest configFlavors = new OneTimeWorkRequest.Builder(ConfigureFlavorsWorker.class)
                    .setInitialDelay(Duration.ofMillis(100L))
                    .setBackoffCriteria(
                            BackoffPolicy.EXPONENTIAL,
                            OneTimeWorkRequest.MIN_BACKOFF_MILLIS, TimeUnit.MILLISECONDS)
                    .setInputData(data)
                    .build();

            enqueueUniqueWork("CONFIG_FLAVORS", configFlavors);

        } else if (ACTION_CONFIGURE_SHORTCUTS.equals(action)) {
            final int parserOrdinal = intent.getIntExtra(EXTRA_PARSER_STRATEGY_TO_BE_USED, DEFAULT_STRATEGY);

            BoxLog.d(SERVICE_NAME, "ACTION_CONFIGURE_SHORTCUTS: parser ordinal: " + parserOrdinal);

            final Data data = new Data.Builder()
                    .putInt(EXTRA_PARSER_STRATEGY_TO_BE_USED, parserOrdinal)
                    .build();


            // Unlike the flavor job, this one starts with no initial delay and no create-shortcuts
            // flag.
            OneTimeWorkRequest configShortcuts = new OneTimeWorkRequest.Builder(ConfigureShortcutsWorker.class)
                    .setBackoffCriteria(
                            BackoffPolicy.EXPONENTIAL,
                            OneTimeWorkRequest.MIN_BACKOFF_MILLIS, TimeUnit.MILLISECONDS)
                    .setInputData(data)
                    .build();

            enqueueUniqueWork("CONFIG_SHORTCUTS", configShortcuts);

        } else if (ACTION_CREATE_FLAVORS.equals(action)) {
            final String carrier = intent.getStringExtra(EXTRA_CARRIER_TO_BE_CREATED);

            // A null or empty carrier enqueues nothing and only logs an error.
            if (!TextUtils.isEmpty(carrier)) {
                BoxLog.d(SERVICE_NAME, "Carrier JSON: " + carrier);

                final Data data = new Data.Builder()
                        .putString(EXTRA_CARRIER_TO_BE_CREATED, carrier)
                        .putBoolean(EXTRA_SHOULD_CREATE_SHORTCUTS, shouldCreateShortcuts)
                        .build();

                OneTimeWorkRequest createFlavors = new OneTimeWorkRequest.Builder(CreateFlavorsWorker.class)
                        .setBackoffCriteria(
                                BackoffPolicy.EXPONENTIAL,
                                OneTimeWorkRequest.MIN_BACKOFF_MILLIS, TimeUnit.MILLISECONDS)
                        .setInputData(data)
                        .build();

                enqueueUniqueWork("CREATE_FLAVORS", createFlavors);
            } else {
                BoxLog.e(SERVICE_NAME, "Carrier is empty or null");
            }

        } else if (ACTION_CREATE_SHORTCUTS.equals(action)) {
            final String carrier = intent.getStringExtra(EXTRA_CARRIER_TO_BE_CREATED);

            // A missing carrier takes the else branch, which still tells ConfigurationService that
            // first configuration is done, so that flow goes on without shortcuts.
            if (!TextUtils.isEmpty(carrier)) {
                BoxLog.d(SERVICE_NAME, "Carrier JSON: " + carrier);

                final Data data = new Data.Builder()
                        .putString(EXTRA_CARRIER_TO_BE_CREATED, carrier)
                        .build();

            OneTimeWorkRequest createShortcuts = new OneTimeWorkRequest.Builder(CreateShortcutsWorker.class)
                        .setBackoffCriteria(
                                BackoffPolicy.EXPONENTIAL,
                                OneTimeWorkRequest.MIN_BACKOFF_MILLIS, TimeUnit.MILLISECONDS)
                        .setInputData(data)
                        .build();

                enqueueUniqueWork("CREATE_SHORTCUTS", createShortcuts);
            } else {
                notifyComponentsUpdated();
                BoxLog.e(SERVICE_NAME, "Carrier is empty or null");
            }
        } else if (ACTION_NOTIFY_FIRST_SETUP.equals(action)) {
            notifyComponentsUpdated();
        } else {
            BoxLog.e(SERVICE_NAME, "Invalid action for update icon!");
        }

        // Runs after every branch, including the invalid-action branch; only a null intent skips
        // it.
        Utils.updateSharedPreferenceContent(this, Utils.readEmbeddedVersionXml(this));
    }

    private void enqueueUniqueWork(String workName, OneTimeWorkRequest work) {
        BoxLog.d(SERVICE_NAME, "enqueueUniqueWork: work name = " + workName);
        // REPLACE cancels any unfinished work with the same name, so only the latest request per
        // name runs.
        WorkManager.getInstance().enqueueUniqueWork(workName, ExistingWorkPolicy.REPLACE, work);
    }

    private void notifyComponentsUpdated() {
        // Starts ConfigurationService with FIRST_CONFIGURATION_COMPLETED_ACTION, used both for the
        // first-setup action and for an empty carrier in the create-shortcuts branch.
        final Intent firstConfigurationIntent = new Intent(ConfigurationService.FIRST_CONFIGURATION_COMPLETED_ACTION);
        firstConfigurationIntent.setClass(this, ConfigurationService.class);
        startService(firstConfigurationIntent);
    }
}
