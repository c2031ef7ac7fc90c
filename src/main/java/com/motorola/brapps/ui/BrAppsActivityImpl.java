package com.motorola.brapps.ui;

import com.motorola.brapps.contentmanager.DeviceInfo;
import com.motorola.brapps.panelloader.PanelLoader;

/**
 * Activity implementation that extends the main Activity and represents the version for the retail_br apk.
 */
public class BrAppsActivityImpl extends BaseActivity {

	@Override
	protected PanelLoader getPanelLoader() {
        return new PanelLoader();
	}

    private static final String CARRIER_RETAIL_BR = "retbr";

    @Override
    protected String getCustomCarrierName() {
        // For a custom carrier the retail name is fixed. Otherwise the device carrier name is
        // used, so content follows the device.
        if( isCustomCarrier() ) {
            return CARRIER_RETAIL_BR;
        }
        return DeviceInfo.getDeviceCarrierName(getApplicationContext());
    }
}
