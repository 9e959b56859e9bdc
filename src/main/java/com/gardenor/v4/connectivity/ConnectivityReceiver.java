package com.gardenor.v4.connectivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.os.Handler;

import com.gardenor.engine.NetworkConstants;
import com.gardenor.util.PBLog;

public class ConnectivityReceiver extends BroadcastReceiver {
    ConnectivityManager mgr;
    Handler handler;
    int networkType = NetworkConstants.NETWORK_TYPE_UNKNOWN;
    int connectionState = NetworkConstants.STATUS_DISCONNECTED;

    public ConnectivityReceiver(Context context, Handler handler) {
        super();
        this.handler = handler;
        mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            boolean noConnection = intent.getBooleanExtra(
                    ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
            PBLog.d("AdSDK-ConnReceiver", "noConnection:" + noConnection);
            if (noConnection) {
                // just notify no connection with the previous network type
                handler.obtainMessage(0, networkType, NetworkConstants.STATUS_DISCONNECTED).sendToTarget();
                handler.sendEmptyMessage(2); // release wifi lock
            } else {
                NetworkInfo networkInfo = mgr.getActiveNetworkInfo();
                if (networkInfo == null) {
                    PBLog.d("AdSDK-ConnReceiver", "networkInfo is null");
                    return;
                }
                int type = networkInfo.getType();
                PBLog.d("AdSDK-ConnReceiver", "Network type:" + type);

                if (type == ConnectivityManager.TYPE_MOBILE
                        || type == ConnectivityManager.TYPE_WIFI) {
                    switch (type) {
                        case ConnectivityManager.TYPE_MOBILE:
                            networkType = NetworkConstants.NETWORK_TYPE_MOBILE;
                            break;
                        case ConnectivityManager.TYPE_WIFI:
                            networkType = NetworkConstants.NETWORK_TYPE_WIFI;
                            break;
                        default:
                            break;
                    }

                    State status = networkInfo.getState();
                    PBLog.d("AdSDK-ConnReceiver", "networkState:" + status);
                    if (status == State.CONNECTED || status == State.DISCONNECTED) {
                        switch (status) {
                            case CONNECTED:
                                connectionState = NetworkConstants.STATUS_CONNECTED;
                                break;
                            case DISCONNECTED:
                                connectionState = NetworkConstants.STATUS_DISCONNECTED;
                                break;
                            default:
                                break;
                        }
                        handler.obtainMessage(0, networkType, connectionState).sendToTarget();
                        // only on wifi do we try to use the wifi lock
                        if (networkType == NetworkConstants.NETWORK_TYPE_WIFI) {
                            if (connectionState == NetworkConstants.STATUS_CONNECTED) {
                                handler.sendEmptyMessage(1); // acquire wifi lock
                            } else {
                                handler.sendEmptyMessage(2); // release wifi lock
                            }
                        }
                    }
                }

            }
        }
    }
}
