// Stand-in for the analytics SDK (com.xiaomi.analytics): factory of actions.
package com.xiaomi.analytics;

public final class Actions {

    private Actions() {
    }

    public static AdAction newAdAction(String event) {
        return new AdAction(null, event);
    }

    public static AdAction newAdAction(String sourceId, String event) {
        return new AdAction(sourceId, event);
    }

    public static EventAction newEventAction(String event) {
        return new EventAction(event);
    }
}
