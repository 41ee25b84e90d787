// Stand-in for the analytics SDK (com.xiaomi.analytics): a plain named event.
package com.xiaomi.analytics;

public class EventAction extends Action {

    EventAction(String event) {
        params.put("_event", event);
    }
}
