/*
 * Contract for reading version data: version number, carrier name, resource URL, update server
 * link and direct-collection flag, implemented by ParseVersion.
 */
package com.motorola.container40.factory;

import com.motorola.container40.exception.ResourceNotFoundException;

public interface IParserVersion {

	public float getVersion();
	
	public String getCarrierName();
	
	public String getURLResource() throws Exception;

	public String getLinkServerUpdate() throws ResourceNotFoundException;
	
	public boolean getdirectCollection();
}
