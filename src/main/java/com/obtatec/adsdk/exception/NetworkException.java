/*
 * Checked exception carrying a detail message only; the fixed serialVersionUID pins its serialized
 * form.
 */
package com.obtatec.adsdk.exception;

/**
 * 网络异常
 *
 */
public class NetworkException extends Exception {

	public NetworkException(String detailMessage) {
		super(detailMessage);
	}

	private static final long serialVersionUID = 8663660088945517947L;

}
