package com.mi.milink.sdk.config;

import android.content.Context;

import com.mi.milink.sdk.base.Global;

/** Stands in for the MiLink SDK's heartbeat settings: saveConfig keeps the heartbeat interval. */
public class HeartBeatManager {
    private static final HeartBeatManager sInstance = new HeartBeatManager();
    private static final long DEFAULT_INTERVAL_MS = 3 * 60 * 1000;
    private long mIntervalMs = DEFAULT_INTERVAL_MS;

    public static HeartBeatManager getInstance() {
        return sInstance;
    }

    public void saveConfig() {
        Context context = Global.getContext();
        if (context != null) {
            context.getSharedPreferences("milink_heartbeat", Context.MODE_PRIVATE).edit()
                    .putLong("interval", mIntervalMs).apply();
        }
    }
}
