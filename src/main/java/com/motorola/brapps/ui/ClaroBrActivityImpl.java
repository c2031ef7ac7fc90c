package com.motorola.brapps.ui;

import com.motorola.brapps.panelloader.CustomCarrierPanelLoader;
import com.motorola.brapps.panelloader.PanelLoader;

/**
 * Activity implementation that extends the main Activity and have the custom aspects for the Claro BR carrier.
 */
public class ClaroBrActivityImpl extends BaseActivity {

    @Override
    protected PanelLoader getPanelLoader() {
        // Unlike the other carriers, this one loads panels through CustomCarrierPanelLoader, with
        // a new instance per load.
        return new CustomCarrierPanelLoader();
    }

    private static final String RO_CARRIER_CLAROBR = "amxbr";

    /**
     * Overrides {@link com.motorola.brapps.ui.BaseActivity#getCustomCarrierName()}
     *
     * @return Constant that represents this carrier
     */
    @Override
    protected String getCustomCarrierName() {
        // This value feeds BaseActivity's theme, content, channel-info and download lookups, so it
        // must match the name they expect.
        return RO_CARRIER_CLAROBR;
    }
}
