/*
 * Holds a term-of-use version number, which stays -1 until a version is set.
 */
package com.motorola.container40.model;

public class TermUse {
	
	public static final String TAG_ATTRIBUTE_VALUE = "version";
	public static final String TAG_TERM = "term";
	
	private float mVersion = -1;

	public float getVersion() {
		return mVersion;
	}

	public void setVersion(float version) {
		this.mVersion = version;
	}

}
