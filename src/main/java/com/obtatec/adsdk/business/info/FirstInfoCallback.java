package com.obtatec.adsdk.business.info;

class FirstInfoCallback implements InfoCallback {
	final DeviceInfoManager owner;
	
	FirstInfoCallback(DeviceInfoManager owner) {
		this.owner = owner;
	}
    @Override
	public void onInfoChanged(String value) {
		owner.firstInfo = value;
	}
}
