/*
 * Takes forwarded SIM details on a worker thread and decides whether the main SIM's PLMN, SPN and
 * GID1 differ from those stored. When they differ and no usable channel info or stored PLMN
 * exists, it saves them, enables BootReceiver and asks ConfigurationService to apply SIM settings.
 * Once valid channel info and a stored PLMN both exist, it disables SimStateChangedReceiver so
 * later SIM events stop arriving. The helper field is created per intent and must be set before
 * updateSettings runs.
 */
package com.motorola.brapps.shortcut;

import android.app.IntentService;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.motorola.brapps.util.BoxLog;
import com.motorola.brapps.util.ChannelInfo;
import com.motorola.brapps.util.SharedPreferencesHelper;
import com.motorola.brapps.util.TelephonyManagerWrapper;

public class SimChangedService extends IntentService {
    private static final String TAG = "SimChangedService";

    /**
     * Built in onHandleIntent just before updateSettings; updatePreferences checks it for null.
     */
    SharedPreferencesHelper mSharedPreferencesHelper;

    static final String SUBID_KEY = "subid_key";
    static final String SLOT_KEY = "slot_key";
    static final String PLMN_KEY = "plmn_key";
    static final String SPN_KEY = "spn_key";
    static final String GID_KEY = "gid_key";

    public SimChangedService() {
        super(TAG);
        // If the process dies mid-intent, the system restarts the service and redelivers the
        // intent.
        setIntentRedelivery(true);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        BoxLog.d(TAG, "onHandleIntent");
        final String action = (intent != null) ? intent.getAction() : null;
        BoxLog.d(TAG, "Intent action: " + action);

        // SimStateChangedReceiver forwards its own broadcast action, so only broadcasts with this
        // action lead to any work here.
        if ("android.telephony.action.SIM_APPLICATION_STATE_CHANGED".equals(action)) {
            mSharedPreferencesHelper = new SharedPreferencesHelper(this);
            updateSettings(intent);
        }
    }

    private void updateSettings(final Intent intent) {
        // Missing extras give Integer.MAX_VALUE and -1; the subscription id is only logged, while
        // the slot goes to isMainSimCard.
        int subscriptionId = intent.getIntExtra(SUBID_KEY, Integer.MAX_VALUE);
        int simSlot = intent.getIntExtra(SLOT_KEY, -1);
        String simPlmn = intent.getStringExtra(PLMN_KEY);
        String simSpn = intent.getStringExtra(SPN_KEY);
        String simGid = intent.getStringExtra(GID_KEY);

        BoxLog.d(TAG, "Requesting to update to SIM [" + subscriptionId + "] (" + simPlmn +  "," + simSpn + "," + simGid + ") on Slot: " + simSlot);
        // An empty PLMN, or a SIM that isMainSimCard rejects, ends handling without touching
        // preferences.
        if (!TextUtils.isEmpty(simPlmn) && TelephonyManagerWrapper.isMainSimCard(this, simSlot)) {
            final String storedPlmn = mSharedPreferencesHelper.getSimPlmn();
            final String storedSpn = mSharedPreferencesHelper.getSimSpn();
            final String storedGid = mSharedPreferencesHelper.getSimGid();

            // All three stored values must be non-null and equal ignoring case to count as
            // unchanged. For example, a stored PLMN with a null stored GID falls through and is
            // treated as a change.
            if (storedPlmn != null && storedPlmn.equalsIgnoreCase(simPlmn) && storedSpn != null
                    && storedSpn.equalsIgnoreCase(simSpn) && storedGid != null && storedGid.equalsIgnoreCase(simGid)) {
                BoxLog.d(TAG, "Has SIM changed? No! Returning - nothing to do here!!!");
                return;
            }
            updatePreferences(simPlmn, simSpn, simGid);
        } else {
            BoxLog.d(TAG, "Invalid Operator ID, or it's a SIM on Slot 2 and has a SIM on Slot 1");
        }
    }

    private void updatePreferences(final String plmn, final String spn, final String gid) {
        if (mSharedPreferencesHelper == null) {
            BoxLog.d(TAG, "SharedPreferencesHelper is invalid!");
            return;
        }

        // A changed SIM is saved only if channel info is invalid or no PLMN is stored yet. With
        // valid channel info and a stored PLMN, new values are not written.
        final boolean needsSimInfo = !ChannelInfo.hasValidChannelInfo(this)
                || TextUtils.isEmpty(mSharedPreferencesHelper.getSimPlmn());

        if (needsSimInfo) {
            BoxLog.d(TAG, "Saving SIM PLMN: " + plmn + ", SPN: " + spn + ", GID1: " + gid);
            mSharedPreferencesHelper.saveSimInfo(plmn, spn, gid);

            // Enables the BootReceiver once the SIM info has been saved
            getPackageManager().setComponentEnabledSetting(
                    new ComponentName(this, BootReceiver.class),
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP
            );

            startConfigurationService();
        }

        // Checked again after a possible save, so the first successful save with valid channel
        // info also disables the receiver.
        if(ChannelInfo.hasValidChannelInfo(this) && !TextUtils.isEmpty(mSharedPreferencesHelper.getSimPlmn())) {
            disableSimReceiver();
        }
    }

    private void startConfigurationService() {
        final Intent configIntent = new Intent(this, ConfigurationService.class);
        configIntent.setAction(ConfigurationService.SIM_SETTINGS_UPDATED_ACTION);
        configIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startService(configIntent);
    }

    private void disableSimReceiver() {
        final ComponentName simStateChangedReceiver = new ComponentName(this, SimStateChangedReceiver.class);
        getPackageManager().setComponentEnabledSetting(
                simStateChangedReceiver,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }
}
