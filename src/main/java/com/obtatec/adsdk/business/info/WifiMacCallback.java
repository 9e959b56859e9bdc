/*
 * Copies each Wi-Fi MAC value it is told about into its DeviceInfoManager's wifiMac field.
 */
package com.obtatec.adsdk.business.info;

class WifiMacCallback implements InfoCallback {
	final DeviceInfoManager owner;
	
	WifiMacCallback(DeviceInfoManager owner) {
		this.owner = owner;
	}
    @Override
	public void onInfoChanged(String value) {
		owner.wifiMac = value;
	}
}
