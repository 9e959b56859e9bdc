/*
 * Single-method callback that hands a newly collected value over as a string.
 */
package com.obtatec.adsdk.business.info;

public interface InfoCallback {
	void onInfoChanged(String value);
}
