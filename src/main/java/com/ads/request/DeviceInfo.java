/*
 * Takes a snapshot of device type, OS, vendor, model, identifiers and screen size once, at
 * construction, for one AdRequest. Later changes on the device are not reflected.
 */
package com.ads.request;

import com.app.util.NetworkUtil;

/**
 * Device part of the request: device type, OS, vendor, model, identifiers and screen size.
 */
class DeviceInfo {
    int deviceType;
    String osType;
    String osVersion;
    String vendor;
    String model;
    String androidId;
    String imeiMd5;
    
    String imei;
    String mac;
    int screenWidth;
    int screenHeight;

    final AdRequest adRequest;

    public DeviceInfo(AdRequest request){
        this.adRequest = request;
        // The utility class shares this class's simple name, so it is referenced fully qualified.
        this.deviceType = com.app.util.DeviceInfo.getDeviceType();
        this.osType = "Android";
        this.osVersion = com.app.util.DeviceInfo.getOsVersion();
        this.vendor = com.app.util.DeviceInfo.getVendor();
        this.model = com.app.util.DeviceInfo.getPhoneModel();
        this.androidId = com.app.util.DeviceInfo.getAndroidId();
        
        this.imeiMd5 = NetworkUtil.getImeiMd5();
        this.imei = NetworkUtil.getImei();
        this.mac = NetworkUtil.getMacAddress();
               
        // Index 0 is taken as the width and index 1 as the height.
        int[] screenSize = com.app.util.DeviceInfo.getScreenSize();
        this.screenWidth = screenSize[0];
        this.screenHeight = screenSize[1];


    }

}
