package com.miui.zeus.mimo.sdk.utils.network;

import android.net.ConnectivityManager;

/** Network kinds, valued as {@link ConnectivityManager}'s TYPE_ constants. */
public enum NetworkType {
    WIFI(ConnectivityManager.TYPE_WIFI),
    ETHERNET(ConnectivityManager.TYPE_ETHERNET);

    private final int value;

    NetworkType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
