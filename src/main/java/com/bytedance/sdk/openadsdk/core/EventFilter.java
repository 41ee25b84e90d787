package com.bytedance.sdk.openadsdk.core;

import com.bytedance.sdk.openadsdk.event.FilterResult;

import java.util.List;

import org.json.JSONObject;

/** Where a batcher's records go: one batch, or one JSON body already built, is uploaded. */
public interface EventFilter<T> {
    FilterResult filter(List<T> records);

    FilterResult upload(JSONObject body);
}
