/*
 * Checked exception with an optional message; it extends Exception directly, not
 * ContainerException.
 */
package com.motorola.container40.exception;

public class ContainerNetworkException extends Exception {

	/**
	 * Default serial version
	 */
	private static final long serialVersionUID = 1L;

	public ContainerNetworkException() {

	}

	public ContainerNetworkException(String message) {
		super(message);
	}
}
