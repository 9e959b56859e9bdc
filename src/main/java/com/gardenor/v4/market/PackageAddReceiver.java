package com.gardenor.v4.market;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Waits for the market app's install, then starts the intent the installer kept for it.
 */
class PackageAddReceiver extends BroadcastReceiver {
    final MiniMarketInstaller installer;

    PackageAddReceiver(MiniMarketInstaller installer) {
        this.installer = installer;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.shen.market".equals(intent.getData().getSchemeSpecificPart()) && installer.fallbackIntent != null) {
            context.unregisterReceiver(this);
            new PendingIntentLauncher(this, context).run();
        }
    }
}
