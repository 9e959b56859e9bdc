package com.obtatec.adsdk.business.info;

class SecondInfoCallback implements InfoCallback {
	final DeviceInfoManager owner;
	
	SecondInfoCallback(DeviceInfoManager owner) {
		this.owner = owner;
	}
    @Override
	public void onInfoChanged(String value) {
		owner.secondInfo = value;
	}
}
