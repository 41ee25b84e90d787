// Stand-in for the analytics SDK (com.xiaomi.analytics): an ad event, with the third-party monitor URLs to ping.
package com.xiaomi.analytics;

import java.util.ArrayList;
import java.util.List;

public class AdAction extends Action {
    final List<String> adMonitors = new ArrayList<>();

    AdAction(String sourceId, String event) {
        if (sourceId != null) {
            params.put("_source", sourceId);
        }
        params.put("_event", event);
    }

    public AdAction addAdMonitor(List<String> monitors) {
        adMonitors.addAll(monitors);
        return this;
    }

    @Override
    public String toString() {
        return super.toString() + " monitors=" + adMonitors;
    }
}
