package com.bytedance.sdk.openadsdk.report.model;

import org.json.JSONObject;

/** A statistics event in its JSON form. */
public interface JsonEvent {
    JSONObject toJson();
}
