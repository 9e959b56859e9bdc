/*
 * Callback contract for configuration loading, with separate ready, loaded-with-config and error
 * notifications.
 */
package com.obtatec.adsdk.listener;

import com.obtatec.adsdk.config.AdConfig;

public abstract class ConfigListener {
	public abstract void onConfigReady();
	
	public abstract void onConfigLoaded(AdConfig config);
	
	public abstract void onConfigError();
}
