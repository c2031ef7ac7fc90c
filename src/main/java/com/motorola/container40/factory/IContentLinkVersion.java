/*
 * Supplies a link string; implementations may throw ResourceNotFoundException instead.
 */
package com.motorola.container40.factory;

import com.motorola.container40.exception.ResourceNotFoundException;

public interface IContentLinkVersion {
	public String getLinkVersion() throws ResourceNotFoundException;
}
