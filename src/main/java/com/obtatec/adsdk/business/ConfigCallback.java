/*
 * Handles the outcome of a config fetch for AdManager: it counts attempts, retries, installs a
 * loaded config and schedules the handler thread to quit.
 */
package com.obtatec.adsdk.business;

import com.obtatec.adsdk.business.config.AdConfigManager;
import com.obtatec.adsdk.config.AdConfig;
import com.obtatec.adsdk.listener.ConfigListener;
import com.obtatec.adsdk.utils.AdLogger;

class ConfigCallback extends ConfigListener {

    final AdManager manager;

    ConfigCallback(AdManager manager) {
        this.manager = manager;
    }

    @Override
    public void onConfigError() {
        manager.configReady.set(false);
        AdLogger.logd(AdManager.TAG, "update onNoNewCfg");
        manager.retryCount.getAndIncrement();
        scheduleQuit();
        // Clearing context here means any later read of manager.context gets null.
        manager.context = null;
    }

    @Override
    public void onConfigLoaded(AdConfig config) {
        manager.retryCount.getAndIncrement();
        AdConfigManager.saveConfig(manager.context, config);
        AdConfig oldCfg = manager.config;
        manager.config = config;
        // Cleared once the new config is in place, so a place waiting on it sets up against it.
        manager.configReady.set(false);
        // A status change notifies only status listeners; otherwise only per-place config
        // listeners are told, never both.
        if (oldCfg.getStatus() != config.getStatus()) {
            manager.handleAdStatus(config);
            manager.notifyAdStatusChanged();
        } else {
            manager.notifyConfigChanged();
        }
        manager.context = null;
        scheduleQuit();
        AdLogger.logd(AdManager.TAG, "update ok version = " + config.getVerNo()
                + " ad status = " + config.getStatus());
    }

    @Override
    public void onConfigReady() {
        manager.retryCount.getAndIncrement();
        // InitTask makes retryCount 1, so this reposts configTask after 180 s on counts 2 and 3
        // and gives up at 4.
        if (manager.retryCount.get() > 3) {
            manager.configReady.set(false);
            AdLogger.logd(AdManager.TAG, "update config faile reached max times");
            scheduleQuit();
            manager.context = null;
        } else {
            manager.mHandler.postDelayed(manager.configTask, 180 * 1000);
        }
    }

    public void scheduleQuit() {
        // QuitThreadTask runs one second later on the same handler; work posted after it has quit
        // does not run.
        manager.mHandler.postDelayed(new QuitThreadTask(manager), 1000);
    }
}
