package com.gardenor.v4.connectivity;

import android.os.Handler;
import android.os.Message;

import com.gardenor.util.PBLog;

class ConnectivityHandler extends Handler {
    final ConnectivityMonitor monitor;

    ConnectivityHandler(ConnectivityMonitor monitor) {
        super();
        this.monitor = monitor;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                PBLog.d("AdSDK-ConnectivityMgr", "networkType:" + msg.arg1 + ", status:"
                        + msg.arg2);
                monitor.dispatchConnectivityStatus(msg.arg1, msg.arg2);
                break;
            case 1:
                if (monitor.active) {
                    monitor.acquireWifiLock();
                }
                break;
            case 2:
                monitor.releaseWifiLock();
                break;
            default:
                break;
        }
    }
}
