/*
 * Checked exception holding only a message; it adds no other behaviour.
 */
package com.obtatec.adsdk.exception;

public class NotSupportAdType extends Exception {

	private static final long serialVersionUID = 1L;
	
	public NotSupportAdType(String message) {
		super(message);
	}

}
