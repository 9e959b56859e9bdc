package com.ads.request;

import com.app.util.AppUtil;

/**
 * App part of the request: app id, channel id, app version and package name.
 */
class AppInfo {
    String appId;
    String channelId;
    String appVersion;
    String packageName;

    final AdRequest adRequest;

    public AppInfo(AdRequest request){
        this.adRequest = request;
        this.appId = AdRequest.appId;
        this.channelId = AdRequest.channelId;
        this.appVersion = AppUtil.getVersionName();
        this.packageName = AppUtil.getContext().getPackageName();
    }

    
    
}
