package com.gardenor.v4.connectivity;

import android.Manifest;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Handler;

import com.gardenor.engine.EngineStateListener;
import com.gardenor.engine.NetworkConstants;
import com.gardenor.util.PBLog;

import java.util.ArrayList;
import java.util.Iterator;

public class ConnectivityMonitor implements EngineStateListener {
    boolean active;
    private static ConnectivityMonitor instance;
    private boolean listening;
    private Context context;
    private ArrayList<ConnectivityListener> listeners = new ArrayList<ConnectivityListener>();

    private Handler handler;
    private int networkType = NetworkConstants.NETWORK_TYPE_UNKNOWN;
    private int networkStatus = NetworkConstants.STATUS_DISCONNECTED;
    private int previousNetworkType = NetworkConstants.NETWORK_TYPE_UNKNOWN;
    private int previousNetworkStatus = NetworkConstants.STATUS_DISCONNECTED;

    private WifiManager.WifiLock wifiLock;
    private boolean wakeLockPermitted;
    private ConnectivityReceiver receiver;
    private Object lock = new Object();

    private ConnectivityMonitor(Context context) {
        PBLog.d("AdSDK-ConnectivityMgr", "Construct ConnectionManager");
        handler = new ConnectivityHandler(this);
        this.context = context;
        receiver = new ConnectivityReceiver(this.context, handler);

        wifiLock = ((WifiManager) this.context.getSystemService(Context.WIFI_SERVICE))
                .createWifiLock(WifiManager.WIFI_MODE_FULL, "adSDK");
        if (this.context.getPackageManager().checkPermission(Manifest.permission.WAKE_LOCK,
                this.context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
            wakeLockPermitted = true;
        } else {
            wakeLockPermitted = false;
        }
    }

    public static synchronized ConnectivityMonitor getInstance(Context context) {
        if (instance == null) {
            instance = new ConnectivityMonitor(context);
        }
        return instance;
    }

    final void dispatchConnectivityStatus(int newType, int newStatus) {
        Iterator<ConnectivityListener> iter;
        synchronized (lock) {
            if (networkType != NetworkConstants.NETWORK_TYPE_UNKNOWN) {
                previousNetworkType = networkType;
                previousNetworkStatus = networkStatus;
            }

            networkType = newType;
            networkStatus = newStatus;
            PBLog.d("AdSDK-ConnectivityMgr", "dispatchConnecvitivyStatus, mPreviousNetworkType:"
                    + previousNetworkType + ", mPreviousNetworkStatus:" + previousNetworkStatus
                    + ", mNetworkType:" + networkType + ", mNetworkStatus:" + networkStatus);
            if (previousNetworkType != networkType || previousNetworkStatus != networkStatus) {
                iter = listeners.iterator();
                while (iter.hasNext()) {
                    iter.next().onConnectivityChanged(networkType, networkStatus);
                }
            }
        }
    }

    final void acquireWifiLock() {
        if (wakeLockPermitted && isWifiConnected() && !wifiLock.isHeld()) {
            wifiLock.acquire();
        }
    }

    final void releaseWifiLock() {
        if (wakeLockPermitted && wifiLock.isHeld()) {
            wifiLock.release();
        }
    }

    public void register() {
        if (!listening) {
            listening = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(receiver, filter);
        }
    }

    public void addListener(ConnectivityListener listener) {
        if (listening && !listeners.contains(listener)) {
            listeners.add(listener);
            listener.onConnectivityChanged(networkType, networkStatus);
        }
    }

    public void unregister() {
        if (listening) {
            listening = false;
            listeners.clear();
            handler.removeCallbacksAndMessages(null);
            context.unregisterReceiver(receiver);
        }
    }

    public boolean isWifiConnected() {
        synchronized (lock) {
            return networkType == NetworkConstants.NETWORK_TYPE_WIFI
                    && networkStatus == NetworkConstants.STATUS_CONNECTED;
        }
    }

    @Override
    public void onActivated() {
        active = true;
        acquireWifiLock();
    }

    @Override
    public void onDeactivated() {
        active = false;
        releaseWifiLock();
    }

    @Override
    public void onDestroyed() {
        active = false;
        releaseWifiLock();
    }
}
