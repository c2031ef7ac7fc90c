/*
 * Binds this carrier activity to the default PanelLoader and to a fixed carrier name string, both
 * handed to BaseActivity through the overridden hooks.
 */
package com.motorola.brapps.ui;

import com.motorola.brapps.panelloader.PanelLoader;

/**
 * Activity for the Telcel MX carrier, using the default {@link PanelLoader}.
 */
public class TelcelMxActivityImpl extends BaseActivity {
    private static final String RO_CARRIER_AMXMX = "amxmx";

    @Override
    protected PanelLoader getPanelLoader() {
        return new PanelLoader();
    }

    @Override
    protected String getCustomCarrierName() {
        return RO_CARRIER_AMXMX;
    }
}
