package com.motorola.container40.exception;

/**
 * {@code ContentIncorrectException} exception will be thrown
 * when any problem occurs related by some content not exists in system.
 */
public class ContentIncorrectException extends Exception {

	/**
	 * Default serial version
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Leaves the message null. Use the message form to say which content is absent.
	 */
	public ContentIncorrectException() {

	}

	public ContentIncorrectException(String message) {
		super(message);
	}
}
