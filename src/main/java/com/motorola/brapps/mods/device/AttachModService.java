/*
 * Background handler for Mod attach intents: it reads the carrier channel and subscription data,
 * then asks ModEventController to register the attachment and request a version file, which
 * UpdateModVersion then processes. IntentService runs onHandleIntent on one worker thread, one
 * intent at a time, and onCreate builds every collaborator before any intent is handled. The
 * subscription wrapper shares the same log and telephony wrapper instances, and the
 * attachment-status repository is backed by ModSharedPreferencesHelper.
 */
package com.motorola.brapps.mods.device;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.motorola.brapps.mods.ModConstants;
import com.motorola.brapps.mods.ModSharedPreferencesHelper;
import com.motorola.brapps.mods.UpdateModVersion;
import com.motorola.brapps.mods.data.AttachmentStatusRepositoryImpl;
import com.motorola.brapps.mods.data.VersionRepositoryImpl;
import com.motorola.brapps.mods.device.controller.ModEventController;
import com.motorola.brapps.mods.device.controller.contract.IChannelInfo;
import com.motorola.brapps.mods.device.controller.contract.ISubscriptionManager;
import com.motorola.brapps.mods.device.controller.contract.ITelephonyManager;
import com.motorola.brapps.mods.device.wrapper.ChannelInfoWrapper;
import com.motorola.brapps.mods.device.wrapper.LogWrapper;
import com.motorola.brapps.mods.device.wrapper.SubscriptionManagerWrapper;
import com.motorola.brapps.mods.device.wrapper.TelephonyManagerWrapper;
import com.motorola.brapps.mods.domain.model.CarrierModInfo;
import com.motorola.brapps.mods.domain.model.ILog;
import com.motorola.brapps.mods.domain.repository.AttachmentStatusRepository;
import com.motorola.brapps.mods.domain.repository.VersionRepository;

import java.io.File;
import java.util.ArrayList;

public class AttachModService extends IntentService {

    private static final String TAG = "AttachModService";

    private AttachmentStatusRepository mAttachmentStatusRepository;
    private IChannelInfo mChannelInfo;
    private ILog mLog;
    private ISubscriptionManager mSubscriptionManager;
    private ITelephonyManager mTelephonyManager;
    private VersionRepository mVersionRepository;

    public AttachModService() {
        super(TAG);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mLog = new LogWrapper();
        mChannelInfo = new ChannelInfoWrapper(this);
        mTelephonyManager = new TelephonyManagerWrapper(this);
        mSubscriptionManager = new SubscriptionManagerWrapper(this, mLog,
            mTelephonyManager);
        mVersionRepository = new VersionRepositoryImpl(this, mLog);

        ModSharedPreferencesHelper sharedPreferencesHelper = new ModSharedPreferencesHelper(this);
        mAttachmentStatusRepository = new AttachmentStatusRepositoryImpl(mLog,
            sharedPreferencesHelper);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // The parameter is nullable, so a null intent is guarded against here and only logged.
        if (intent == null) {
            mLog.d(TAG, "Intent is null");
            return;
        }

        // Only the attach action is handled; AttachModReceiver sets this same action on the intent
        // it starts, and any other action is logged and dropped.
        if (ModConstants.MOD_ATTACH_ACTION.equals(intent.getAction())) {
            mLog.d(TAG, "Mod Attach Action");
            onAttachMod(intent);
        } else {
            mLog.d(TAG, "Action is not valid.");
        }
    }

    private void onAttachMod(Intent intent) {
        // Missing extras fall back to INVALID_ID, which happens only when the service is started
        // other than through AttachModReceiver, since that receiver forwards only broadcasts
        // carrying both ids.
        int vendorId = intent.getIntExtra(ModConstants.EXTRA_VENDOR_ID, ModConstants.INVALID_ID);
        int productId = intent.getIntExtra(ModConstants.EXTRA_PRODUCT_ID, ModConstants.INVALID_ID);
        String carrierChannel = mChannelInfo.getChannelInfo();

        ArrayList<CarrierModInfo> carrierModInfo = mSubscriptionManager
            .getCarrierModInfo(carrierChannel, productId, vendorId);

        // Inside the controller, registration runs before the version request, and a null result
        // means no version file was obtained.
        File file
            = new ModEventController(mLog)
            .onAttachMod(carrierModInfo, mVersionRepository, mAttachmentStatusRepository,
                productId, vendorId);

        // The same carrierModInfo list used for the request is passed to UpdateModVersion along
        // with the downloaded file.
        if (file != null) {
            new UpdateModVersion(this, carrierModInfo)
                .onDownloadResult(file);
        } else {
            mLog.d(TAG, "Version file wasn't downloaded.");
        }
    }
}
