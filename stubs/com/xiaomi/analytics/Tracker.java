// Stand-in for the analytics SDK (com.xiaomi.analytics): the real tracker hands events to the system's analytics
// service; this one writes each event to the Android log under the tag "Analytics".
package com.xiaomi.analytics;

import android.util.Log;

public class Tracker {
    private final String configKey;

    Tracker(String configKey) {
        this.configKey = configKey;
    }

    public void track(String eventId, Action action) {
        track(eventId, action, LogEvent.IdType.TYPE_DEFAULT);
    }

    public void track(String eventId, Action action, LogEvent.IdType idType) {
        Log.i("Analytics", configKey + " " + eventId + " " + idType + " " + action);
    }
}
