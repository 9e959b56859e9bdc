package com.obtatec.adsdk.business.info;

import com.obtatec.adsdk.business.BackgroundTask;

class StartTask extends BackgroundTask {
	final DeviceInfoManager owner;
	
	StartTask(DeviceInfoManager owner) {
		this.owner = owner;
	}
	@Override
	protected void runTask() {
		owner.infoProvider.start(owner.mContext, owner.secondCallback);
		owner.locationFetcher.readWifiMac(owner.mContext, owner.firstCallback);
	}
}
