package com.obtatec.adsdk.business.info;

import com.obtatec.adsdk.business.BackgroundTask;

class StopTask extends BackgroundTask {
	final DeviceInfoManager owner;
	
	StopTask(DeviceInfoManager owner) {
		this.owner = owner;
	}
	@Override
	protected void runTask() {
		if (owner.started.get()) {
			owner.locationFetcher.releaseResource();
			owner.infoProvider.releaseResource();
			owner.workerThread.quit();

			owner.mContext = null;
			owner.infoProvider = null;
			owner.locationFetcher = null;
			owner.secondCallback = null;
			owner.firstCallback = null;
		}

	}
}
