package com.bytedance.sdk.openadsdk.events;

import java.util.List;

/** Sends an ad's third-party tracking URLs, keeping the ones that failed to send them again later. */
public interface EventReporter {
    void start();

    void resendPending(String tag);

    void sendTrackingUrls(String tag, List<String> urls, boolean replaceRandom);
}
