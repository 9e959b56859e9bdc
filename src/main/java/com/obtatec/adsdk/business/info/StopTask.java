/*
 * Runs on the worker thread 60 s after start. It releases both collectors, quits the looper and
 * drops the manager's references, while started stays true.
 */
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
			owner.wifiMacReader.releaseResource();
			owner.cellReporter.releaseResource();
			owner.workerThread.quit();

			owner.mContext = null;
			owner.cellReporter = null;
			owner.wifiMacReader = null;
			owner.cellInfoCallback = null;
			owner.wifiMacCallback = null;
		}

	}
}
