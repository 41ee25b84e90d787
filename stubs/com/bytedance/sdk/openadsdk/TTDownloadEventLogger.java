package com.bytedance.sdk.openadsdk;

import app.common.model.AnalyticsEvent;

/** Stand-in for the openadsdk's host logger of download events: a host app that sets one gets each event of its ads' downloads. */
public interface TTDownloadEventLogger {
    void onEvent(AnalyticsEvent event);

    void onV3Event(AnalyticsEvent event);

    /** True when the SDK's own events (the ones it marks) should not be passed on. */
    boolean shouldFilterOpenSdkLog();
}
