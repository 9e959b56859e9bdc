package com.ads.request;

import com.app.util.NetworkUtil;

/**
 * Network part of the request: IP address, connection type, carrier and cell id.
 */
class NetworkInfo {
    String ip;
    int connectType;
    int carrier;
    String cellularId;

    final AdRequest adRequest;

    NetworkInfo(AdRequest request) {
        this.adRequest = request;
        this.ip = NetworkUtil.getIpAddress(true);

        this.connectType = NetworkUtil.getNetworkType();
        this.carrier = com.app.util.DeviceInfo.getOperatorCode();
        this.cellularId = com.app.util.DeviceInfo.getCellId();

    }

}
