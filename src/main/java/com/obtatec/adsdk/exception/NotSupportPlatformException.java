/*
 * Checked exception with just a detail message and a fixed serialVersionUID for serialization.
 */
package com.obtatec.adsdk.exception;

public class NotSupportPlatformException extends Exception {

	public NotSupportPlatformException(String detailMessage) {
		super(detailMessage);
	}

	private static final long serialVersionUID = -8172596080063917316L;

}
