package com.bytedance.sdk.openadsdk.core.settings;

import org.json.JSONObject;

/** The settings store's two ways in: the values kept on the device, and the settings the SDK fetches. */
public interface AdConfigCallback {
    void loadLocalConfig();

    void updateFromJson(JSONObject json);

    /** 1 keeps the SDK's caches in the app's internal cache directory. */
    int getCacheMode();

    /** Where the SDK's events and reports are uploaded. */
    String getReportUrl();

    /** True when reports may go only over Wi-Fi. */
    boolean isReportLimited();
}
