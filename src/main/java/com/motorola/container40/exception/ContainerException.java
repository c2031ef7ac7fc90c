/*
 * Checked exception carrying an optional message and no other state.
 */
package com.motorola.container40.exception;

public class ContainerException extends Exception {

	/**
	 * Default serial version
	 */
	private static final long serialVersionUID = 1L;

	public ContainerException() {

	}

	public ContainerException(String message) {
		super(message);
	}
}
