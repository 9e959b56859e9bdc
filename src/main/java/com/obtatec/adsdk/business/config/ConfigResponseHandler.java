/*
 * Routes the HTTP result of a config sync to the task's ConfigListener. A 901 status header leads
 * to parsing and onConfigLoaded, any other code leads to onConfigError, and read, parse or network
 * failures lead to onConfigReady.
 */
package com.obtatec.adsdk.business.config;

import com.obtatec.adsdk.config.AdConfig;
import com.obtatec.adsdk.listener.ResponseListener;
import com.obtatec.adsdk.utils.AdLogger;
import com.obtatec.adsdk.utils.HttpHelper;

import org.apache.http.HttpResponse;

class ConfigResponseHandler extends ResponseListener {
	final ConfigSyncTask task;

	ConfigResponseHandler(ConfigSyncTask task) {
		this.task = task;
	}

	// 901 marks a response that carries config data
	private boolean isResponseOk(HttpResponse response) {
		String code = HttpHelper.getStatusHeader(response);
		return Integer.parseInt(code) == 901;
	}

	private void parseResponse(HttpResponse response) {
		try {
			// The body is decoded as UTF-8 before parsing; any exception in this block, including
			// JSON errors, ends in onConfigReady instead of onConfigLoaded.
			byte[] cfgBytes = HttpHelper.readBytes(HttpHelper.getResponseStream(response));
			String cfgData = new String(cfgBytes, "UTF-8");

			AdConfig newConfig = AdConfigManager.parseServerConfig(cfgData);
			task.listener.onConfigLoaded(newConfig);
		} catch (Exception e) {
			AdLogger.loge(ConfigSyncTask.TAG, "parseCfgData", e);
			task.listener.onConfigReady();
		}
	}

	@Override
	public void onResponse(HttpResponse response) {
		if (!isResponseOk(response)) {
			task.listener.onConfigError();
		} else {
			parseResponse(response);
		}
	}

	@Override
	public void onException(Exception e) {
		AdLogger.loge(ConfigSyncTask.TAG, "update config", e);
		task.listener.onConfigReady();
	}
}
