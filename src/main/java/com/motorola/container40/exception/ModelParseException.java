package com.motorola.container40.exception;

import com.motorola.container40.util.Log;

/**
 * {@code ModelParseException} exception will be thrown
 * when any problem occurs related by parse XML Content to Model object.
 */
public class ModelParseException extends Exception {

	/**
	 * Default serial version
	 */
	private static final long serialVersionUID = 1L;

	public ModelParseException() {

	}

	/**
	 * The message is logged as soon as the exception is built, even if it is never thrown.
	 */
	public ModelParseException(String message) {
		super(message);
		Log.d(message);
	}
}
