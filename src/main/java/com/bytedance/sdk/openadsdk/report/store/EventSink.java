package com.bytedance.sdk.openadsdk.report.store;

import com.bytedance.sdk.openadsdk.report.model.JsonEvent;

/** Takes statistics events and queues them for upload. */
public interface EventSink {
    void loadPending();

    void addEvent(JsonEvent event);

    void addEvent(JsonEvent event, boolean immediate);

    void flush();
}
