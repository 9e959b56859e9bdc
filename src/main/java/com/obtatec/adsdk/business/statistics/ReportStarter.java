/*
 * Background task that gathers report metadata once and writes it into ReportManager's shared
 * fields. These are the app version name, the encrypted identifier as hex, the device model as
 * hex, and the config version number from AdManager. ReportManager posts it on its handler thread
 * during start().
 */
package com.obtatec.adsdk.business.statistics;

import com.obtatec.adsdk.business.AdManager;
import com.obtatec.adsdk.business.BackgroundTask;
import com.obtatec.adsdk.utils.DeviceProperties;
import com.obtatec.adsdk.utils.PackageInfoUtils;
import com.obtatec.adsdk.utils.Rc4Cipher;
import com.obtatec.adsdk.utils.Utils;

class ReportStarter extends BackgroundTask {

	final ReportManager manager;

	ReportStarter(ReportManager manager) {
		this.manager = manager;
	}

	@Override
	protected void runTask() {
		manager.appVersion = PackageInfoUtils
				.getAppVersionName(manager.mContext);
		manager.imei = Rc4Cipher.encryptToHex(Utils.getUic());
		manager.model = Utils.toHexString(DeviceProperties.MODEL);
		manager.verNo = AdManager.getInstance(manager.mContext, null)
				.getConfig().getVerNo();
	}

}
