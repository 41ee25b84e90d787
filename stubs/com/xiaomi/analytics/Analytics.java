// Stand-in for the analytics SDK (com.xiaomi.analytics): one instance per process, one tracker per config id,
// and the switch that lets the update of its component run.
package com.xiaomi.analytics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class Analytics {
    private static Analytics instance;
    public static volatile boolean updateEnable = true;
    private final Map<String, Tracker> trackers = new HashMap<>();

    public static boolean isUpdateEnable() {
        return updateEnable;
    }

    private Analytics() {
    }

    public static synchronized Analytics getInstance(Context context) {
        if (instance == null) {
            instance = new Analytics();
        }
        return instance;
    }

    public synchronized Tracker getTracker(String configKey) {
        Tracker tracker = trackers.get(configKey);
        if (tracker == null) {
            tracker = new Tracker(configKey);
            trackers.put(configKey, tracker);
        }
        return tracker;
    }
}
