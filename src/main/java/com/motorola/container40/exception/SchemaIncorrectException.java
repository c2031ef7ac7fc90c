package com.motorola.container40.exception;

/**
 * {@code SchemaIncorrectException} exception will be thrown
 * when any problem occurs related by XML Schema not exists in system.
 */
public class SchemaIncorrectException extends Exception {

	/**
	 * Default serial version
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Leaves the message null. Use the message form to name the missing schema.
	 */
	public SchemaIncorrectException() {

	}

	public SchemaIncorrectException(String message) {
		super(message);
	}
}
