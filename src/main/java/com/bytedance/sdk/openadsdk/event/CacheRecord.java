package com.bytedance.sdk.openadsdk.event;

/** A record that a batcher buffers, stores and uploads; records are told apart by their id. */
public interface CacheRecord {
    String getId();
}
