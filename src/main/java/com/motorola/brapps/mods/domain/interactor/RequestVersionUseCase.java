/*
 * Returns the version file from the version repository, but only when a non-empty list of carrier
 * mod info is supplied.
 */
package com.motorola.brapps.mods.domain.interactor;

import com.motorola.brapps.mods.domain.model.CarrierModInfo;
import com.motorola.brapps.mods.domain.model.ILog;
import com.motorola.brapps.mods.domain.repository.VersionRepository;

import java.io.File;
import java.util.List;

public class RequestVersionUseCase implements SynchronousUseCase<List<CarrierModInfo>, File> {
    private static final String TAG = "RequestVersionUseCase";
    private VersionRepository mVersionRepository;
    private ILog mLog;

    public RequestVersionUseCase(final VersionRepository versionRepository, final ILog log) {
        mVersionRepository = versionRepository;
        mLog = log;
    }

    @Override
    public File execute(final List<CarrierModInfo> carrierModInfoList) {
        // The list is only checked for presence; its entries are not passed on, so any non-empty
        // list yields the same repository call, while null or empty yields null.
        if (null == carrierModInfoList || carrierModInfoList.size() <= 0) {
            mLog.d(TAG, "Carrier mod info list is null or empty");
            return null;
        }
        return mVersionRepository.getVersion();
    }
}
