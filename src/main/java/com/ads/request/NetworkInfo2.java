package com.ads.request;

import com.app.util.NetworkUtil;

/**
 * Network part of the request: IP address, connection type, carrier and cell id.
 */
class NetworkInfo2 {
    String ip;
    int connectType;
    int carrier;
    String cellularId;

    final AdRequest2 adRequest;

    NetworkInfo2(AdRequest2 request) {
        this.adRequest = request;
        this.ip = NetworkUtil.getIpAddress(true);

        this.connectType = NetworkUtil.getNetworkType();
        this.carrier = com.app.util.DeviceInfo.getOperatorCode();
        this.cellularId = com.app.util.DeviceInfo.getCellId();

    }

}
