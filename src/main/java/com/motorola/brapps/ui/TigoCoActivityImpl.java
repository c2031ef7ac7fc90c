/*
 * Ties this carrier activity to the default PanelLoader and to its fixed carrier name string, both
 * handed to BaseActivity through the two overridden hooks. Each call to getPanelLoader builds a
 * new loader.
 */
package com.motorola.brapps.ui;

import com.motorola.brapps.panelloader.PanelLoader;

/**
 * Activity for the Tigo CO carrier, using the default {@link PanelLoader}.
 */
public class TigoCoActivityImpl extends BaseActivity {
    private static final String RO_CARRIER_TIGOCO = "tigco";

    /**
     * Gets the panel loader
     *
     * @return the default panel loader
     */
    @Override
    protected PanelLoader getPanelLoader() {
        return new PanelLoader();
    }

    @Override
    protected String getCustomCarrierName() {
        return RO_CARRIER_TIGOCO;
    }
}
