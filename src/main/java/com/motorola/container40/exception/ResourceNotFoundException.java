/*
 * Checked exception carrying no message or cause, so callers must declare or catch it and its type
 * alone tells what failed.
 */
package com.motorola.container40.exception;

/**
 * {@code ResourceNotFoundException} exception will be thrown
 * when a resource (image, string or link) is found neither in the
 * file system nor in the application resources.
 */
public class ResourceNotFoundException extends Exception {

	/**
	 * Default serial version
	 */
	private static final long serialVersionUID = 1L;

	public ResourceNotFoundException() {

	}
}
