package com.motorola.brapps.mods;

import com.motorola.brapps.model.ContentVersion;
import com.motorola.brapps.model.UpdatableContent;

import java.util.List;

/**
 * ModContentVersion represents the all information related to a single version of the Box Mod Content
 * <p/>
 */
public class ModContentVersion extends ContentVersion {

    public ModContentVersion(String version, List<ModCarrier> carrierList) {
        super(version, carrierList);
    }

    /**
     * Unchecked cast. It holds only while mCarrierList is the ModCarrier list given to the
     * constructor.
     */
    @Override
    public List<ModCarrier> getCarriers(){
        return (List<ModCarrier>) mCarrierList;
    }

    /**
     * Returns null when no carrier matches the filters.
     */
    @Override
    public UpdatableContent getUpdatableContent(String... filters) {
        ModCarrierContentMatcher.ModCarrierContent carrierContent =
                new ModCarrierContentMatcher().setParams(filters).match(getCarriers());
        return carrierContent != null ? carrierContent.getMod() : null;
    }
}
