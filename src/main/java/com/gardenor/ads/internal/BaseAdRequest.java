package com.gardenor.ads.internal;

import android.os.Bundle;

import com.gardenor.v4.api.BaseRequest;
import com.gardenor.v4.config.UrlConfig;

/**
 * An ad request to the ad service: the ad type, the publisher, the app's version, the placement,
 * where it comes from (sf) and its event type (et); unset values are left out.
 */
public abstract class BaseAdRequest extends BaseRequest {
    private int adType = -1;
    private int sourceFrom = -1;
    private int eventType = -1;
    private String publisherID;
    private String appVersion;
    private String placementID;

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public void setSourceFrom(int sourceFrom) {
        this.sourceFrom = sourceFrom;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public void setPublisherID(String publisherID) {
        this.publisherID = publisherID;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setPlacementID(String placementID) {
        this.placementID = placementID;
    }

    @Override
    public void getParams(Bundle params) {
        put(params, "adtype", adType);
        put(params, "sf", sourceFrom);
        put(params, "et", eventType);
        put(params, "pid", publisherID);
        put(params, "appv", appVersion);
        put(params, "placeid", placementID);
    }

    private static void put(Bundle params, String key, Object value) {
        if (value != null && !value.equals(-1)) {
            params.putString(key, value.toString());
        }
    }

    @Override
    public String getUrl() {
        return UrlConfig.serviceUrl;
    }
}
