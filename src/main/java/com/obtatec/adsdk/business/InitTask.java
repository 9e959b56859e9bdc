/*
 * Runs first on AdManager's handler thread. It sets up device-related Utils state and creates
 * configTask from the cached config's version. It counts that task as attempt one, queues it
 * behind itself, then applies the cached status.
 */
package com.obtatec.adsdk.business;

import com.obtatec.adsdk.business.config.ConfigSyncTask;
import com.obtatec.adsdk.utils.Utils;

class InitTask extends BackgroundTask {

    final AdManager manager;

    InitTask(AdManager manager) {
        this.manager = manager;
    }

    @Override
    protected void runTask() {
        Utils.checkTestMode(manager.context);
        Utils.initImei(manager.context);
        Utils.initUic(manager.context);
        Utils.initLocation(manager.context);

        manager.configTask = new ConfigSyncTask(manager.context, manager.configCallback,
                manager.config.getVerNo());
        manager.retryCount.getAndIncrement();
        manager.mHandler.post(manager.configTask);
        manager.handleAdStatus(manager.config);
    }
}
