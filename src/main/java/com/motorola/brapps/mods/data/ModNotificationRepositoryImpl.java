/*
 * Answers notification questions for one mod by combining three sources. Mod gives the name, ids
 * and the show flag. The data source gives the disabled state. ModResources gives the content and
 * action. The resources are built once in the constructor from the mod name and preload flag, so
 * every later call sees that same snapshot.
 */
package com.motorola.brapps.mods.data;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.motorola.brapps.R;
import com.motorola.brapps.model.Action;
import com.motorola.brapps.model.InvalidAction;
import com.motorola.brapps.mods.Mod;
import com.motorola.brapps.mods.ModResources;
import com.motorola.brapps.mods.ModResourcesFactory;
import com.motorola.brapps.mods.ModUriContentAction;
import com.motorola.brapps.mods.domain.model.CarrierModInfo;
import com.motorola.brapps.mods.domain.model.ModNotificationInfo;
import com.motorola.brapps.mods.domain.repository.ModNotificationRepository;

public class ModNotificationRepositoryImpl implements ModNotificationRepository {

    private static final String NOTIFICATION_CHANNEL_ID = "appbox_mods_channel";

    private ModNotificationDataSource mModDataSourceLocal;
    private CarrierModInfo mCarrierModInfo;
    private String mChannelName;
    private Mod mMod;
    private ModResources mModResources;
    private boolean mIsModContentPreloaded;

    public ModNotificationRepositoryImpl(
            @NonNull Context context, @NonNull CarrierModInfo carrierModInfo, @NonNull Mod mod,
            @NonNull ModNotificationDataSource modDataSourceLocal, boolean isModContentPreloaded) {

        // The channel name is the localized title string, read once here.
        mChannelName = context.getString(R.string.mod_intro_activity_title);
        mModDataSourceLocal = modDataSourceLocal;
        mCarrierModInfo = carrierModInfo;
        mMod = mod;
        mIsModContentPreloaded = isModContentPreloaded;
        // This must run after mMod is assigned, because the mod name is read from it.
        mModResources = loadModResources(context, mMod.getName(), mIsModContentPreloaded);
    }

    @Override
    public boolean isModNotificationDisabled() {
        return mModDataSourceLocal.isModNotificationDisabled(mCarrierModInfo);
    }

    @Override
    public boolean shouldShowNotification() {
        return mMod.shouldShowNotification();
    }

    @Override
    public boolean isModValid() {
        // A mod counts as valid only when its name is non-empty. Null and "" both fail.
        return !TextUtils.isEmpty(mMod.getName());
    }

    @Override
    public boolean isContentValid() {
        return mModResources.isContentValid();
    }

    @Override
    public String getModName() {
        return mMod.getName();
    }

    @Override
    public boolean isPreloaded() {

        return mIsModContentPreloaded;
    }

    @Override
    public ModNotificationInfo getModNotificationInfo() {

        // The notification id is the carrier info's hashCode, so equal-hashing infos share one
        // notification id.
        return new ModNotificationInfo(mCarrierModInfo, mCarrierModInfo.hashCode(),
                NOTIFICATION_CHANNEL_ID, mChannelName, mModResources);
    }

    @Override
    public boolean isNotificationActionValid() {
        // The action is valid unless it is an InvalidAction instance.
        return !isActionInvalid(mModResources.getAction());
    }

    @Override
    public boolean isNotificatonActionModUri() {

        return mModResources.getAction() instanceof ModUriContentAction;
    }

    @Override
    public String getActionData() {

        Action action = mModResources.getAction();

        // Returns null when the resources have no action. Otherwise it returns the action's
        // default command.
        return action != null ? action.getCommandDefault() : null;
    }

    @Override
    public int getModPid() {
        return mMod.getPid();
    }

    @Override
    public int getModVid() {
        return mMod.getVid();
    }

    private ModResources loadModResources(@NonNull Context context, String modName, boolean isPreloaded) {
        return new ModResourcesFactory(context).create(modName, isPreloaded);
    }

    private boolean isActionInvalid(@NonNull Action action) {
        return action instanceof InvalidAction;
    }
}
