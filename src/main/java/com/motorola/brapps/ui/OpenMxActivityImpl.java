package com.motorola.brapps.ui;

import com.motorola.brapps.panelloader.PanelLoader;

/**
 * Activity implementation that extends the main Activity and have the custom aspects for the OpenMx carrier.
 */
public class OpenMxActivityImpl extends BaseActivity {

	/**
	 * Overrides {@link com.motorola.brapps.ui.BaseActivity#getPanelLoader()}
	 *
	 * @return PanelLoader object implementation for this carrier
	 */
	@Override
	protected PanelLoader getPanelLoader() {
        // Uses the default PanelLoader. A new instance is returned on every call, so nothing is
        // shared between panel loads.
        return new PanelLoader();
	}

    private static final String RO_CARRIER_OPENMX = "openmx";

    /**
     * Overrides {@link com.motorola.brapps.ui.BaseActivity#getCustomCarrierName()}
     *
     * @return Constant that represents this carrier
     */
    @Override
    protected String getCustomCarrierName() {
        // This value feeds BaseActivity's theme, content, channel-info and download lookups, so it
        // must match the name those lookups expect.
        return RO_CARRIER_OPENMX;
    }

}
