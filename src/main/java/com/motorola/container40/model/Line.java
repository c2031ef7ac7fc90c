/*
 * Holds one serializable layout row: a list of Content items, a layout id and three display flags.
 * A row built without calling any setter is shown in both HD and low resolution, needs no NFC, has
 * layout id 0 and a null item list. The string constants hold the tag and attribute names that go
 * with these fields.
 */
package com.motorola.container40.model;

import java.io.Serializable;
import java.util.List;

public final class Line implements Serializable {
	
	public static final String XML_TAG_LINE = "line";
	public static final String XML_ATTB_SHOW_IN_HD = "showInHD";
	public static final String XML_ATTB_SHOW_IN_LOW_RESOLUTION = "showInLowResolution";
	
	public static final String XML_ATTB_NFC_REQUIRED = "nfcRequired";

	public static final String XML_TAG_LINE_ITEM = "lineItem";
	public static final String XML_TAG_MODEL1 = "model1";
	public static final String XML_TAG_MODEL2 = "model2";
	public static final String XML_TAG_MODEL3 = "model3";
	public static final String XML_TAG_MODEL4 = "model4";
	public static final String XML_TAG_MODEL5 = "model5";
	public static final String XML_TAG_MODEL6 = "model6";
	
	/**
	 * Changing this value makes Line objects serialized under the old value fail to deserialize
	 * with an InvalidClassException.
	 */
	private static final long serialVersionUID = 2L;
	private boolean mIsShowInHD = true;
	private boolean mIsShowInLowResolution = true;
	
	private boolean mIsNFCRequired = false;
	
	/**
	 * Stays null until setItems is called, and getItems returns this same list object rather than
	 * a copy.
	 */
	private List<Content> mItems;
	private int mLayoutID;

	public Line() {
		super();
	}

	public boolean isShowInHD() {
		return mIsShowInHD;
	}

	public void setShowInHD(boolean isShowInHD) {
		this.mIsShowInHD = isShowInHD;
	}

	public boolean isShowInLowResolution() {
		return mIsShowInLowResolution;
	}

	public void setShowInLowResolution(boolean isShowInLowResolution) {
		this.mIsShowInLowResolution = isShowInLowResolution;
	}

	public void setLayoutID(int layoutID) {
		this.mLayoutID = layoutID;
	}

	public int getLayoutID() {
		return mLayoutID;
	}

	public List<Content> getItems() {
		return mItems;
	}

	public void setItems(List<Content> items) {
		this.mItems = items;
	}

	public boolean isNFCRequired() {
		return mIsNFCRequired;
	}

	public void setNFCRequired(boolean isNFCRequired) {
		this.mIsNFCRequired = isNFCRequired;
	}
}
