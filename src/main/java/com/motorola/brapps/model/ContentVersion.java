/*
 * Abstract root for a content description that keeps a link and a carrier list. Subclasses give
 * the list its type and choose UpdatableContent from their arguments.
 */
package com.motorola.brapps.model;

import java.util.List;

public abstract class ContentVersion {

	private String mLink;
    protected List<? extends Carrier> mCarrierList;

    public ContentVersion(String link, List<? extends Carrier> carrierList) {
        mLink = link;
        mCarrierList = carrierList;
    }

    public String getLink() {
        return mLink;
    }

    public abstract List<? extends Carrier> getCarriers();

    public abstract UpdatableContent getUpdatableContent(String ...args);


}
