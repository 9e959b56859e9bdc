/*
 * Base for one platform's ad. It copies the place id, app id, platform and platform name from an
 * AdRation at construction. Its notify methods forward ad events to an AdEventListener, tagged
 * with that platform. After destroy clears the listener, every notify call only logs an error
 * instead of forwarding.
 */
package com.obtatec.adsdk.business;

import com.obtatec.adsdk.config.AdRation;
import com.obtatec.adsdk.utils.AdLogger;

/**
 * 广告类基类
 */
public abstract class AdBase {

    private AdEventListener listener;
    private AdPlatformDefine platform;

	protected String adPlaceId = "";
	protected String adKey = "";
    private String platformName = "";

	/**
	 * Set by destroy and volatile so that subclasses on other threads see it; nothing in this
	 * class reads it.
	 */
	protected volatile boolean destroyed = false;
	protected String mTag = "";

	/**
	 * Values are read from the ration once, and the ration itself is not kept.
	 */
	protected AdBase(AdRation ration, AdEventListener listener, String tag) {
		adPlaceId = ration.getAdPlaceId();
		adKey = ration.getPlatAppId();
		platform = ration.getPlatform();
        platformName = ration.getPlatName();
		this.listener = listener;
		mTag = tag;
	}

    public AdPlatformDefine getPlatform() {
        return platform;
    }

	public String getPlatformName() {
		return platformName;
	}

	public void notifyAdShow() {
		if (null != listener) {
			listener.onDisplayAdInternal(platform);
		} else {
			AdLogger.loge(mTag, AdLogger.formatMethodTag("onAdShow") + "listener is null");
		}
	}

	public void notifyAdRequestOk() {
		if (null != listener) {
			listener.onReceiveAdInternal(platform);
		} else {
			AdLogger.loge(mTag, AdLogger.formatMethodTag("onAdRequestOkInternal") + "listener is null");
		}
	}

	public void notifyAdClicked() {
		if (null != listener) {
			listener.onClickInternal(platform);
		} else {
			AdLogger.loge(mTag, AdLogger.formatMethodTag("onAdClicked") + "listener is null");
		}
	}

	public void notifyAdReceived() {
		if (null != listener) {
			listener.onReceiveAdInternal(platform);
		} else {
			AdLogger.loge(mTag, AdLogger.formatMethodTag("onReceiveAd") + "listener is null");
		}
	}

	public void notifyAdClosed() {
		if (null != listener) {
			listener.onClosedAdInternal(platform);
		} else {
			AdLogger.loge(mTag, AdLogger.formatMethodTag("onClosedAd") + "listener is null");
		}
	}

	public void destroy() {
		destroyed = true;
		listener = null;
	}

	/**
	 * The error code is logged even when a listener is present, then passed with the platform to
	 * onFailedReceiveAdInternal.
	 */
	public void notifyAdRequestFailed(int error) {
		AdLogger.loge(mTag, "ad request failed , error =  " + error);
		if (null != listener) {
			listener.onFailedReceiveAdInternal(error, platform);
		} else {
			AdLogger.loge(mTag, AdLogger.formatMethodTag("onAdRequestFailed") + "listener is null");
		}
	}
}
