/*
 * Groups a list of carriers, a term-use record, a direct-collection flag and a link version. The
 * constructor creates an empty carrier list and default TermUse and LinkVersion objects, so the
 * getters return non-null values until a setter replaces them. addCarriers appends to whatever
 * list is held at that moment, so after setCarriers(null) it throws a NullPointerException.
 */
package com.motorola.container40.model;

import java.util.ArrayList;
import java.util.List;

public class Version 
{	
	public static final String TAG_DIRECT_COLLECTION = "directcollection";
	public static final String ATTRIBUTE_DIRECT_COLLECTION = "value";
	
	private List<Carrier> mCarriers;
	private TermUse mTermUse;
	/**
	 * This flag is false until setDirectCollection is called.
	 */
	private boolean mDirectCollection;
	private LinkVersion mLinkVersion;
	
	/* Constructor */
	public Version(){
		mCarriers = new ArrayList<Carrier>();
		mLinkVersion = new LinkVersion();
		// The new TermUse starts with version -1.
		mTermUse = new TermUse();
	}
	
	public void setTermUse(TermUse mTermUse) {
		this.mTermUse = mTermUse;
	}

	public TermUse getTermUse() {
		return mTermUse;
	}
	
	
	/**
	 * @return the mDirectCollection
	 */
	public boolean isDirectCollection() {
		return mDirectCollection;
	}

	/**
	 * @param directCollection the mDirectCollection to set
	 */
	public void setDirectCollection(boolean directCollection) {
		this.mDirectCollection = directCollection;
	}

	public List<Carrier> getCarriers() 
	{
		return mCarriers;
	}

	public void setCarriers(List<Carrier> carriers) 
	{
		this.mCarriers = carriers;
	}
	
	public void addCarriers(Carrier carrier) 
	{
		this.mCarriers.add(carrier);
	}
	
	public LinkVersion getLinkVersion() 
	{
		return mLinkVersion;
	}

	public void setLinkVersion(LinkVersion linkVersion) 
	{
		this.mLinkVersion = linkVersion;
	}
	

}
