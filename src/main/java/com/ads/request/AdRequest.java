/*
 * Collects the request's parts when it is constructed and serializes them into one JSON object.
 * build creates the request and calls toJson, which writes api_version and then the app, device,
 * adslot, network and gps objects. Each part is created with this request, so its constructor can
 * read provider but not the parts built after it. appId and channelId are static and shared by
 * every request.
 */
package com.ads.request;

import com.ad.view.BaseAdView;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 * Builds the JSON body of an ad request from app, device, ad slot, network and GPS info.
 */
public class AdRequest {
    /**
     * Sent as api_version, the first key of every body.
     */
    private String apiVersion = "1.0.0";
    private GpsInfo gpsInfo;
    private DeviceInfo deviceInfo;
    private AdSlotInfo adSlotInfo;
    private AppInfo appInfo;
    private NetworkInfo networkInfo;
    /**
     * Package-visible so that the info classes, which each receive this request, can read the ad
     * view.
     */
    BaseAdView provider;

    public static String appId;
    public static String channelId;

    public AdRequest(BaseAdView adProvider){
        // provider is set before any part is built, because each part is handed this half-built
        // request.
        this.provider = adProvider;
        this.appInfo = new AppInfo(this);
        this.deviceInfo = new DeviceInfo(this);
        this.adSlotInfo = new AdSlotInfo(this);
        this.gpsInfo = new GpsInfo(this);
        this.networkInfo = new NetworkInfo(this);
    }

    private static String toJson(AdRequest req) {
        JSONStringer js = new JSONStringer();
        try {
            js.object().key("api_version").value(req.apiVersion);
            // A null part is left out; the constructor sets all five, so build always writes every
            // section.
            if (req.appInfo != null) {
                js.key("app").object()
                .key("app_id").value(req.appInfo.appId)
                .key("channel_id").value(req.appInfo.channelId)
                .key("app_version").value(req.appInfo.appVersion)
                .key("package_name").value(req.appInfo.packageName)
                .endObject();
            }
            if (req.deviceInfo != null) {
                js.key("device").object()
                .key("device_type").value(req.deviceInfo.deviceType)
                .key("os_type").value(req.deviceInfo.osType)
                .key("os_version").value(req.deviceInfo.osVersion)
                .key("vendor").value(req.deviceInfo.vendor)
                .key("model").value(req.deviceInfo.model)
                .key("android_id").value(req.deviceInfo.androidId)
                .key("imei_md5").value(req.deviceInfo.imeiMd5)
                .key("imei").value(req.deviceInfo.imei)
                .key("mac").value(req.deviceInfo.mac)
                .key("w").value(req.deviceInfo.screenWidth)
                .key("h").value(req.deviceInfo.screenHeight)
                .endObject();
            }
            if (req.adSlotInfo != null) {
                js.key("adslot").object()
                .key("adslot_id").value(req.adSlotInfo.adSlotId)
                .key("adslot_w").value(req.adSlotInfo.width)
                .key("adslot_h").value(req.adSlotInfo.height)
                .endObject();
            }
            if (req.networkInfo != null) {
                js.key("network").object()
                .key("ip").value(req.networkInfo.ip)
                .key("connect_type").value(req.networkInfo.connectType)
                .key("carrier").value(req.networkInfo.carrier)
                .key("cellular_id").value(req.networkInfo.cellularId)
                .endObject();
            }
            if (req.gpsInfo != null) {
                js.key("gps").object()
                .key("coordinate_type").value(req.gpsInfo.coordinateType)
                .key("lon").value(req.gpsInfo.lon)
                .key("lat").value(req.gpsInfo.lat)
                .key("timestamp").value(req.gpsInfo.timestamp).endObject();
            }
            js.endObject();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return js.toString();
    }

    public static String build(BaseAdView adProvider) {
        return toJson(new AdRequest(adProvider));
    }
    
}
