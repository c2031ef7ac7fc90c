/*
 * Holds one link string, which is null until setLink is called. The setter accepts any value.
 */
package com.motorola.container40.model;

/**
 * Link of the update server, read from the name attribute of version.xml's link element.
 */
public class LinkVersion 
{
	private String mLink;

	public String getLink() 
	{
		return mLink;
	}

	public void setLink(String link) 
	{
		this.mLink = link;
	}
}
