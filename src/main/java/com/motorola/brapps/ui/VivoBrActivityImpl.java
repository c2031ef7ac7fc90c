/*
 * Ties this carrier activity to CustomCarrierPanelLoader instead of the default loader, and to its
 * fixed carrier name string. Both are handed to BaseActivity through the overridden hooks, and
 * each call builds a new loader.
 */
package com.motorola.brapps.ui;

import com.motorola.brapps.panelloader.CustomCarrierPanelLoader;
import com.motorola.brapps.panelloader.PanelLoader;

/**
 * Activity for {@link com.motorola.brapps.panelloader.CustomCarrierPanelLoader} related stuff.
 */
public class VivoBrActivityImpl extends BaseActivity {
    private static final String RO_CARRIER_VIVO = "tefbr";

    @Override
    protected PanelLoader getPanelLoader() {
        return new CustomCarrierPanelLoader();
    }

    @Override
    protected String getCustomCarrierName() {
        return RO_CARRIER_VIVO;
    }
}
