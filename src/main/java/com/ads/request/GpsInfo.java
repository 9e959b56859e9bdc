package com.ads.request;

/**
 * GPS part of the request; longitude and latitude are sent as -1.
 */
class GpsInfo {
    int coordinateType;
    double lon;
    double lat;
    long timestamp;
    
    
    final AdRequest adRequest;
    
    GpsInfo(AdRequest request){
        this.adRequest = request;
        this.coordinateType = 1;
        this.lon = -1;
        this.lat = -1;
        this.timestamp = System.currentTimeMillis();
    }
}
