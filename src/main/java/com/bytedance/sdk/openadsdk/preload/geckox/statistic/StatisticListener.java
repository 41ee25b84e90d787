package com.bytedance.sdk.openadsdk.preload.geckox.statistic;

import org.json.JSONObject;

/** Given each statistics event of the package code. */
public interface StatisticListener {
    void upload(String tag, JSONObject json);
}
