/*
 * Runs on the manager's worker thread and starts both collectors, cell first and then Wi-Fi MAC,
 * passing each its callback from the manager.
 */
package com.obtatec.adsdk.business.info;

import com.obtatec.adsdk.business.BackgroundTask;

class StartTask extends BackgroundTask {
	final DeviceInfoManager owner;
	
	StartTask(DeviceInfoManager owner) {
		this.owner = owner;
	}
	@Override
	protected void runTask() {
		owner.cellReporter.start(owner.mContext, owner.cellInfoCallback);
		owner.wifiMacReader.readWifiMac(owner.mContext, owner.wifiMacCallback);
	}
}
