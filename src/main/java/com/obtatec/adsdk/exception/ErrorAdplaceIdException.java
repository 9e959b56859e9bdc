/*
 * Checked exception that carries only a message, with no cause or extra fields.
 */
package com.obtatec.adsdk.exception;

public class ErrorAdplaceIdException extends Exception {
	
	private static final long serialVersionUID = 1L;

	public ErrorAdplaceIdException(String message) {
		super(message);
	}

}
