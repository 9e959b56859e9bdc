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

    final AdRequest2 adRequest;

    public AppInfo(AdRequest2 request){
        this.adRequest = request;
        this.appId = AdRequest2.appId;
        this.channelId = AdRequest2.channelId;
        this.appVersion = AppUtil.getVersionName();
        this.packageName = AppUtil.getContext().getPackageName();
    }

    
    
}
