package com.gardenor.v4.connectivity;

public  interface ConnectivityListener {
    void onConnectivityChanged(int networkType, int networkStatus);
}
