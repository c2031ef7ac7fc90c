/*
 * Resolves a link to a flavor, which is an activity class name, through a fixed table. It also
 * forwards notification postpone and disable requests to the data source. Every notification call
 * uses the single CarrierModInfo given at construction, so one instance serves exactly one mod.
 */
package com.motorola.brapps.mods.data;

import android.support.annotation.NonNull;

import com.motorola.brapps.mods.ModGamePadActivity;
import com.motorola.brapps.mods.domain.model.CarrierModInfo;
import com.motorola.brapps.mods.domain.model.ILog;
import com.motorola.brapps.mods.domain.repository.FlavorRepository;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FlavorRepositoryImpl implements FlavorRepository {

    private final String TAG = "FlavorRepositoryImpl";
    /**
     * This exact string is the only key in FLAVOR_MAPPING, so a link counts as having a flavor
     * only if it matches character for character.
     */
    public static final String GAME_PAD_URL = "http://moto.offerwall.com.br/gamepad";
    private static final String GAME_PAD_FLAVOR = ModGamePadActivity.class.getName();

    private static final Map<String, String> FLAVOR_MAPPING;

    static {
        // The map is built once when the class loads and wrapped as unmodifiable, so callers
        // cannot add flavors at runtime.
        Map<String, String> map = new HashMap<>();
        map.put(GAME_PAD_URL, GAME_PAD_FLAVOR);
        FLAVOR_MAPPING = Collections.unmodifiableMap(map);
    }

    private ILog mLog;
    private ModNotificationDataSource mModNotificationDataSource;
    private CarrierModInfo mCarrierModInfo;

    public FlavorRepositoryImpl(@NonNull ILog log,
                                @NonNull ModNotificationDataSource modNotificationDataSource,
                                @NonNull CarrierModInfo carrierModInfo) {
        mLog = log;
        mCarrierModInfo = carrierModInfo;
        mModNotificationDataSource = modNotificationDataSource;
    }

    @Override
    public boolean hasFlavor(@NonNull String link) {
        return FLAVOR_MAPPING.containsKey(link);
    }

    @Override
    public boolean isNotificationPostponed() {
        return mModNotificationDataSource.isNotificationPostponed(mCarrierModInfo);
    }

    @Override
    public void postponeNotification() {
        mModNotificationDataSource.postponeNotification(mCarrierModInfo);
    }

    @Override
    public void disableModFlavorNotification() {
        mModNotificationDataSource.disableModFlavorNotification(mCarrierModInfo);
    }

    @Override
    public String getFlavor(@NonNull String link) {
        // An unknown link yields null, so callers should check hasFlavor first.
        String flavor = FLAVOR_MAPPING.get(link);
        mLog.d(TAG, "flavor for " + link + ": " + flavor);
        return flavor;
    }
}
