package com.motorola.container40.factory;

import android.content.Context;

import com.motorola.container40.exception.ContentIncorrectException;
import com.motorola.container40.exception.SchemaIncorrectException;

/**
 * Problems may be reported by throwing ContentIncorrectException or SchemaIncorrectException
 * rather than by returning false.
 */
public interface IValidateResources {
	
	/**
	 * {@code validateResources} It returns whether the resources of the
	 * content are valid
	 */
	public boolean validateResources(Context context) throws ContentIncorrectException, SchemaIncorrectException;

}
